/*
 * Dialog for typing a room number. The IME send action and the confirm button both pass the
 * trimmed input, if StringUtils.isEmpty rejects it, to the ConfirmClick listener, and cancel
 * dismisses. Neither confirm path closes the dialog, so the listener decides what happens next.
 * setEditText can be called after construction to pre-fill the last saved room.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.utils.SpUtils;
import com.bramelor.utils.StringUtils;

/**
 * 描述：输入房间号进入房间的dialog
 */
public class SearchRoomDialog extends Dialog implements  View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText mInputEdit;
    private Context mContext;
    private TextView mCancleBtn;
    private TextView mConfirmBtn;
    /**
     * Optional; without it, confirm and send still check the input but report nothing.
     */
    public ConfirmClick confirmClick;

    public interface ConfirmClick {
        void onConfirmClick(String s);
    }

    public void setConfirmClick(ConfirmClick confirmClick) {
        this.confirmClick = confirmClick;
    }

    public SearchRoomDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.search_room_dialog);
        mInputEdit = (EditText)findViewById(R.id.rename_dialog_input_edit);
        mCancleBtn = (TextView) findViewById(R.id.rename_dialog_cancle_btn);
        mConfirmBtn = (TextView) findViewById(R.id.rename_dialog_confirm_btn);
        mCancleBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mInputEdit.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is handled. It is consumed even when the input fails the check, so
        // the keyboard's default action does not run; other actions return false for normal
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String input = mInputEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(input)) {
                if (confirmClick != null) {
                    confirmClick.onConfirmClick(input);
                }
            }
            return true;
        }
        return false;
    }

    public void setEditText(){
        // Pre-fills the last stored room and moves the cursor to the end, so typing appends to it.
        String lastRoom = SpUtils.getLastRoom();
        mInputEdit.setText(lastRoom);
        mInputEdit.setSelection(mInputEdit.length());
    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmBtn) {
            // Same check as the send action, with no message when it fails.
            String input = mInputEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(input)) {
                if (confirmClick != null) {
                    confirmClick.onConfirmClick(input);
                }
            }
        } else if (view == mCancleBtn) {
            dismiss();
        }
    }
}
