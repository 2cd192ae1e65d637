/*
 * Number input with a decrease button and an increase button around a text field, built from an
 * inflated layout. A button press changes amount and writes it into the field. Typing parses the
 * field text back into amount. Both paths report the new value to the optional listener. The
 * buttons keep amount at 1 or more, but typed text can set any int value.
 */
package com.ixsatro.playtogether.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;

/***
 * 数量输入控件 变化监听器
 */
public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private static final String TAG = "AmountView";

    private OnAmountChangeListener amountListener;

    private EditText amountEdit;
    private Button decreaseButton;
    private Button increaseButton;

    /**
     * Starts at 1; the constructor never writes it into the field, so the field's first text comes
     * from the layout.
     */
    private int amount = 1;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as root, the inflated children become this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);

        amountEdit = (EditText) findViewById(R.id.etAmount);
        decreaseButton = (Button) findViewById(R.id.btnDecrease);
        increaseButton = (Button) findViewById(R.id.btnIncrease);

        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);

        // A size of 0 means unset.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);

        // Sizes are read in pixels and applied with COMPLEX_UNIT_PX so they are not scaled twice;
        // for example, 14sp at a scale of 2 becomes 28px.
        int etSize = arr.getDimensionPixelSize(R.styleable.AmountView_etTextSize, 0);
        int btnSize = arr.getDimensionPixelSize(R.styleable.AmountView_btnTextSize, 0);
        arr.getInt(R.styleable.AmountView_amountMax, 1);

        // The values are already copied into locals, so the array can be returned before they are
        // applied.
        arr.recycle();

        if (btnSize != 0) {
            decreaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
            increaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        }

        if (etSize != 0) {
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, etSize);
        }
    }


    /**
     * Returns the raw field text, which may be empty or non-numeric while amount still holds the
     * last parsed value.
     */
    public String getValue() {
        return amountEdit.getText().toString();
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.amountListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDecrease:
                // The floor of 1 applies to this button only; if typed text set amount to 0,
                // decrease leaves it unchanged.
                if (amount > 1) {
                    amount--;
                    amountEdit.setText(amount + "");
                }
                break;
            case R.id.btnIncrease:
                // No upper bound applies; incrementing past Integer.MAX_VALUE wraps to
                // Integer.MIN_VALUE.
                amount++;
                amountEdit.setText(amount + "");
                break;
        }
        amountEdit.clearFocus();
        if (amountListener != null) {
            // Called after every click, even when decrease at 1 left the value unchanged.
            amountListener.onAmountChanged(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // Empty text is skipped, so the last amount is kept. Non-numeric or out-of-int-range text
        // is ignored as well, and the last amount is kept.
        if (!value.isEmpty()) {
            try {
                // A leading minus is accepted, so "-3" sets -3; text such as "abc" or
                // "99999999999" throws and returns before the listener is called.
                amount = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            if (amountListener != null) {
                amountListener.onAmountChanged(this, amount);
            }
        }
    }

    public interface OnAmountChangeListener {
        public void onAmountChanged(View v, int amount);
    }
}
