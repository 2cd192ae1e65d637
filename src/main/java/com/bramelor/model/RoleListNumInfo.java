/*
 * Pairs a list of KillRoleInfo entries with two counters held as Strings, free_buy_role_num and
 * max_free_buy_role_num. Nothing here compares the two, so any limit check needs both parsed to
 * numbers first.
 */
package com.bramelor.model;

import com.ixsatro.common.model.KillRoleInfo;

import java.util.List;

public class RoleListNumInfo {

    private String free_buy_role_num;
    private String max_free_buy_role_num;
    private List<KillRoleInfo> role_list;

    public String getFree_buy_role_num() {
        return free_buy_role_num;
    }

    public void setFree_buy_role_num(String free_buy_role_num) {
        this.free_buy_role_num = free_buy_role_num;
    }

    public String getMax_free_buy_role_num() {
        return max_free_buy_role_num;
    }

    public void setMax_free_buy_role_num(String max_free_buy_role_num) {
        this.max_free_buy_role_num = max_free_buy_role_num;
    }

    public List<KillRoleInfo> getRole_list() {
        return role_list;
    }

    public void setRole_list(List<KillRoleInfo> role_list) {
        this.role_list = role_list;
    }
}
