/*
 * Shows a user's avatar, nickname, seat number and a state badge in a dialog. showDead, showShoot
 * and showBoom differ only in the badge drawable; each goes through showDrawable, which shows the
 * dialog and then fills the views, and does nothing for a null user.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.utils.ImageLoader;
import com.bramelor.xmpp.extend.node.XmppUser;

public class UserDeathDialog extends Dialog {
	private Context mContext;
	private ImageView mIvUserIcon;//用户头像Icon
	private TextView mTvLevel;// 用户座位号
	private TextView mTvNick;// 用户昵称
	private ImageView mIvState;//状态（死亡、被枪杀、被手雷炸死）

	public UserDeathDialog(Context context) {
		super(context, R.style.zoomDialog);
		this.mContext = context;
		// A tap outside the dialog closes it.
		setCanceledOnTouchOutside(true);
		initUI();
	}

	public void initUI() {
		setContentView(R.layout.user_death_view);
		mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		mTvLevel = (TextView) findViewById(R.id.tv_level);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
		mIvState = (ImageView) findViewById(R.id.iv_user_state);

	}

	//显示死亡状态
	public void showDead(XmppUser user){
		showDrawable(user, R.drawable.dead_lable_room);
	}
	
	//显示被枪杀状态
	public void showShoot(XmppUser user){
		showDrawable(user, R.drawable.game_lable_shoot);
	}
	
	//显示被手雷炸死状态
	public void showBoom(XmppUser user){
		showDrawable(user, R.drawable.boom_lable_room);
	}
	
	//不同状态显示不同图片
	private void showDrawable(XmppUser user, int res){
		// A null user neither shows the dialog nor changes the views.
		if(user != null){
			show();
			// An empty or null avatar URL sets the default icon directly; otherwise the image
			// loads circle-cropped, with the same icon as fallback.
			if (!TextUtils.isEmpty(user.getHeadimg())) {
				ImageLoader.displayImageCircle(getContext(), user.getHeadimg(),
						mIvUserIcon, R.drawable.kill_default_icon);
			} else {
				mIvUserIcon.setImageResource(R.drawable.kill_default_icon);
			}
			mIvState.setImageResource(res);
			mTvNick.setText(user.getNick());
			// The seat is turned into a string because setText with an int would be read as a
			// resource id.
			mTvLevel.setText(""+ user.seat);
		}
	}
}
