/*
 * Centered message dialog with a title, body text and up to two buttons. It inflates its own view
 * and sets the texts, then fixes the window at 280 dp wide with a height that wraps the content.
 */
package com.ixsatro.gameshow.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;

public class LuyouDialog extends Dialog{

	@SuppressLint("InflateParams")
	public LuyouDialog(Context context,String title, String content,
                       String confirmStr, String cancelStr, final View.OnClickListener clickListener) {
		super(context, R.style.dialog);

		// The view is inflated with no parent, so its layout parameters are supplied explicitly
		// when it is set as the content view.
		View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null,false);
		
		TextView titletTextView = (TextView) view.findViewById(R.id.title);
		TextView contentTextView = (TextView) view.findViewById(R.id.content);
		
		titletTextView.setText(title);
		contentTextView.setText(content);
		
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		// An empty cancel label keeps the text defined in the layout.
		if(!TextUtils.isEmpty(cancelStr)){
			cancelBtn.setText(cancelStr);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		Button comfirmBtn = (Button) view.findViewById(R.id.confirm);
		// An empty confirm label hides the confirm button entirely, leaving a dialog with only the
		// cancel button.
		if(!TextUtils.isEmpty(confirmStr)){
			comfirmBtn.setText(confirmStr);
		}else{
			comfirmBtn.setVisibility(View.GONE);
		}
		comfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dialog closes. It is called without a null
				// check, so it must be non-null whenever the confirm button is shown.
				clickListener.onClick(v);
				dismiss();
			}
		});
		
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	
		Window mywindow = this.getWindow();  
		mywindow.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);  
		mywindow.setGravity(Gravity.CENTER_VERTICAL);  
	
	}
}
