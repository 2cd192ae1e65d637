package com.ixsatro.gameshow.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ixsatro.common.utils.DateUtils;

/**
 * The picked birth date: kept in seconds for the save and shown as yyyy-MM-dd (the form the
 * picker reads back).
 */
class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final PerfectInforActivity activity;

    BirthDateSetListener(PerfectInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        activity.birthday = DateUtils.parseTime(year + "-" + (month + 1) + "-" + dayOfMonth, "yyyy-M-d") / 1000;
        activity.birthEdit.setText(DateUtils.formatTime(activity.birthday, "yyyy-MM-dd"));
    }
}
