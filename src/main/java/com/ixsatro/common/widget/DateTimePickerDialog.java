/*
 * Parses a start and an end time from text and keeps the wheels' current choices as three strings,
 * updated by each wheel's select listener. showAtTime fills the wheels: every calendar day from
 * start to end, hours 00 to 23, and minutes 00 to 59. It selects the given time, clamped to the
 * range. On confirm, getPickedTime joins the three strings, parses them, clamps the result again
 * and hands it to the listener. If confirm comes before showAtTime, selectedDay is still null, the
 * text "null 00:00" fails to parse, and start is returned.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.DatePickerView;
import com.ixsatro.gameshow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a day (from start to end) and, when setShowTime is on, an hour and a minute. Times are
 * text in "yyyy-MM-dd HH:mm"; the picked time is kept within start and end and handed to the
 * DatePickListener on confirm.
 */
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    public interface DatePickListener {
        void onTimePicked(String date);
    }

    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private final DatePickListener listener;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private final DatePickerView dayPicker;
    private final DatePickerView hourPicker;
    private final DatePickerView minutePicker;
    private final View confirmButton;
    private String selectedDay;
    /**
     * These defaults apply only until showAtTime overwrites them from the time shown.
     */
    private String selectedHour = "00";
    private String selectedMinute = "00";
    private boolean showTime = true;

    public DateTimePickerDialog(Context context, DatePickListener listener, String start, String end) {
        super(context, R.style.dialog);
        this.listener = listener;
        // A missing or unparsable start falls back to now, and a bad end falls back to start,
        // which leaves a range of a single instant.
        startTime.setTime(parse(start, new Date()));
        endTime.setTime(parse(end, startTime.getTime()));
        setContentView(R.layout.dialog_date_time_picker);
        dayPicker = (DatePickerView) findViewById(R.id.date_picker_day);
        hourPicker = (DatePickerView) findViewById(R.id.date_picker_hour);
        minutePicker = (DatePickerView) findViewById(R.id.date_picker_minute);
        confirmButton = findViewById(R.id.date_picker_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.date_picker_cancel).setOnClickListener(this);
        dayPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedDay = text;
            }
        });
        hourPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedHour = text;
            }
        });
        minutePicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMinute = text;
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A new formatter is made on each call, so none is shared between calls; a null text falls
     * back without logging, while a malformed one is logged.
     */
    private static Date parse(String text, Date fallback) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            LogUtils.e("DateTimePickerDialog", "bad time " + text);
            return fallback;
        } catch (NullPointerException e) {
            return fallback;
        }
    }

    /** Whether the hour and the minute are picked too. */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        // GONE rather than INVISIBLE, so the hidden wheels take no space and the day wheel can
        // widen.
        hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /** Whether the pickers wrap around from their last item to the first. */
    public void setLoop(boolean loop) {
        dayPicker.setIsLoop(loop);
        hourPicker.setIsLoop(loop);
        minutePicker.setIsLoop(loop);
    }

    /** Shows the dialog with time (within start and end) selected. */
    public void showAtTime(String time) {
        Calendar selected = Calendar.getInstance();
        selected.setTime(parse(time, startTime.getTime()));
        // Clamping means a time before start shows start: with start at 09:30 on the same day,
        // 08:00 is shown as 09:30.
        if (selected.before(startTime)) {
            selected.setTime(startTime.getTime());
        } else if (selected.after(endTime)) {
            selected.setTime(endTime.getTime());
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        List<String> days = new ArrayList<String>();
        Calendar day = (Calendar) startTime.clone();
        String lastDay = dayFormat.format(endTime.getTime());
        // Adds each day from start's day, stopping once end's day is added. The after() check also
        // stops when end lies before start: the first day is not end's day but is already after
        // end, so the list holds one day.
        while (true) {
            String text = dayFormat.format(day.getTime());
            days.add(text);
            if (text.equals(lastDay) || day.after(endTime)) {
                break;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // Locale.US keeps the digits ASCII, so these entries match the strings set as selected
            // below.
            hours.add(String.format(Locale.US, "%02d", i));
        }
        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format(Locale.US, "%02d", i));
        }
        // The strings are set from the clamped time, so confirming without moving any wheel
        // returns the time shown.
        selectedDay = dayFormat.format(selected.getTime());
        selectedHour = String.format(Locale.US, "%02d", selected.get(Calendar.HOUR_OF_DAY));
        selectedMinute = String.format(Locale.US, "%02d", selected.get(Calendar.MINUTE));
        dayPicker.setData(days);
        dayPicker.setSelected(selectedDay);
        hourPicker.setData(hours);
        hourPicker.setSelected(selectedHour);
        minutePicker.setData(minutes);
        minutePicker.setSelected(selectedMinute);
        show();
    }

    /** The picked time as text, kept within start and end. */
    String getPickedTime() {
        // With time hidden, midnight is used: if the day is start's day and start is 09:30,
        // midnight falls before start and is clamped to 09:30.
        String text = selectedDay + " " + (showTime ? selectedHour + ":" + selectedMinute : "00:00");
        Calendar picked = Calendar.getInstance();
        picked.setTime(parse(text, startTime.getTime()));
        if (picked.before(startTime)) {
            picked.setTime(startTime.getTime());
        } else if (picked.after(endTime)) {
            picked.setTime(endTime.getTime());
        }
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(picked.getTime());
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only confirm reports a time.
        dismiss();
        if (v == confirmButton && listener != null) {
            listener.onTimePicked(getPickedTime());
        }
    }
}
