/*
 * Card view for one game room, filled from a RoomInfo by bindValue. The room type code picks both
 * a cover image and a label, and the sex and status codes pick badge images. The host avatar is
 * loaded through ImageLoader, and the title joins the coloured type label with the room id.
 * onViewRecycled clears the image loads on the cover and avatar views when a card is reused.
 */
package com.bramelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramelor.R;
import com.bramelor.model.RoomInfo;
import com.bramelor.utils.ImageLoader;
import com.bramelor.view.widget.MixTextBuilder;

public class GameRoomView extends LinearLayout {
	private Context mContext;
	// 显示图片
	private ImageView live_img;
	private TextView userNickTv;
	private RoomInfo mRoomInfo;
	private int type = 0;
	private TextView title;
	private Fragment mFragment = null;
	private TextView tvGameNum;
	private ImageView ivUserIcon;
	private ImageView img_sex;
	private View mView;
	private ImageView mIvGameState;

	public GameRoomView(Context context) {
		super(context);
		createView();
	}

	public GameRoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	@SuppressLint("NewApi")
	public GameRoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	private void createView() {
		mContext = getContext();
		mView = LayoutInflater.from(mContext).inflate(R.layout.game_room_view,this, true);
		live_img = (ImageView) findViewById(R.id.live_img);
		userNickTv = (TextView) findViewById(R.id.tv_user_nick);
		title = (TextView) findViewById(R.id.tv_live_titile);
		ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		img_sex = (ImageView) findViewById(R.id.img_sex);
		tvGameNum = (TextView) findViewById(R.id.tv_game_num);
		mIvGameState = (ImageView) findViewById(R.id.iv_game_state);
	}

	public void bindValue(RoomInfo info) {
		this.mRoomInfo = info;
		// The cover image comes from the room type code through getRoomTypeImage.
		live_img.setImageResource(getRoomTypeImage(mRoomInfo.getRoom_type()));
		MixTextBuilder builder = new MixTextBuilder();
		userNickTv.setText(mRoomInfo.getNick());
		tvGameNum.setText(mRoomInfo.getPlayers());
		ImageLoader.displayImage(mContext, mRoomInfo.getHead_image_url(), ivUserIcon);
		// Sex "0" shows the girl badge; any other value, null included, shows the boy badge.
		img_sex.setImageResource("0".equals(mRoomInfo.getSex()) ? R.drawable.girl_border_icon :R.drawable.boy_border_icon);
		// Status "1" shows the playing cover and any other value shows the readying cover.
		mIvGameState.setImageResource("1".equals(mRoomInfo.getRoom_status()) ? R.drawable.covers_game_playing : R.drawable.covers_game_readying);
		// For example, type "2" and room id 105 give "[视频欢乐场]105房间", with the bracketed part in
		// color_12bd9f.
		builder.addText("["+getRoomTypeName(mRoomInfo .getRoom_type())+"]",mContext.getResources().getColor(R.color.color_12bd9f));
		builder.addText(mRoomInfo.getRoom_id()+"房间");
		title.setText(builder.getBuilder());

	}
	
	/**
	 * Only the codes "1", "2" and "3" have a name. Any other code, null included, returns an empty
	 * string, and the title then starts with "[]".
	 */
	private String getRoomTypeName(String roomTypecode){
		String roomName = "";
		if("1".equals(roomTypecode)){
			roomName = "新手欢乐场";
		}else if("2".equals(roomTypecode)){
			roomName = "视频欢乐场";
		}else if("3".equals(roomTypecode)){
			roomName = "进阶标准场";
		}
		return roomName;
	}
	
	/**
	 * Uses the same codes as getRoomTypeName; any other code returns resource id 0.
	 */
	private int getRoomTypeImage(String roomTypecode){
		int imageRes = 0;
		if("1".equals(roomTypecode)){
			imageRes = R.drawable.covers_audio_joy;
		}else if("2".equals(roomTypecode)){
			imageRes = R.drawable.covers_video_joy;
		}else if("3".equals(roomTypecode)){
			imageRes = R.drawable.covers_audio_stand;
		}
		return imageRes;
	}
	
	/**
	 * Glide.clear cancels pending loads on both image views, so a recycled card does not receive
	 * an image meant for its previous room.
	 */
	public void onViewRecycled(){
		Glide.clear(live_img);
		Glide.clear(ivUserIcon);
	}
}
