/*
 * One chat message: the sender fields from BaseChat plus content, gift data and timing. save
 * stamps addTime once. When the store returns a positive result, it notifies observers registered
 * on NOTIFICATION_URI.
 */
package com.ixsatro.gameshow.model;

import android.net.Uri;

import com.ixsatro.gameshow.GameShowApp;

import java.io.Serializable;

public class ChatItem extends BaseChat implements Serializable {
	private static final long serialVersionUID = 3944835795185837425L;

	public static final int DOUBLE_CLICK_INTERVAL = 5 * 1000;

	public static final Uri NOTIFICATION_URI = Uri
			.parse("content://chat_msg/changed/");

	/**
	 * Each non-zero type is a distinct power of two (1, 2, 4 and so on up to 64), and TYPE_OTHER
	 * is 0.
	 */
	public static final int TYPE_OTHER = 0;

	public static final int TYPE_SYS_TIP = 1;

	public static final int TYPE_FLOWER = 2;

	public static final int TYPE_UP = 4;
	
	public static final int TYPE_GIFT = 8;
	
	public static final int TYPE_GRAY_TIP = 16;
	
	public static final int TYPE_ORANGE_TIP = 32;
	//本地显示的消息
	public static final int TYPE_LOCAL_GRAY_TIP = 64;
	
	public String content;
	
	public String extend;

	public String imgUrl;

	public int type;

	public int mine;

	public int quantity;

	public int productId;

	public long timestamp;

	public int currentDoubleHit = 1;

	public long addTime;

	public String chatId;
	
	public String anchorName;
	
	public String gift;
	
	public String receiver;
	
	public String userIconUrl;
	
	public int displayTime;
	
	public String giftName;
	
	public long giftShowTime;
	
	/**
	 * Copies from this item into the argument, the reverse direction of BaseChat.copy. The
	 * target's extendUserName, nick and addTime keep their old values.
	 */
	public void copy(ChatItem chatItem) {
		chatItem.username = username;
		chatItem.name = name;
		chatItem.content = content;
		chatItem.extend = extend;
		chatItem.type = type;
		chatItem.imgUrl = imgUrl;
		chatItem.mine = mine;
		chatItem.quantity = quantity;
		chatItem.productId = productId;
		chatItem.timestamp = timestamp;
		chatItem.currentDoubleHit = currentDoubleHit;
		chatItem.chatId = chatId;
		chatItem.anchorName = anchorName;
		chatItem.uid = uid;
		chatItem.headimg = headimg;
		chatItem.level = level;
		chatItem.gift = gift;
		chatItem.receiver = receiver;
		chatItem.userIconUrl = userIconUrl;
		chatItem.displayTime = displayTime;
		chatItem.giftName = giftName;
		chatItem.giftShowTime = giftShowTime;
	}

	@Override
	public long save() {
		// Only a zero addTime is stamped. An item first saved at time t and saved again later
		// still holds t.
		if (addTime == 0) {
			addTime = System.currentTimeMillis();
		}
		long ret = super.save();
		if (ret > 0) {
			 GameShowApp.getContext().getContentResolver().notifyChange(NOTIFICATION_URI, null);
		}
		return ret;
	}
}
