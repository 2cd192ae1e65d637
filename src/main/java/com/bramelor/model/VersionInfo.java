/*
 * Carries an update check result: two int flags, an info text and a link, with helper methods that
 * turn the flags into booleans.
 */
package com.bramelor.model;

public class VersionInfo {

    // 是否强制更新
    private int mandatory_upgrade;

    // 更新内容
    private String update_info;

    // 更新地址
    private String update_url;

    // 是否更新
    private int upgrade;

    @Override
    public String toString() {
        // Includes all four fields; the derived booleans are not printed.
        return "VersionInfo [mandatory_upgrade=" + mandatory_upgrade + ", update_info=" + update_info + ", update_url=" + update_url
                + ", upgrade=" + upgrade + "]";
    }

    public int getMandatory_upgrade() {
        return mandatory_upgrade;
    }

    public void setMandatory_upgrade(int mandatory_upgrade) {
        this.mandatory_upgrade = mandatory_upgrade;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * True only when upgrade is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isUpload() {
        return upgrade == 1;
    }

    /**
     * Reads mandatory_upgrade the same way, 1 gives true and anything else false, independent of
     * the upgrade flag.
     */
    public boolean isMandatory() {
        return mandatory_upgrade == 1;
    }
}
