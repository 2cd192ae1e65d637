/*
 * Edit box paired with a label that shows how much of a length limit is left once ten or fewer
 * units remain. The inner watcher recomputes the remaining count from the display length on each
 * change. It then forwards every callback to an optional external watcher, so callers can observe
 * the text without replacing the counter.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;

public class CountEditText extends LinearLayout {

    private EditText editText;
    private TextView countText;

    private TextWatcher externalWatcher;
    private int maxLength = 0;
    /**
     * Last computed limit minus display length; it turns negative once the text is over the limit,
     * which isOverLimit reports.
     */
    private int remaining;

    private TextWatcher countWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            int len = FormatUtil.getDisplayLength(s);
            remaining = maxLength - len;
            // Example with the default 140: display length 135 shows 5, 150 shows -10, and 100
            // blanks the label.
            if (remaining <= 10) {
                countText.setText(String.valueOf(remaining));
            } else {
                countText.setText("");
            }
            // The external watcher is called after the count is updated, so it can read
            // isOverLimit for the new text.
            if (externalWatcher != null) {
                externalWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (externalWatcher != null) {
                externalWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (externalWatcher != null) {
                externalWatcher.afterTextChanged(s);
            }
        }
    };

    public CountEditText(Context context) {
        super(context);
        init();
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void init() {
        initViews(null);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.count_edittext, this);
        editText = (EditText) findViewById(R.id.count_edit);
        countText = (TextView) findViewById(R.id.count_text);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);
        if (a != null) {
            editText.setHint(a.getString(R.styleable.CountEditText_cet3Hint));
            editText.setTextColor(a.getColor(R.styleable.CountEditText_cet1TextColor, 0));
            countText.setTextColor(a.getColor(R.styleable.CountEditText_cet2CountColor, 0));
            // The limit defaults to 140 when the attribute is absent; remaining starts equal to
            // it, so an empty box is not over the limit.
            maxLength = a.getInt(R.styleable.CountEditText_cet0MaxLength, 140);
            remaining = maxLength;
            a.recycle();
        }
        // Added after the views and the limit are set, so the first change already counts against
        // the configured limit.
        editText.addTextChangedListener(countWatcher);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setMaxTextSize(int maxTextSize) {
        // Only maxLength changes here; remaining and the label are recomputed on the next text
        // change.
        this.maxLength = maxTextSize;
    }

    public boolean isOverLimit() {
        // Reflects the last text change, not a fresh measurement.
        return remaining < 0;
    }

    public void setSelection(int start) {
        editText.setSelection(start);
    }

    public void setExternalWatcher(TextWatcher watcher) {
        externalWatcher = watcher;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(int hintResId) {
        editText.setHint(hintResId);
    }

}
