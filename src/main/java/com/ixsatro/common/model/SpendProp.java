/*
 * Pairs a PropInfo (prop id, count and timeout) with a PropUserInfo (the yb and xd strings).
 * toString nests the two inner objects' own toString output.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * 道具消耗实体
 *
 */
public class SpendProp implements Serializable {
    private PropInfo prop_info;
    private PropUserInfo user_info;

    /**
     * The accessor pair is named prop_list but reads and writes the single prop_info field.
     * Bean-style tools therefore report a prop_list property, while field-based tools see
     * prop_info.
     */
    public PropInfo getProp_list() {
        return prop_info;
    }

    public void setProp_list(PropInfo prop_info) {
        this.prop_info = prop_info;
    }

    public PropUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(PropUserInfo user_info) {
        this.user_info = user_info;
    }

    @Override
    public String toString() {
        return "SpendProp{" +
                "prop_info=" + prop_info +
                ", user_info=" + user_info +
                '}';
    }

    /**
     * As a non-static inner class, each PropInfo is tied to a SpendProp instance and is created as
     * outer.new PropInfo(). Serializing a PropInfo also serializes that outer SpendProp.
     */
    public class PropInfo implements Serializable {
        private int prop_id;
        private int count;
        /**
         * timeout is held as a string rather than as a number or date, so callers must parse it
         * themselves.
         */
        private String timeout;

        public String getTimeout() {
            return timeout;
        }

        public void setTimeout(String timeout) {
            this.timeout = timeout;
        }

        public int getProp_id() {
            return prop_id;
        }

        public void setProp_id(int prop_id) {
            this.prop_id = prop_id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "PropInfo{" +
                    "prop_id=" + prop_id +
                    ", count=" + count +
                    ", timeout='" + timeout + '\'' +
                    '}';
        }
    }

    /**
     * Also a non-static inner class with the same tie to an outer SpendProp; yb and xd are kept as
     * strings.
     */
    public class PropUserInfo implements Serializable {
        private String yb;
        private String xd;

        public String getYb() {
            return yb;
        }

        public void setYb(String yb) {
            this.yb = yb;
        }

        public String getXd() {
            return xd;
        }

        public void setXd(String xd) {
            this.xd = xd;
        }

        @Override
        public String toString() {
            return "PropUserInfo{" +
                    "yb='" + yb + '\'' +
                    ", xd='" + xd + '\'' +
                    '}';
        }
    }

}
