package com.ixsatro.gameshow.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ixsatro.common.utils.DateUtils;

/**
 * The picked birthday: shown as year-month-day (the form the picker reads back) and kept in
 * seconds for the save.
 */
class BirthdayPickedListener implements DatePickerDialog.OnDateSetListener {
    private final EditAnchorInfoAcitivity activity;

    BirthdayPickedListener(EditAnchorInfoAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        activity.birthdayString = year + "-" + (month + 1) + "-" + dayOfMonth;
        activity.birthdayText.setText(activity.birthdayString);
        activity.birthday = DateUtils.parseTime(activity.birthdayString, "yyyy-M-d") / 1000;
    }
}
