/*
 * A search bar shown as a dialog pinned to the top of the screen at full display width, with the
 * soft keyboard forced visible and no window animation. The dialog handles its own clicks and
 * editor actions. The clear icon empties the field, and the cancel button dismisses the dialog and
 * also finishes a hosting SearchActivity. A keyboard submit dismisses the dialog before passing
 * the event to the listener set with setEditorActionListener. applySearchStyle switches the bar
 * into its active look at creation and again whenever the field is tapped.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.activity.SearchActivity;

public class SearchDialog extends Dialog implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText searchEdit;
    private ImageView clearButton;
    private Button cancelButton;
    private TextView.OnEditorActionListener editorActionListener;
    private Context context;
    private TextView midSearchTv;

    public SearchDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_search_header);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        cancelButton = (Button) findViewById(R.id.cancelTv);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        midSearchTv = (TextView) findViewById(R.id.tv_mid_search);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnClickListener(this);

        // Touching outside cancels the dialog, but that path does not finish a hosting
        // SearchActivity the way the cancel button does.
        setCanceledOnTouchOutside(true);
        searchEdit.setFocusable(true);
        // Runs once here, so the field already shows the search icon and clear button before the
        // user taps it.
        applySearchStyle();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 设置对齐方式
        p.gravity = Gravity.TOP;
        // The width comes from the default display, so the bar spans the screen edge to edge
        // instead of the dialog theme's width.
        p.width = m.getDefaultDisplay().getWidth();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever this window gains focus.
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        p.windowAnimations = 0;
        dialogWindow.setAttributes(p);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener l) {
        this.editorActionListener = l;
    }

    public void setSearchText(String text) {
        // text must not be null, since its length sets the cursor position; the cursor goes after
        // the last character, e.g. at 5 for "hello".
        searchEdit.setText(text);
        searchEdit.setSelection(text.length());
    }

    public void setSearchHint(String hint){
        // applySearchStyle resets the hint to the search string, so a hint set here is replaced
        // once the field is tapped.
        searchEdit.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchEt:
                applySearchStyle();
                break;
            case R.id.iv_clear:
                searchEdit.setText("");
                break;
            case R.id.cancelTv:
                if (isShowing()) {
                    dismiss();
                }
                if (context instanceof SearchActivity) {
                    ((SearchActivity) context).finish();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Without a listener the action is ignored and the dialog stays open.
        if (editorActionListener != null) {
            dismiss();
            editorActionListener.onEditorAction(v, actionId, event);
        }
        // Returning false leaves the event unconsumed, so the EditText's own handling of the
        // action still runs after the listener.
        return false;
    }

    private void applySearchStyle() {
        midSearchTv.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
        Drawable searchImg = context.getResources().getDrawable(
                R.drawable.search_icon);
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchImg, null,
                null, null);
        // The 8 is passed as raw pixels, not density-independent units.
        searchEdit.setCompoundDrawablePadding(8);
        searchEdit.setHint(context.getResources().getString(R.string.search));
    }
}
