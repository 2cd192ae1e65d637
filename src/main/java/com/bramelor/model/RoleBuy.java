/*
 * Holds purchase data for one role with every field kept as a String, so numeric-looking values
 * such as free_buy_role_num must be parsed before use.
 */
package com.bramelor.model;

public class RoleBuy {

    private String role_id;
    private String role_sign;
    private String vip_buy;
    private String free_buy_role_num;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_sign() {
        return role_sign;
    }

    public void setRole_sign(String role_sign) {
        this.role_sign = role_sign;
    }

    public String getVip_buy() {
        return vip_buy;
    }

    public void setVip_buy(String vip_buy) {
        this.vip_buy = vip_buy;
    }

    public String getFree_buy_role_num() {
        return free_buy_role_num;
    }

    public void setFree_buy_role_num(String free_buy_role_num) {
        this.free_buy_role_num = free_buy_role_num;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field appears as 'null'.
        return "RoleBuy{" +
                "role_id='" + role_id + '\'' +
                ", role_sign='" + role_sign + '\'' +
                ", vip_buy='" + vip_buy + '\'' +
                ", free_buy_role_num='" + free_buy_role_num + '\'' +
                '}';
    }
}
