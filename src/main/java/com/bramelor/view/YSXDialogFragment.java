/*
 * Shows a centred confirm dialog with a title, either a text body or an editable field, an
 * optional checkbox, and a confirm button with an optional cancel button. Settings are gathered in
 * the nested Builder, and newInstance fills each empty text and null button or checkbox listener
 * with a default before creating the fragment. Because of that, createDialog can call the button
 * listeners without null checks. The same createDialog serves the fragment through onCreateDialog
 * and can also build a plain Dialog for callers outside a fragment. The show overrides log
 * failures instead of throwing.
 */
package com.bramelor.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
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

import com.bramelor.R;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.zaldato.common.utils.LogUtils;

/**
 * 自定义dialogFragment
 */
@SuppressLint("ValidFragment")
public class YSXDialogFragment extends DialogFragment {
    /**
     * dialog数据配置builder
     */
    private Builder builder;

    /**
     * Shared by both buttons: when false, a click still runs its listener but leaves the dialog
     * open.
     */
    private boolean mDismissOnClick = true;

    /**
     * Reached only through newInstance, so the builder always has its defaults filled before any
     * view uses it.
     */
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
        // A null builder means the system rebuilt the fragment through the no-argument
        // constructor. Turning off showsDialog keeps DialogFragment from calling onCreateDialog,
        // which reads builder fields, before dismiss removes the fragment.
        if (builder == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment later applies its own cancelable flag to the dialog, so the builder value
        // must be set here as well as inside createDialog. No click view is passed, so listeners
        // receive the pressed button.
        setCancelable(builder.cancelable);
        return createDialog(builder.mContext, null, true);
    }

    public void setDismissOnClick(boolean dismiss) {
        mDismissOnClick = dismiss;
    }

    /**
     * isDialogFragment chooses whether a button click dismisses this fragment or only the returned
     * Dialog. A non-null clickView is handed to the confirm and edit listeners in place of the
     * pressed button. The builder must come from newInstance, because both button listeners are
     * called unconditionally.
     */
    public Dialog createDialog(Context context, final View clickView, final boolean isDialogFragment) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(builder.cancelable);

        View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        final EditText editTextView = (EditText) view.findViewById(R.id.edit_text);
        ImageButton clearInput = (ImageButton) view.findViewById(R.id.edit_clear_input);
        View editTextLayout = view.findViewById(R.id.edit_text_layout);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        Button confirm = (Button) view.findViewById(R.id.confirm);

        // Edit mode replaces the body text with the input field. A default value is filled in with
        // the cursor placed after its last character, and the clear button empties the field.
        if (builder.isShowEditText) {
            contentView.setVisibility(View.GONE);
            editTextLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(builder.editText)) {
                editTextView.setText(builder.editText);
                editTextView.setSelection(editTextView.getText().length());
            }
            clearInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTextView.setText("");
                }
            });
        }

        // An empty title removes the title view entirely rather than leaving a blank row.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        contentView.setText(builder.content);
        checkBox.setText(builder.checkBoxStr);
        confirm.setText(builder.confirmStr);

        // With cancel hidden, confirm stops sharing the row by weight. It becomes a fixed 120dp
        // button centred in the row.
        if (!builder.isShowCancel) {
            cancel.setVisibility(View.GONE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) confirm.getLayoutParams();
            ll.weight = 0;
            ll.gravity = Gravity.CENTER;
            ll.width = AndroidUtils.dip2px(context, 120);
            confirm.setLayoutParams(ll);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
        // The cancel text is set even when the button is hidden, so only the visibility flag
        // decides whether it appears.
        cancel.setText(builder.cancelStr);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dismiss, so it still sees the dialog on screen.
                builder.cancelListener.onClick(view);
                if (mDismissOnClick) {
                    if (isDialogFragment) YSXDialogFragment.this.dismiss();
                    else dialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the optional edit listener receives the raw field text first. The
                // confirm listener always runs after it.
                if (builder.isShowEditText) {
                    if (builder.editListener != null) {
                        builder.editListener.onClick(clickView == null ? view: clickView,
                                editTextView.getText().toString());
                    }
                }
                builder.confirmListener.onClick(clickView == null ? view: clickView);
                if (mDismissOnClick) {
                    if (isDialogFragment) YSXDialogFragment.this.dismiss();
                    else dialog.dismiss();
                }
            }
        });
        // The checkbox listener is attached even when the box is hidden. A hidden box cannot be
        // toggled by the user, though.
        checkBox.setOnCheckedChangeListener(builder.checkboxListener);
        if (builder.isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        if (builder.isContentCenter) {
            contentView.setGravity(Gravity.CENTER);
        }

        // These MATCH_PARENT params only fill the dialog's content area. The window size below is
        // what limits the actual dialog size.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window dialogWindow = dialog.getWindow();
        // This fixes the window at 280dp wide and lets its height follow the content.
        dialogWindow.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failed show, such as the IllegalStateException a commit throws after state is saved,
        // is logged and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // On failure 0 is returned in place of the commit's back stack id.
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return 0;
    }

    /**
     * 通过构造函数创建YSXDialogFragment
     */
    public static YSXDialogFragment newInstance(Builder builder) {
        // This fills the caller's builder in place. Each empty text gets a string resource, and
        // each null confirm, cancel or checkbox listener gets one that only logs. The edit
        // listener stays optional and is null-checked at the click instead.
        if (TextUtils.isEmpty(builder.title)) {
            builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
        }
        if (TextUtils.isEmpty(builder.content)) {
            // setContent(String) is used here because content is held as a SpannableStringBuilder.
            builder.setContent(builder.mContext.getResources().getString(R.string.dialog_content));
        }
        if (TextUtils.isEmpty(builder.confirmStr)) {
            builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(builder.cancelStr)) {
            builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
        }
        if (builder.confirmListener == null) {
            builder.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.e("confirmListener is empty");
                }
            };
        }
        if (builder.cancelListener == null) {
            builder.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.e("cancelListener is empty");
                }
            };
        }
        if (TextUtils.isEmpty(builder.checkBoxStr)) {
            builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
        }
        if (builder.checkboxListener == null) {
            builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    LogUtils.e("checkboxListener is empty");
                }
            };
        }
        return new YSXDialogFragment(builder);
    }

    /**
     * builder类，用来保存弹出框相关数据
     */
    public static class Builder {
        /**
         * Applied both to the fragment in onCreateDialog and to the Dialog in createDialog.
         */
        protected boolean cancelable = true;
        /**
         * 上下文环境
         */
        protected Context mContext;
        /**
         * 确认按钮监听
         */
        protected View.OnClickListener confirmListener;
        /**
         * 取消按钮监听
         */
        protected View.OnClickListener cancelListener;
        /**
         * 多选框监听
         */
        protected CompoundButton.OnCheckedChangeListener checkboxListener;
        /**
         * 确认按钮
         */
        protected String confirmStr;
        /**
         * 取消按钮
         */
        protected String cancelStr;
        /**
         * 多选框
         */
        protected String checkBoxStr;
        /**
         * 标题
         */
        protected String title;
        /**
         * 内容
         */
        protected SpannableStringBuilder content;
        /**
         * 是否显示多选框
         */
        protected boolean isShowCheckbox;
        /**
         * 是否显示取消按钮
         */
        protected boolean isShowCancel = true;
        /**
         * 是否显示编辑框
         */
        protected boolean isShowEditText = false;
        /**
         * 是否内容居中
         */
        protected boolean isContentCenter = false;
        /**
         * 编辑框的内容
         */
        protected String editText;

        /**
         * 确认编辑框监听
         */
        protected OnClickEditListener editListener;

        /**
         * This context supplies the default strings in newInstance and inflates the layout in
         * createDialog.
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置确认按钮监听
         */
        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(SpannableStringBuilder content) {
            this.content = content;
            return this;
        }

        /**
         * Plain text is wrapped so that both setContent overloads store the same type.
         */
        public Builder setContent(String content) {
            this.content = new SpannableStringBuilder(content);
            return this;
        }

        /**
         * 设置多选框监听
         */
        public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener checkboxListener) {
            this.checkboxListener = checkboxListener;
            return this;
        }

        /**
         * 设置取消按钮监听
         */
        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 设置cancelable
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 生成YSXDialogFragment
         */
        public YSXDialogFragment create() {
            // Each call returns a new fragment that shares this builder, including any defaults
            // newInstance has already written into it.
            return YSXDialogFragment.newInstance(this);
        }

        /**
         * 设置确认按钮内容
         */
        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        /**
         * 设置取消按钮内容
         */
        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        /**
         * 设置多选框内容
         */
        public Builder setCheckBoxStr(String checkBoxStr) {
            this.checkBoxStr = checkBoxStr;
            return this;
        }

        public Builder setCheckboxVisible(boolean isShow) {
            isShowCheckbox = isShow;
            return this;
        }

        /**
         * 设置是否显示取消按钮
         */
        public Builder setCancelVisible(boolean show) {
            isShowCancel = show;
            return this;
        }

        /**
         * When true, the body text is hidden and the confirm click also reports the field text.
         */
        public Builder setEditTextVisible(boolean show) {
            isShowEditText = show;
            return this;
        }

        /**
         * Used only when the edit field is shown, and an empty value leaves the field blank.
         */
        public Builder setEditDefault(String edit) {
            editText = edit;
            return this;
        }

        /**
         * Optional listener, called with the field text just before the confirm listener.
         */
        public Builder setConfirmEditListener(OnClickEditListener listener) {
            editListener = listener;
            return this;
        }

        public Builder setContentCenter(boolean center) {
            isContentCenter = center;
            return this;
        }
    }

    /**
     * Receives the click view together with the field text as it stands when confirm is pressed.
     */
    public interface OnClickEditListener {
        void onClick(View view, String edit);
    }
}
