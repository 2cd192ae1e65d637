/*
 * Builds a confirm/cancel dialog, with an optional text input and an optional check box, from
 * settings collected in the nested Builder. create fills every empty title, content, button text
 * and check box text from string resources. It also replaces missing cancel, confirm and check box
 * listeners with no-op ones, then wraps the builder in the fragment. createDialog inflates the
 * layout and applies these settings. It runs from onCreateDialog when the fragment is shown, or
 * directly through attach, attachTo or showAt, whose caller must show the returned Dialog. The
 * show overrides log exceptions instead of throwing them.
 */
package com.ixsatro.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

/**
 * Created only through Builder.build or create (the public constructor is the system's, when it
 * recreates the fragment); all settings live in the builder.
 */
@SuppressLint("ValidFragment")
public class YSXDialogFragment extends DialogFragment {

    /**
     * Read by every Dialog this fragment creates. create has already filled its defaults, so
     * createDialog sets the texts and calls the cancel listener without checking them.
     */
    Builder builder;

    private YSXDialogFragment(Builder builder) {
        this.builder = builder;
    }

    /**
     * Used only when the system recreates the fragment (rotation, process restore); the builder
     * with its listeners is gone then, so onCreate closes it.
     */
    public YSXDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null builder means the no-argument constructor ran. setShowsDialog(false) keeps
        // onCreateDialog, which reads builder.context, from running before dismiss removes the
        // fragment.
        if (builder == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Chainable setters with no checks. By default the dialog closes on an outside touch, shows
     * the title and the cancel button, and has no input and no check box. create fills any value
     * still empty.
     */
    public static class Builder {
        protected Context context;
        protected String title;
        protected String content;
        /**
         * Passed to Dialog.setCanceledOnTouchOutside; setCancelable and setCanceledOnTouchOutside
         * both set only this field.
         */
        protected boolean cancelOnTouchOutside = true;
        protected View.OnClickListener cancelListener;
        protected View.OnClickListener confirmListener;
        protected String confirmText;
        protected String cancelText;
        protected String checkBoxText;
        protected CompoundButton.OnCheckedChangeListener checkBoxListener;
        protected boolean checkBoxVisible;
        /**
         * When false, createDialog hides the cancel button and centers the confirm button at a
         * fixed width of 120dp.
         */
        protected boolean cancelButtonVisible = true;
        protected boolean inputMode = false;
        /**
         * In input mode this text prefills the box with the cursor at its end; null or empty
         * leaves the box as the layout defines it.
         */
        protected String inputText;
        /**
         * Called on confirm with the box text, after the confirm listener.
         */
        protected InputConfirmListener inputListener;
        protected boolean centerContent = false;
        /**
         * The title appears only when this is true and the title is not empty.
         */
        protected boolean showTitle = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCheckBoxListener(CompoundButton.OnCheckedChangeListener checkBoxListener) {
            this.checkBoxListener = checkBoxListener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * create writes its defaults into this same builder, so a second build reuses the values
         * filled in by the first.
         */
        public YSXDialogFragment build() {
            return YSXDialogFragment.create(this);
        }

        public Builder  setConfirmText(String confirmText){
            this.confirmText = confirmText;
            return this;
        }
        public Builder setCancelText(String cancelText){
            this.cancelText = cancelText; 
            return this;
        }
         
        public Builder setCheckBoxText(String checkBoxText){
            this.checkBoxText = checkBoxText;
            return this;
        }
        public Builder setCheckBoxVisible(boolean checkBoxVisible){
            this.checkBoxVisible =checkBoxVisible;
            return this;
        }
        public Builder setCancelButtonVisible(boolean cancelButtonVisible){
            this.cancelButtonVisible = cancelButtonVisible;
            return this;
        }

        /**
         * @param inputMode -- 是否进入输入模式，输入模式不会显示dialog的content。
         */
        public Builder setInputMode(boolean inputMode) {
            this.inputMode = inputMode;
            return this;
        }

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public Builder setInputListener(InputConfirmListener inputListener) {
            this.inputListener = inputListener;
            return this;
        }
        
        public Builder setCenterContent(boolean centerContent){
            this.centerContent = centerContent;
            return this;
        }

        // The names the current screens call, for the settings above.
        public Builder setCancelable(boolean cancelable) {
            // Only the outside-touch setting changes; nothing here sets the Dialog's own
            // cancelable flag.
            return setCancelOnTouchOutside(cancelable);
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            return setCancelOnTouchOutside(cancelable);
        }

        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setOnOkListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setOnPositiveClickListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            return setCancelListener(listener);
        }

        public Builder setOnCancelListener(View.OnClickListener listener) {
            return setCancelListener(listener);
        }

        public Builder setPositiveText(String text) {
            return setConfirmText(text);
        }

        public Builder setNegativeText(String text) {
            return setCancelText(text);
        }

        public Builder setNegativeVisible(boolean visible) {
            return setCancelButtonVisible(visible);
        }

        public Builder setCancelVisible(boolean visible) {
            return setCancelButtonVisible(visible);
        }

        public Builder setShowCancel(boolean visible) {
            return setCancelButtonVisible(visible);
        }

        public Builder setShowNegativeButton(boolean visible) {
            return setCancelButtonVisible(visible);
        }

        /** One button only: the cancel button is hidden. */
        public Builder setSingleButton(boolean single) {
            return setCancelButtonVisible(!single);
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            return setCheckBoxListener(listener);
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setShowInput(boolean inputMode) {
            return setInputMode(inputMode);
        }

        public Builder setInputConfirmListener(InputConfirmListener listener) {
            return setInputListener(listener);
        }

        /**
         * Same as build, under the name of the static create(Builder) it ends in.
         */
        public YSXDialogFragment create() {
            return build();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Shown as a fragment, there is no anchor view and the buttons dismiss the fragment.
        return createDialog(builder.context, null, true);
    }

    /**
     * Separate from the builder's outside-touch setting. It is read at click time, so changing it
     * after the dialog is shown still takes effect.
     */
    boolean cancelable = true;

    public void setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * view is passed unchanged to InputConfirmListener and, when not null, to the confirm
     * listener. A button click closes the dialog unless setCancelableFlag(false): the fragment
     * when dismiss is true, else only this Dialog.
     */
    public Dialog createDialog(Context context, final View view, final boolean dismiss) {
        // Each call makes a new Dialog and inflates new views, so Dialogs from attach and from
        // onCreateDialog share no views.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.luyou_dialog,
                null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        TextView contentText = (TextView) contentView.findViewById(R.id.content);
        // 输入框
        final EditText inputEt = (EditText) contentView.findViewById(R.id.edit_text);
        final ImageButton inputClearImgBtn = (ImageButton) contentView
                .findViewById(R.id.edit_clear_input);//点击这里会清空输入框框中的内容
        View inputLayout = contentView.findViewById(R.id.edit_text_layout);
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.check_box);
        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
        Button confirmBtn = (Button) contentView.findViewById(R.id.confirm);
        if (builder.inputMode) {
            contentText.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            // Moving the selection to the text length puts the cursor after the prefilled text
            // instead of before it.
            if (!TextUtils.isEmpty(builder.inputText)) {
                inputEt.setText(builder.inputText);
                inputEt.setSelection(inputEt.getText().length());
            }
            inputClearImgBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    inputEt.setText("");
                }
            });
        }
        // GONE also removes the title's space, not only its text.
        if (builder.showTitle && !TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        }else {
            titleView.setVisibility(View.GONE);
        }
        contentText.setText(builder.content);
        checkBox.setText(builder.checkBoxText);
        confirmBtn.setText(builder.confirmText);
        // Without the cancel button, a weight of 0 stops the confirm button from stretching across
        // the row; it is centered at 120dp converted to pixels.
        if(!builder.cancelButtonVisible){
            cancelBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            layoutParams.weight = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = AndroidUtils.dip2px(context, 120);
            confirmBtn.setLayoutParams(layoutParams);
        }else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden, though a hidden button gets no
        // clicks.
        cancelBtn.setText(builder.cancelText);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing is requested before the listener runs. dismiss, as chosen by the caller
                // of createDialog, picks between dismissing the whole fragment and dismissing only
                // this Dialog.
                if (cancelable) {
                    if (dismiss) YSXDialogFragment.this.dismiss();
                    else dialog.dismiss();
                }
                // Called without a check because create replaces a null cancel listener with a
                // no-op one.
                builder.cancelListener.onClick(view);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable) {
                    if (dismiss) YSXDialogFragment.this.dismiss();
                    else dialog.dismiss();
                }
                if (builder.confirmListener != null) {
                    // Gets the anchor view given to createDialog when there is one, otherwise the
                    // confirm button; through onCreateDialog the anchor is null, so it gets the
                    // button.
                    builder.confirmListener.onClick(view != null ? view : v);
                }
                // Runs after the confirm listener and gets the anchor as given, which may be null.
                // The box text is read even when input mode is off.
                if (builder.inputListener != null) {
                    builder.inputListener.onConfirm(view, inputEt.getText().toString());
                }
            }
        });
        checkBox.setOnCheckedChangeListener(builder.checkBoxListener);
        if (builder.checkBoxVisible) {
            checkBox.setVisibility(View.VISIBLE);
        }else {
            checkBox.setVisibility(View.GONE);
        }
        if(builder.centerContent ){
            contentText.setGravity(Gravity.CENTER);
        }
        // The content fills the window, whose size is set next to 280dp wide and as tall as its
        // content.
        dialog.setContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        //根据dp得到的
        window.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Comes from the builder and is independent of the cancelable flag, which governs only the
        // buttons.
        dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from showing, such as a commit after the activity saved its state, are logged
        // and dropped, so the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns 0 when showing failed, otherwise the value from the superclass's commit.
        int ret = 0;
        try {
            ret = super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return ret;
    }

    /**
     * Writes the defaults into the given builder itself, so the caller's builder keeps them.
     * TextUtils.isEmpty treats empty strings the same as null.
     */
    public static YSXDialogFragment create(Builder builder) {
        if (TextUtils.isEmpty(builder.title)) {
            builder.title = builder.context.getResources().getString(R.string.dialog_title);
        }
        if (TextUtils.isEmpty(builder.content)) {
            builder.content = builder.context.getResources().getString(R.string.dialog_content);
        }
        if (TextUtils.isEmpty(builder.confirmText)) {
            builder.confirmText = builder.context.getResources().getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(builder.cancelText)) {
            builder.cancelText = builder.context.getResources().getString(R.string.dialog_cancel);
        }
        // The no-op listeners give the button handlers in createDialog a listener to call even
        // when none was set.
        if (builder.cancelListener == null) {
            builder.cancelListener = new tabOnePage();
        }
        if (builder.confirmListener == null) {
            builder.confirmListener = new tabOneTotal();
        }
        if (TextUtils.isEmpty(builder.checkBoxText)) {
            builder.checkBoxText = builder.context.getResources().getString(R.string.dialog_checkbox_str);
        }
        if (builder.checkBoxListener == null) {
            builder.checkBoxListener = new tabTwoPage();
        }
        return new YSXDialogFragment(builder);
    }

    /** Builds the dialog anchored at view (see createDialog). */
    public Dialog attach(Context context, View view, boolean dismiss) {
        return createDialog(context, view, dismiss);
    }

    /**
     * attachTo and showAt are the same call as attach; none of the three shows the Dialog.
     */
    public Dialog attachTo(Context context, View view, boolean dismiss) {
        return createDialog(context, view, dismiss);
    }

    public Dialog showAt(Context context, View view, boolean dismiss) {
        return createDialog(context, view, dismiss);
    }

    /** Default cancel listener: the button does nothing beyond closing (see createDialog). */
    static class tabOnePage implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /** Default confirm listener: nothing to do. */
    static class tabOneTotal implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /** Default check box listener: nothing to do. */
    static class tabTwoPage implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    }

    /**
     * Fed by the confirm button with createDialog's anchor view, which may be null, and with the
     * current text of the input box.
     */
    public interface InputConfirmListener {
        void onConfirm(View view, String inputText);
    }
}
