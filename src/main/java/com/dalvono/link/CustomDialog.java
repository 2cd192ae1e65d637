/*
 * Builds a dialog from an inflated layout holding a message, an optional custom content view and
 * one positive button, then sizes and places its window from values kept in static fields. The
 * Builder constructor resets those statics to 600 by 300 at offset 0,0, and its setters overwrite
 * them. The dialog's setContentView reads them when create() sets the layout, so size and offset
 * must be set before create(). Because the fields are static, every Builder writes the same shared
 * values.
 */
package com.dalvono.link;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvono.link.util.MResource;

public class CustomDialog extends Dialog {
	/**
	 * The theme is a style resource id. The title feature is requested here because
	 * requestWindowFeature must run before any content is added, and create() adds content
	 * straight after construction.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Static, so one set of values serves all instances; setContentView reads whatever was written
	 * last.
	 */
	private static int mWidth;
	private static int mHeight;
	private static int mAfterX;
	private static int mAfterY;

	@Override
	public void setContentView(View view) {
		// The window attributes are applied after the content is set. Width and height are in
		// pixels; x and y shift the window from the centre that the CENTER gravity gives.
		super.setContentView(view);
		WindowManager.LayoutParams ps = getWindow().getAttributes();
		ps.gravity = Gravity.CENTER;
		ps.width = mWidth;
		ps.height = mHeight;
		ps.x = mAfterX;
		ps.y = mAfterY;
		// Dims what lies behind the window to 60 percent.
		ps.dimAmount = 0.6f;
		getWindow().setAttributes(ps);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@SuppressWarnings("deprecation")
	public static class Builder {
		private String message; // 显示的内容
		private String positiveButtonText; // 确定按钮的显示文本
		private Context mContext; // 上下文对象
		DialogInterface.OnClickListener positiveButtonClickListener; // 按钮的点击监听器
		private View mContentView;

		/**
		 * Resets the shared statics, so values set through any earlier Builder do not carry over
		 * into this one.
		 */
		public Builder(Context context) {
			this.mContext = context;
			CustomDialog.mAfterX = 0;
			CustomDialog.mAfterY = 0;
			CustomDialog.mWidth = 600;
			CustomDialog.mHeight = 300;
		}

		/**
		 * Writes straight into the statics. It affects any dialog whose setContentView runs
		 * afterwards, not just this Builder's.
		 */
		public Builder setDiglogMatrix(int widht, int height) {
			CustomDialog.mWidth = widht;
			CustomDialog.mHeight = height;
			return this;
		}

		public Builder setDiglogShowAfter(int X, int Y) {
			CustomDialog.mAfterX = X;
			CustomDialog.mAfterY = Y;
			return this;
		}

		/**
		 * 设置dialog的message
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置dialog的message
		 */
		public Builder setMessage(int message) {
			// Resolves a string resource id through the stored context.
			this.message = (String) mContext.getText(message);
			return this;
		}

		/**
		 * 设置确定按钮的text和click listener
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) mContext.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置确定按钮的text和click listener
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置dialog的内容
		 */
		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}

		/**
		 * 创建自定义dialog对象
		 */
		public CustomDialog create() {

			// Resource ids are looked up by name through MResource, not through a generated R
			// class.
			MResource mMResource = MResource.getInstance(mContext);
			// 实例化自定义对象
			final CustomDialog dialog = new CustomDialog(mContext, mMResource.getStyleByResources("custom_dialog"));
			// 从xml中获取view用来设置dialog的view
			View layout = View.inflate(mContext, mMResource.getLayoutByResources("custom_dialog_layout"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置按钮的文本
			if (positiveButtonText != null) {
				((Button) layout.findViewById(mMResource.getIdByResources("positiveputton")))
						.setText(positiveButtonText);
			}
			// 设置监听器
			((Button) layout.findViewById(mMResource.getIdByResources("positiveputton")))
					.setOnClickListener(new View.OnClickListener() {
						// The wrapped listener gets the dialog and -1, the value of
						// DialogInterface.BUTTON_POSITIVE. The dialog is then dismissed whether or
						// not a listener was set.
						@Override
						public void onClick(View v) {
							if (positiveButtonClickListener != null) {
								positiveButtonClickListener.onClick(dialog, -1);
							}
							dialog.dismiss();
						}
					});
			// The button is hidden only when neither text nor listener was given. With only a
			// listener it shows the layout's default text.
			if ((null == positiveButtonClickListener) && (null == positiveButtonText)) {
				((Button) layout.findViewById(mMResource.getIdByResources("positiveputton"))).setVisibility(View.GONE);
			}
			// 设置message文本
			if (message != null) {
				((TextView) layout.findViewById(mMResource.getIdByResources("message"))).setText(message);
			}
			// Custom content replaces everything in the content container and fills it in both
			// directions.
			if (mContentView != null) {
				// 如果有正文，则设置view到正文添加框中
				((RelativeLayout) layout.findViewById(mMResource.getIdByResources("content"))).removeAllViews();
				((RelativeLayout) layout.findViewById(mMResource.getIdByResources("content"))).addView(mContentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
			}
			// 将view添加到dialog中
			dialog.setContentView(layout);
			// The dialog is returned unshown; the caller must call show().
			return dialog;
		}
	}
}
