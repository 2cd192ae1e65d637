/*
 * Shows the signed-in user's membership status and offers a button into the recharge screen. The
 * views are looked up once in onCreate, but the data is read from the Controller's current user on
 * every onResume, so the page shows any change made on the recharge screen once the user comes
 * back. The button image, flag icon and status text are switched together, according to whether
 * the membership is in effect.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.utils.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramelor.wxapi.VipRechargeActivity;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillVip;

public class VipInfoActivity extends BaseActivity {
	private TextView tvName;
	private TextView tv_vipInfo;
	private ImageView ivOpenVip;
	private ImageView iv_vip_flag;
	private RoundedImageView iv_user_icon;

	private KillUser mUser;

	/**
	 * Starts the page with a bare intent. It needs no extras because everything it shows is read
	 * from the Controller.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, VipInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_privilege);

		initView();
	}

	private void initView() {

		// The bar title depends on the global MainActivity flag, and the title is the only thing
		// that differs between the two cases.
		if (MainActivity.IS_DASHEN) {
			setBarTitle("狼人杀会员权益");
		} else {
			setBarTitle("会员权益");
		}
		setLeftTitleOnClick();

		tvName = (TextView) findViewById(R.id.tvName);
		tv_vipInfo = (TextView) findViewById(R.id.tv_vipInfo);
		ivOpenVip = (ImageView) findViewById(R.id.ivOpenVip);
		iv_vip_flag = (ImageView) findViewById(R.id.ivVipIcon);

		iv_user_icon = (RoundedImageView) findViewById(R.id.iv_user_icon);

		// The activity itself is the listener, and onClick below tells this view apart by
		// comparing references.
		ivOpenVip.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		mUser = Controller.getInstance().getUser();

		// The avatar is loaded only for a non-empty URL; otherwise the image from the layout
		// stays.
		if (!TextUtils.isEmpty(mUser.getHead_image_url())) {
			ImageLoader.displayImageCircle(this, mUser.getHead_image_url(),
					iv_user_icon, R.drawable.kill_default_icon);
		}

		tvName.setText(mUser.getNick());

		// When the user has no vip_info, the flag, the button and the status text keep whatever
		// the layout or an earlier resume set.
		if (mUser.getVip_info() != null) {
			KillVip vipInfo = mUser.getVip_info();

			// Only the exact string "1" counts as an active membership. Any other value takes the
			// non-member branch, which also leaves the text colour as it was.
			if (vipInfo.getVip_effective().equals("1")) {
				iv_vip_flag.setImageResource(R.drawable.icon_vip_true);
				ivOpenVip.setImageResource(R.drawable.kill_renewal_member);
				tv_vipInfo
						.setText("会员" + vipInfo.getVip_expire_time() + "到期");
				tv_vipInfo.setTextColor(getResources().getColor(
						R.color.color_ff6c00));
			} else {
				iv_vip_flag.setImageResource(R.drawable.icon_vip_false);
				ivOpenVip.setImageResource(R.drawable.kill_open_member);
				tv_vipInfo.setText("您还不是会员");
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All other clicks go only to the base class, which has already received this one.
		if (v == ivOpenVip) {
			 VipRechargeActivity.active(this, 5);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
