/*
 * A compound input that inflates a layout with a plain field, a password field, a clear button and
 * a check box, and adds it to this LinearLayout. The setters for hint, text and input type, and
 * the clear button, act on whichever of the two fields is VISIBLE at call time, so setPasswordMode
 * should run first for them to reach the intended field. The check box switches the password field
 * between masked and shown, one text watcher is attached to both fields, and several public
 * methods only forward to setPasswordMode, setCheckVisible or setPasswordVisible.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;

public class MultiEditText extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText inputEdit;
    private EditText passwordEdit;

    ImageButton deleteButton;

    private CheckBox disableCheckBox;

    private boolean checkVisible;

    boolean editable;

    private LinearLayout layout;

    public MultiEditText(Context context) {
        super(context);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_edittext, null);
        inputEdit = (EditText) contentView.findViewById(R.id.et_input);
        passwordEdit = (EditText) contentView.findViewById(R.id.et_pw_input);
        deleteButton = (ImageButton) contentView.findViewById(R.id.ibtn_input_delete);
        disableCheckBox = (CheckBox) contentView.findViewById(R.id.cb_input_disable);
        // No mode has been chosen yet, so this plain-text input type lands on whichever field the
        // inflated layout leaves visible.
        setEditInputType(InputType.TYPE_CLASS_TEXT);
        deleteButton.setOnClickListener(this);
        disableCheckBox.setOnCheckedChangeListener(this);
        // The layout was inflated without a parent, which drops its root layout attributes, so
        // full-width, wrap-height params are given here.
        addView(contentView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // One watcher instance is shared, so both fields report their text changes to the same
        // object, built with this view.
        InputTextWatcher inputTextWatcher = new InputTextWatcher(this);
        inputEdit.addTextChangedListener(inputTextWatcher);
        passwordEdit.addTextChangedListener(inputTextWatcher);

    }

    public void setLayoutBackground(int resid) {

    }

    public void setEditBackground(int resid) {

    }

    /**
     * True shows only the password field and false only the plain one; the visibility set here is
     * what the other field setters test to pick their target.
     */
    public void setPasswordMode(boolean flag) {
        if (flag) {
            passwordEdit.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
        } else {
            passwordEdit.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
        }
    }

    public void setEditHint(String hint) {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            inputEdit.setHint(hint);
        } else {
            passwordEdit.setHint(hint);
        }
    }

    public void setEditText(String text) {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            inputEdit.setText(text);
        } else {
            passwordEdit.setText(text);
        }
    }

    public void setEditHint(int resid) {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            inputEdit.setHint(resid);
        } else {
            passwordEdit.setHint(resid);
        }
    }

    /**
     * The field is chosen at call time, so switching mode afterwards leaves the newly shown field
     * with whatever input type it already had.
     */
    public void setEditInputType(int type) {
        if (inputEdit.getVisibility() == View.VISIBLE) {
            inputEdit.setInputType(type);
        } else {
            passwordEdit.setInputType(type);
        }

    }

    /**
     * DigitsKeyListener accepts only the characters in the given string and replaces any earlier
     * key listener of the plain field.
     */
    private void setEditDigits(String str) {
        inputEdit.setKeyListener(DigitsKeyListener.getInstance(str));
    }

    public void setEditable(boolean flag) {
        this.editable = flag;
    }

    public void setCheckVisible(boolean flag) {
        checkVisible = flag;
        if (checkVisible) {
            disableCheckBox.setVisibility(View.VISIBLE);
        } else {
            disableCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Always reads the plain field, even in password mode, and trims surrounding whitespace, so "
     * abc " returns "abc".
     */
    public String getEditText() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * Reads the password field whatever the mode; trimming drops leading or trailing spaces typed
     * as part of a password.
     */
    public String getPwEditText() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * True applies PasswordTransformationMethod, which masks characters; false applies
     * HideReturnsTransformationMethod, which shows them as typed.
     */
    public void setPasswordVisible(boolean flag) {
        if (flag) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled; it empties whichever field is visible and leaves the
        // hidden one untouched.
        if (v == deleteButton) {
            if (inputEdit.getVisibility() == View.VISIBLE) {
                inputEdit.setText("");
            } else {
                passwordEdit.setText("");
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        disableCheckBox.setChecked(isChecked);
        // Checked shows the password as typed and unchecked masks it, the opposite mapping to the
        // boolean taken by setPasswordVisible.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /** Shows the delete button while the visible field has text. */
    public void setClearable(boolean flag) {
        setEditable(flag);
        // The check runs once, at call time: for example flag true with an empty visible field
        // hides the button, and typing later does not rerun it here.
        EditText visible = inputEdit.getVisibility() == View.VISIBLE ? inputEdit : passwordEdit;
        deleteButton.setVisibility(flag && visible.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setPasswordInput(boolean flag) {
        setPasswordMode(flag);
    }

    /** Shows the check box that reveals the password. */
    public void setPasswordVisibleToggle(boolean flag) {
        setCheckVisible(flag);
    }

    public void setPasswordToggleVisible(boolean flag) {
        setCheckVisible(flag);
    }

    /** True masks the password. */
    public void setPasswordHidden(boolean flag) {
        setPasswordVisible(flag);
    }

    /** Lets only letters and digits into the password field. */
    public void setPasswordCheck(boolean flag) {
        // False does nothing, so an earlier restriction and masking stay in place.
        if (flag) {
            passwordEdit.setKeyListener(DigitsKeyListener.getInstance(PASSWORD_CHARS));
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Ten digits plus 26 lowercase and 26 uppercase ASCII letters, 62 characters in all.
     */
    private static final String PASSWORD_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Whether the fields take input. */
    public void setEditEnabled(boolean enabled) {
        // Both fields change together, so the hidden one already matches when the mode is switched
        // later.
        inputEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
    }
}
