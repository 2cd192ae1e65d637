/*
 * An input bar for writing a comment or a reply, shown inline through show and hide or inside a
 * dialog through showDialog. Each show variant first clears the text, hint and cached comment,
 * records the type and labels the commit button to match. Text changes enable the button and show
 * the remaining count once ten or fewer characters are left. A commit tap rejects empty or
 * over-280 text with a toast before calling the listener given to setOnClickListener, which
 * receives this layout.
 */
package com.ixsatro.gameshow.widget;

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

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Comment;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;

public class CommentLayout extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	private EditText commentEdit;
	private TextView tipsText;
	private Button commitButton;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_REPLY = 2;
	/**
	 * Comment held for the caller between showing the bar and committing; clearInput drops it.
	 */
	private Comment cacheComment;
	private int type;
	/**
	 * Filled by the overridden setOnClickListener instead of the view's own click handling, so it
	 * is called only from a commit that passes the checks in onClick.
	 */
	private OnClickListener clickListener;
	private int remainCount;
	private Dialog dialog;
	/**
	 * Budget for the remaining-count hint in onTextChanged.
	 */
	private int maxLength = 280;

	public CommentLayout(Context context) {
		super(context);
		initView();
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, this, true);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		tipsText = (TextView) findViewById(R.id.comment_tips);
		commitButton = (Button) findViewById(R.id.comment_commit);
		commitButton.setOnClickListener(this);
		commentEdit.addTextChangedListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The send key goes through the same checks as a tap; true is returned for every action,
		// so every editor action is consumed.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			onClick(commitButton);
		}
		return true;
	}

	public CharSequence getText() {
		return commentEdit.getText();
	}

	public void setHint(String hint) {
		commentEdit.setHint(hint);
	}

	public void showInput() {
		commentEdit.requestFocus();
		StatisticsUtils.showSoftInput(getContext(), commentEdit);
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// The button is disabled while the text is empty; whitespace-only text also counts as
		// empty, so a tap then only shows the empty-comment toast.
		if (!commitButton.isEnabled() || commentEdit.getText().toString().trim().length() == 0) {
			ToastUtils.showToast(getContext().getApplicationContext(), R.string.comment_can_not_be_empty, 0);
		} else {
			// The limit here is the literal 280, which matches the default maxLength.
			if (StringUtils.getCharCount(commentEdit.getText().toString().trim()) > 280) {
				ToastUtils.showToast(getContext().getApplicationContext(), R.string.comment_more_then_280_char, 0);
				return;
			}
			if (clickListener != null) {
				// Passes this layout, so the listener can read getText and getCacheComment.
				clickListener.onClick(this);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Enabling goes by raw length, so whitespace alone enables the button; onClick's trim
		// check then rejects it.
		if (s.length() == 0) {
			commitButton.setEnabled(false);
		} else {
			commitButton.setEnabled(true);
		}
		int charCount = StringUtils.getCharCount(s);

		// Example with maxLength 280: a count of 275 shows 5, and 260 leaves 20, so the tip is
		// blank; a count of 283 shows -3.
		remainCount = maxLength - charCount;
		if(remainCount<=10){
			tipsText.setText(String.valueOf(remainCount));
		}else{
			tipsText.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void show(int type) {
		// Clearing first also resets the hint, so a reply hint set earlier does not carry over.
		clearInput();
		this.type = type;
		Resources res = getResources();
		String text = type == TYPE_COMMENT ? res.getString(R.string.comment_commit) : res.getString(R.string.reply_commit);
		commitButton.setText(text);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void showDialog(int type) {
		clearInput();
		this.type = type;
		Resources res = getResources();
		String text = type == TYPE_COMMENT ? res.getString(R.string.comment_commit) : res.getString(R.string.reply_commit);
		commitButton.setText(text);
		CommentDialog commentDialog = new CommentDialog();
		// The dialog is built around this layout and kept so dismissDialog can close it later.
		dialog = commentDialog.create(getContext(), this);
		dialog.show();
	}
	public void showDialogInputVisible(int type) {
		clearInput();
		this.type = type;
		Resources res = getResources();
		String text = type == TYPE_COMMENT ? res.getString(R.string.comment_commit) : res.getString(R.string.reply_commit);
		commitButton.setText(text);
		CommentDialog commentDialog = new CommentDialog();
		// Same as showDialog, but the dialog is built with the reply_comment_dialog_inputVisible
		// style.
		dialog = commentDialog.create(getContext(), this,R.style.reply_comment_dialog_inputVisible);
		dialog.show();
	}

	public void dismissDialog() {
		// Safe to call when no dialog was created or it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setCacheComment(Comment cacheComment) {
		this.cacheComment = cacheComment;
	}

	public Comment getCacheComment() {
		return cacheComment;
	}

	public void clearInput() {
		cacheComment = null;
		commentEdit.setText("");
		commentEdit.setHint("吐槽一下吧~");
	}

	public void resetType() {
		// Only a reply switches back to comment mode, clearing the input and relabelling the
		// button.
		if (type == TYPE_REPLY) {
			clearInput();
			commitButton.setText(R.string.comment_commit);
			type = TYPE_COMMENT;
		} else if (type == TYPE_COMMENT) {

		}
	}

	public void setCommentBtnEnabled(boolean b) {
		commitButton.setEnabled(b);
	}

	public EditText getCommentEdit() {
		return commentEdit;
	}


}
