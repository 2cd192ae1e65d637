/*
 * Plain holder for three strings (a tool name, a download address and an image reference) with
 * getters, setters and a toString. It is neither Serializable nor a database record.
 */
package com.ixsatro.common.model;

/**
 * Root工具
 */
public class RootTool {
    private String tool_name;//工具名称
    private String download_url;//下载地址
    private String root_img;//Root效果

    public String getTool_name() {
        return tool_name;
    }

    public void setTool_name(String tool_name) {
        this.tool_name = tool_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getRoot_img() {
        return root_img;
    }

    public void setRoot_img(String root_img) {
        this.root_img = root_img;
    }

    @Override
    public String toString() {
        // A null field prints as the word null, because string concatenation renders a null
        // reference that way.
        return "RootTool [tool_name=" + tool_name + ", download_url="
                + download_url + ", root_img=" + root_img + "]";
    }

}
