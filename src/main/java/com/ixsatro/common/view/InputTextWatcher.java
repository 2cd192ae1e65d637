package com.ixsatro.common.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shared by both fields of a MultiEditText: shows its delete button while the field has text and
 * the view is clearable, and hides it when the field is empty.
 */
class InputTextWatcher implements TextWatcher {

    private final MultiEditText editText;

    InputTextWatcher(MultiEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.deleteButton.setVisibility(editText.editable && s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
