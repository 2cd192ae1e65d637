/*
 * Holds four dan values, each a String, and can be saved through SugarRecord as well as
 * serialized. Because dan_value and dan_max_value are text, callers must parse them before
 * comparing progress; a plain string comparison of "30" and "100" puts "100" first.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class DanInfo extends SugarRecord implements Serializable {

    /**
     * dan_value: 已经获得的值
     * <p/>
     * dan_level: 当前等级对应数字
     * <p/>
     * dan_max_value: 升级需要的值
     * <p/>
     * dan_show: 当前用户的等级
     */
    private String dan_value;
    private String dan_level;
    private String dan_max_value;
    private String dan_show;

    /**
     * Set to 1L; changing a field's type breaks loading of earlier serialized data.
     */
    private static final long serialVersionUID = 1L;


    public String getDan_value() {
        return dan_value;
    }

    public void setDan_value(String dan_value) {
        this.dan_value = dan_value;
    }

    public String getDan_level() {
        return dan_level;
    }

    public void setDan_level(String dan_level) {
        this.dan_level = dan_level;
    }

    public String getDan_max_value() {
        return dan_max_value;
    }

    public void setDan_max_value(String dan_max_value) {
        this.dan_max_value = dan_max_value;
    }

    public String getDan_show() {
        return dan_show;
    }

    public void setDan_show(String dan_show) {
        this.dan_show = dan_show;
    }

    /**
     * Quotes each value, so a null prints as 'null' in quotes, just like real text.
     */
    @Override
    public String toString() {
        return "DanInfo{" +
                "dan_value='" + dan_value + '\'' +
                ", dan_level='" + dan_level + '\'' +
                ", dan_max_value='" + dan_max_value + '\'' +
                ", dan_show='" + dan_show + '\'' +
                '}';
    }
}
