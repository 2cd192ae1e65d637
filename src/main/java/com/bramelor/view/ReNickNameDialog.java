/*
 * Dialog for editing a nickname. It pre-fills the input, keeps a clear button in step with the
 * text and focus, and validates the trimmed input before handing it to the callback. Confirm only
 * reports a valid name through onReNameCallback and hides the keyboard; it does not dismiss, so
 * the caller decides when to close. Cancel dismisses, and back is honoured only while the cancel
 * button is visible. initUI runs in the constructor, so the setters can be used right after
 * construction.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.zaldato.common.utils.AndroidUtils;

public class ReNickNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for its application context when showing validation toasts.
     */
    private Context mContext;
    private TextView mtitleTxt;

    private EditText mRenameTipsEdit;
    private TextView mRenameCancleBtn;
    private TextView mRenameConfirmBtn;
    private ImageButton mRenameClearEditBtn;
    private onReNameCallback mCallback;

    /**
     * Initial text for the input; setNickName replaces both this and the input's text.
     */
    private String nickName;

    public interface onReNameCallback{
        void confirm(String s);
    }

    public ReNickNameDialog(Context context, String nickName, onReNameCallback renameCallback) {
        super(context, R.style.dialog);
        mContext = context;
        mCallback = renameCallback;
        this.nickName = nickName;
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.renickname_dialog);
        mtitleTxt = (TextView) findViewById(R.id.rename_dialog_tips_text);
        mRenameConfirmBtn = (TextView) findViewById(R.id.rename_dialog_confirm_btn);
        mRenameCancleBtn = (TextView) findViewById(R.id.rename_dialog_cancle_btn);
        mRenameClearEditBtn = (ImageButton) findViewById(R.id.rename_clear_dialog_input);
        mRenameTipsEdit = (EditText) findViewById(R.id.rename_dialog_input_edit);
        mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
        mRenameTipsEdit.setText(nickName);
        // The watcher is added after setText, so pre-filling the name does not touch the clear
        // button; its visibility changes only on later edits or focus changes.
        mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the clear button; any other text shows it, even without focus.
                if (editable.length() == 0) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                } else {
                    mRenameClearEditBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mRenameConfirmBtn.setOnClickListener(this);
        mRenameCancleBtn.setOnClickListener(this);
        mRenameClearEditBtn.setOnClickListener(this);
    }

    /**
     * Set dialog tiltle
     * @param resid
     */
    @Override
    public void setTitle(int resid) {
        // Overrides Dialog's title so the text goes into the layout's own title view rather than a
        // window title.
        mtitleTxt.setText(resid);
    }

    /**
     * @param visibility VISIBLE , GONE , INVISIBLE
     */
    public void setCancelVisible(int visibility) {
        // This also controls back handling: when the button is not VISIBLE, onBackPressed ignores
        // the back key.
        mRenameCancleBtn.setVisibility(visibility);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        mRenameTipsEdit.setText(this.nickName);
    }

    /**
     * @param resid string id
     */
    public void setConfirmText(int resid) {
        mRenameConfirmBtn.setText(resid);
    }


    @Override
    public void onClick(View view) {
        if (view == mRenameCancleBtn) {
            // Cancel dismisses first and then hides the keyboard through the cancel button's view.
            dismiss();
            AndroidUtils.hideKeyboard(mRenameCancleBtn);
        } else if (view == mRenameConfirmBtn) {
            String nick = mRenameTipsEdit.getText().toString().trim();
            // With no callback set, confirm does nothing at all, not even validation.
            if (mCallback != null){
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showToast(mContext.getApplicationContext(),R.string.nick_not_empty, Toast.LENGTH_LONG);
                } else {
                    int length = StringUtils.calcTextSize(nick);
                    // The range is inclusive at both ends: a measured length of 3 or 17 shows the
                    // length error, while 4 through 16 go on to the name check.
                    if (length >= 4 && length <= 16) {
                        if (!(Validator.isCheckName(nick))) {
                            ToastUtil.showToast(mContext.getApplicationContext(),R.string.nick_wrongful, Toast.LENGTH_LONG);
                        } else{
                            // Only fully valid input reaches the callback, and the dialog stays
                            // open.
                            mCallback.confirm(nick);
                            AndroidUtils.hideKeyboard(mRenameConfirmBtn);
                        }
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(),R.string.nick_length_check_err, Toast.LENGTH_LONG);
                    }
                }
            }
        } else if (view == mRenameClearEditBtn) {
            // The text is cleared only while the input is on screen.
            if (mRenameTipsEdit.isShown() == true) {
                mRenameTipsEdit.setText("");
            }
        }
    }

    /**
     * Losing focus hides the clear button; gaining focus shows it only when there is text.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b == false) {
                if (view == mRenameTipsEdit) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                }
            } else {
                if (view == mRenameTipsEdit) {
                    if (mRenameTipsEdit.length() > 0) {
                        mRenameClearEditBtn.setVisibility(View.VISIBLE);
                    } else {
                        mRenameClearEditBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Without a visible cancel button the back key is swallowed, so the dialog must be closed
        // from code.
        if (mRenameCancleBtn.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }
}
