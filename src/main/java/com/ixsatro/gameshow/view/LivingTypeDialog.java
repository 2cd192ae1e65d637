/*
 * Chooser for the kind of live stream to start, offering a game option, an entertainment option
 * and a close button. Each option opens its own activity using the context passed in.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.EntertainmentLivingSettingActivity;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;

public class LivingTypeDialog extends Dialog implements View.OnClickListener {
	private ImageButton mIBtnClose;

	private TextView mIvGameLiving;

	private TextView mIvEntertainmentLiving;

	/**
	 * Context used to launch the chosen activity from the click handler.
	 */
	private Context mContext;

	public LivingTypeDialog(Context context) {
		super(context, R.style.LivingTypeDialog);
		mContext = context;
		initUI();
	}

	public void initUI() {
		this.setContentView(R.layout.dialog_living_type);
		mIBtnClose = (ImageButton) findViewById(R.id.ibtn_close);
		mIvGameLiving = (TextView) findViewById(R.id.iv_game_living);
		mIvEntertainmentLiving = (TextView) findViewById(R.id.iv_entertainment_living);

		mIBtnClose.setOnClickListener(this);
		mIvGameLiving.setOnClickListener(this);
		mIvEntertainmentLiving.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIBtnClose) {
			dismiss();
		} else if (v == mIvGameLiving) {
			LiveInfoActivity.launch(mContext);
		} else if (v == mIvEntertainmentLiving) {
			dismiss();
			EntertainmentLivingSettingActivity.start(mContext);
		}
	}

}
