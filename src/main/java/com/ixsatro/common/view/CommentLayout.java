/*
 * Comment input panel combining an edit box, a remaining-count label and a commit button, shown
 * inline or inside a dialog in one of three modes: comment, reply or save. Each show method stores
 * the mode, calls reset to clear the text and cached comment and to set the mode's hint, then sets
 * the button label. Text changes toggle the button and refresh the count. A commit must first pass
 * the empty and length checks, and only then reaches the listener given to setOnClickListener.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.model.Comment;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.CommentDialogBuilder;
import com.ixsatro.gameshow.R;

public class CommentLayout extends FrameLayout implements
        TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {

    public static final int MODE_COMMENT = 1;
    public static final int MODE_REPLY = 2;
    public static final int MODE_SAVE = 3;

    /**
     * Display-length limit used for the count label; onClick checks the same 280 as a literal.
     */
    private int maxLength = 280;
    private EditText commentEdit;
    private TextView tipsText;
    private Button commitButton;

    private OnClickListener clickListener;

    private Dialog dialog;
    /**
     * Cleared by every reset, so a comment cached before a show call is lost.
     */
    private Comment cacheComment;
    private int remainingCount;
    private int mode;

    public CommentLayout(Context context) {
        super(context);
        initViews();
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_layout,
                this, true);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        tipsText = (TextView) findViewById(R.id.comment_tips);
        commitButton = (Button) findViewById(R.id.comment_commit);
        commitButton.setOnClickListener(this);

        commentEdit.addTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The send action goes through the same validation as tapping the button.
            onClick(commitButton);
        }
        // Returns true for every action, so other IME actions are consumed as well.
        return true;
    }

    public CharSequence getText() {
        return commentEdit.getText();
    }

    public void setHint(String hint) {
        commentEdit.setHint(hint);
    }

    public void focusInput() {
        commentEdit.requestFocus();
        SdkUtil.showKeyboard(getContext(), commentEdit);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext().getApplicationContext();
        // The button is disabled only while the text is empty; whitespace-only text also counts as empty.
        if (!commitButton.isEnabled()
                || commentEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showToastRes(context,
                    R.string.comment_can_not_be_empty, Toast.LENGTH_SHORT);
        } else if (FormatUtil.getDisplayLength(commentEdit.getText().toString()
                .trim()) > 280) {
            // Reached when the trimmed text's display length exceeds 280; leading and trailing
            // spaces do not count toward the limit.
            ToastUtil.showToastRes(context,
                    R.string.comment_more_then_280_char, Toast.LENGTH_SHORT);
        } else if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }

        int len = FormatUtil.getDisplayLength(s);
        // Example: display length 275 gives 5, which is shown; 285 gives -10, also shown; 200
        // gives 80 and the label is blanked.
        remainingCount = maxLength - len;
        if (remainingCount <= 10) {
            tipsText.setText(String.valueOf(remainingCount));
        } else {
            tipsText.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void showInline(int mode) {
        // The new mode is stored before reset, so the hint it sets follows the new mode.
        this.mode = mode;
        reset();
        commitButton.setText(buttonTextFor(mode));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showDialog(int mode) {
        this.mode = mode;
        reset();
        commitButton.setText(buttonTextFor(mode));
        // A new dialog is built on each call; the reference kept here is the one dismissDialog
        // closes.
        dialog = new CommentDialogBuilder().createDialog(getContext(), this);
        dialog.show();
    }

    public void showDialogInputVisible(int mode) {
        this.mode = mode;
        reset();
        commitButton.setText(buttonTextFor(mode));
        // Same as showDialog except that the dialog is built with the
        // reply_comment_dialog_inputVisible style.
        dialog = new CommentDialogBuilder().createDialog(getContext(), this,
                R.style.reply_comment_dialog_inputVisible);
        dialog.show();
    }

    private String buttonTextFor(int mode) {
        String btnText = "";
        Resources resources = getResources();
        if (mode == MODE_COMMENT) {
            btnText = resources.getString(R.string.comment_commit);
        } else if (mode == MODE_REPLY) {
            btnText = resources.getString(R.string.reply_commit);
        } else if (mode == MODE_SAVE) {
            btnText = resources.getString(R.string.save_commit);
        }
        // An unknown mode gives an empty label.
        return btnText;
    }

    public void dismissDialog() {
        // Does nothing before any dialog was shown or once it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCacheComment(Comment comment) {
        this.cacheComment = comment;
    }

    public Comment getCacheComment() {
        return cacheComment;
    }

    public void reset() {
        cacheComment = null;
        commentEdit.setText("");
        // Reply and comment modes share one hint; any other mode value leaves the previous hint in
        // place.
        if (mode == MODE_SAVE) {
            commentEdit.setHint("修改主播公告");
        } else if (mode == MODE_REPLY) {
            commentEdit.setHint("吐槽一下吧~");
        } else if (mode == MODE_COMMENT) {
            commentEdit.setHint("吐槽一下吧~");
        }
    }

    public void resetMode() {
        // Reply falls back to comment mode with the comment label; comment mode is left as is;
        // save mode only clears the text and cache and keeps its mode and label.
        if (mode == MODE_REPLY) {
            reset();
            commitButton.setText(R.string.comment_commit);
            mode = MODE_COMMENT;
        } else if (mode == MODE_COMMENT) {

        } else if (mode == MODE_SAVE) {
            reset();
        }
    }

    /**
     * This state holds only until the next edit, when onTextChanged sets it again.
     */
    public void setCommentBtnEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
    }

    public EditText getCommentEdit() {
        return commentEdit;
    }

}
