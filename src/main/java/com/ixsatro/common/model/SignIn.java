/*
 * Serializable pair of a check-in count and an Integral, with a fixed serialVersionUID. A non-null
 * integral must itself be Serializable for a SignIn to be serialized.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * 签到实体
 */
public class SignIn implements Serializable {
    private static final long serialVersionUID = 3579499844940427202L;

    private Integral integral;
    private int checkin_times;

    public int getCheckin_times() {
        return checkin_times;
    }

    public void setCheckin_times(int checkin_times) {
        this.checkin_times = checkin_times;
    }

    public Integral getIntegral() {
        return integral;
    }

    public void setIntegral(Integral integral) {
        this.integral = integral;
    }
}
