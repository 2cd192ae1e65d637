/*
 * Stores the current VIP status locally as a Sugar ORM record, with effective flag, level and
 * expiry all kept as text. The static update keeps one current copy by overwriting the last stored
 * row instead of adding rows.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * vip信息
 */
public class KillVip extends SugarRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vip_effective;
    private String vip_level;
    private String vip_expire_time;

    public String getVip_effective() {
        return vip_effective;
    }

    public void setVip_effective(String vip_effective) {
        this.vip_effective = vip_effective;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_expire_time(String vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }

    @Override
    public String toString() {
        return "KillVip{" +
                "vip_effective='" + vip_effective + '\'' +
                ", vip_level='" + vip_level + '\'' +
                ", vip_expire_time='" + vip_expire_time + '\'' +
                '}';
    }

    /**
     * Does nothing for null, so callers may pass a missing value. With an empty table the argument
     * itself is saved. Otherwise its three fields overwrite the last stored row, which is then
     * saved under its existing id.
     */
    public static void update(KillVip killVip) {
        if (killVip != null) {
            KillVip vip = last(KillVip.class);
            if (vip == null) {
                killVip.save();
            } else {
                vip.setVip_effective(killVip.getVip_effective());
                vip.setVip_expire_time(killVip.getVip_expire_time());
                vip.setVip_level(killVip.getVip_level());
                vip.save();
            }
        }
    }
}
