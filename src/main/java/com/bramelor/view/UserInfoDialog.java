/*
 * Shows a room user's profile with actions: enlarge the avatar, add a friend, send one of four
 * gifts, kick or report. The caller builds the dialog with a product list whose entries are bound
 * to the gift images by index, then calls show(user, pos) to fill the profile and request game
 * stats asynchronously, then calls isMineAndOwner or observerIsMine to adjust the buttons. onClick
 * uses the stored user, position and flags. It opens other screens, or hands a product id, or -1
 * for a kick, to DialogclickListener.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.FriendSendActivity;
import com.bramelor.activity.ReportActivity;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserGameInfoResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.model.Product;
import com.bramelor.utils.ImageLoader;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView mTvKick;
	private TextView mTvReport;
	private ImageView mIvUserIcon;// 用户头像
	private TextView mTvLevel;// 用户等级
	private TextView mTvNick;// 用户昵称
	private TextView mTvJushu;// 局数
	private TextView mTvShengLv;// 胜率
	private TextView mTvAddFriend;// 添加好友 ，如果已经是好友了 ，显示 已是好友
	private ImageView ivSex;// 性别

	private XmppUser mUser;

	/**
	 * Four gift views in a fixed order; index i pairs with productList entry i.
	 */
	private ArrayList<ImageView> giftsImage = new ArrayList<ImageView>();

	private ImageView mIvVip;// Vip标志
	/**
	 * Passed back unchanged to the listener with gift and kick actions.
	 */
	private int mPos;// 用户的当前位置
	/**
	 * Set in show from XmppHandler's friend lookup; onClick uses it to block add-friend.
	 */
	private boolean isFriend;// 判断是否已经是你的好友
	private boolean isMine;// 判断是否是你自己
	private boolean isOwner;
	/**
	 * May be null or have fewer than four entries; gift views without a product are skipped.
	 */
	protected List<Product> productList;

	private LinearLayout mLlGiftContain;

	private DialogclickListener mDialogclickListener;

	public UserInfoDialog(Context context, List<Product> products) {
		super(context, R.style.zoomDialog);
		this.mContext = context;
		this.productList = products;
		setCanceledOnTouchOutside(true);
		initUI();
	}

	public void initUI() {
		setContentView(R.layout.user_dialog_view);
		mTvKick = (TextView) findViewById(R.id.tv_kick);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		mTvLevel = (TextView) findViewById(R.id.tv_level);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
		mTvJushu = (TextView) findViewById(R.id.tv_jushu);
		mTvShengLv = (TextView) findViewById(R.id.tv_shenglv);
		mTvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
		mLlGiftContain = (LinearLayout) findViewById(R.id.ll_gift_contain);
		mIvVip = (ImageView) findViewById(R.id.iv_vip);
		ivSex = (ImageView) findViewById(R.id.ivSex);

		mIvUserIcon.setOnClickListener(this);
		mTvAddFriend.setOnClickListener(this);
		mTvKick.setOnClickListener(this);
		mTvReport.setOnClickListener(this);
		giftsImage.add((ImageView) findViewById(R.id.iv_goodperson));
		giftsImage.add((ImageView) findViewById(R.id.iv_badperson));
		giftsImage.add((ImageView) findViewById(R.id.iv_shit));
		giftsImage.add((ImageView) findViewById(R.id.iv_praise));
		for (int i = 0; i < giftsImage.size(); i++) {
			ImageView imageView = giftsImage.get(i);
			imageView.setOnClickListener(this);
			// With two products, for example, only the first two images load; the others keep
			// their layout image and their taps are ignored.
			if(productList != null && productList.size() > i){
				Product product = productList.get(i);
				ImageLoader.displayImage(mContext, product.getImage(), imageView);
			}
		}
	}

	/**
	 * Must run before any click is handled, since onClick reads mUser and mPos set here.
	 */
	public void show(XmppUser user, int pos) {
		mUser = user;
		mPos = pos;
		show();
		// 获取用户的信息数据
		ImageLoader.displayImage(getContext(), user.getHeadimg(), mIvUserIcon,
				R.drawable.kill_default_icon);
		mTvNick.setText(user.getNick());

		if (!TextUtils.isEmpty(user.getRank())) {
			mTvLevel.setText(user.getRank());
		} else {
			mTvLevel.setText("");
		}

		// The sex string goes through StringUtils.toInt; 0 shows the girl icon and any other value
		// the boy icon.
		if (StringUtils.toInt(user.getSex()) == 0) {
			ivSex.setImageResource(R.drawable.girl_icon);
		} else {
			ivSex.setImageResource(R.drawable.boy_icon);
		}

		// The uid is turned into a string for the friend lookup.
		isFriend = XmppHandler.getInstance().isFriend(user.getUid()+"");
		if (isFriend) {
			mTvAddFriend.setText("已是好友");
		} else {
			mTvAddFriend.setText("加好友");
		}

		// 设置数据：局数和 胜率
		mTvJushu.setText("");
		mTvShengLv.setText("");
		getUserGameInfo(StringUtils.toInt(mUser.getUid()));
		// A null VIP level or "0" clears the image with resource 0; any other value shows the VIP
		// icon.
		if(mUser.getViplv() != null)
			mIvVip.setImageResource(mUser.getViplv().equals("0")?0:R.drawable.icon_vip_true);
		else
			mIvVip.setImageResource(0);
	}

	/**
	 * Call after show, because show resets the add-friend text that this replaces with "我自己".
	 * isShowKick is applied last, so it decides kick visibility even for the user's own profile.
	 */
	public void isMineAndOwner(boolean isMine,boolean isOwner, boolean isFriend,
			boolean isShowKick) {
		this.isMine = isMine;
		this.isOwner = isOwner;
		if (isMine) {
			// 点击的是自己不显示踢人和举报
			mTvKick.setVisibility(View.GONE);
			mTvReport.setVisibility(View.GONE);
			mTvAddFriend.setAlpha(0.4f);
			mLlGiftContain.setAlpha(0.4f);
			mTvAddFriend.setText("我自己");
		} else {
			mTvKick.setVisibility(View.VISIBLE);
			mTvReport.setVisibility(View.VISIBLE);
			mTvAddFriend.setAlpha(1f);
			mLlGiftContain.setAlpha(1f);
		}

		if (isShowKick) {
			mTvKick.setVisibility(View.VISIBLE);
		} else {
			mTvKick.setVisibility(View.GONE);
		}
	}

	/**
	 * The kick button is always hidden here, whatever isMine is.
	 */
	public void observerIsMine(boolean isMine) {
		this.isMine = isMine;

		mTvKick.setVisibility(View.GONE);

		if (isMine) {
			// 点击的是自己不显示举报
			mTvReport.setVisibility(View.GONE);
			mTvAddFriend.setAlpha(0.4f);
			mLlGiftContain.setAlpha(0.4f);
			mTvAddFriend.setText("我自己");
		} else {
			mTvReport.setVisibility(View.VISIBLE);
			mTvAddFriend.setAlpha(1f);
			mLlGiftContain.setAlpha(1f);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with this dialog's own children.
		if (v == mIvUserIcon) {
			ShowBigAvatarDialog bigAvatarDialog = new ShowBigAvatarDialog(
					mContext);
			bigAvatarDialog.showDialog(mUser.getHeadimg());

		} else if (v == mTvAddFriend) {
			// For the user's own profile or an existing friend the tap does nothing and the dialog
			// stays open.
			if (!isMine && !isFriend) {
				// 添加好友
				FriendSendActivity.actives(mContext, StringUtils
						.toInt(mUser.getUid())+"");
				dismiss();
			}
		} else if(giftsImage.contains(v)){
			if (!isMine) {
				int index = giftsImage.indexOf(v);
				// 该位置没有礼物时不处理
				if (productList != null && productList.size() > index) {
					// A DialogclickListener must be set before a gift or kick tap; the product id
					// is passed as an int.
					mDialogclickListener.onDialogCllick(StringUtils.toInt(productList.get(index).getId()), mUser.getAnchor(), mPos, mUser.getUid());
					dismiss();
				}
			}
			
		} else if (v == mTvKick) {
			// 踢人
			mDialogclickListener.onDialogCllick(-1, mUser.getAnchor(), mPos,
					mUser.getUid());

			dismiss();

		} else if(v == mTvReport) {
			// Closes this dialog and then opens the report screen for the user's anchor value.
			dismiss();
			ReportActivity.active(mContext, mUser.getAnchor(), 6);
		}

	}
	
	// 获取用户的游戏的信息数据
	private void getUserGameInfo(final int uid) {
		// The callback can arrive after show has switched to another user, so it compares uids
		// before writing.
		Request.getInstance(mContext).getUserGameInfo(uid,new ResultCallback<UserGameInfoResult>() {

			@Override
			public void onCallback(UserGameInfoResult result) {
				// Only a successful result for the user currently shown updates the stats.
				if (result.isSuccess() && StringUtils.toInt(mUser.getUid()) == uid) {
					KillUserGameInfo userGameInfo = result.getUserGameInfo();
					// 局数和胜率
					mTvJushu.setText(userGameInfo.getLrs_game_total_num() + "");
					// An empty rate shows "0%"; otherwise it is parsed as a double and truncated,
					// so "66.7" shows "66%".
					if (TextUtils.isEmpty(userGameInfo.getLrs_win_rate())) {
						mTvShengLv.setText("0" + "%");
					} else {
						mTvShengLv.setText(Double.valueOf(
								userGameInfo.getLrs_win_rate()).intValue()
								+ "%");
					}
				}
			}
		});
	}

	public void setDialogclickListener(
			DialogclickListener dialogclickListener) {
		this.mDialogclickListener = dialogclickListener;
	}

	/**
	 * 监听对话框的点击
	 */
	public interface DialogclickListener {
		/**
		 * giftid holds a product id for gifts or -1 for a kick; pos is the position given to show.
		 */
		public void onDialogCllick(int giftid, String anchor, int pos, String uid);
	}
}
