/*
 * Dialog that shows two lines of text passed in at show time; the constructor applies its style
 * and layout, lets taps outside close it, and finds both TextViews.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bramelor.R;

public class PaySucessDialog extends Dialog{
	
	private TextView tvOpenInfo;
	private TextView tvPassDue;
	
	public PaySucessDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.pay_sucesss_dialog);
		setCanceledOnTouchOutside(true);
		tvOpenInfo = (TextView) findViewById(R.id.tvOpenInfo);
		tvPassDue = (TextView) findViewById(R.id.tvPassDue);
	}
	
	/**
	 * Fills both text views before super.show(), so the dialog appears with the new text.
	 */
	public void show(String openInfo, String passDue) {
		tvOpenInfo.setText(openInfo);
		tvPassDue.setText(passDue);
		super.show();
	}
}
