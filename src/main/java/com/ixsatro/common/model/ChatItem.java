/*
 * Chat message record: a BaseChat plus content, gift data, display timing and a timestamp, stored
 * through SugarRecord. copy pushes this item's fields into another item. save stamps addTime once
 * and then tells content observers that the stored messages changed.
 */
package com.ixsatro.common.model;

import android.net.Uri;

import com.ixsatro.dashen.GameShowApp;

import java.io.Serializable;

public class ChatItem extends BaseChat implements Serializable {
    public static final Uri NOTIFICATION_URI = Uri.parse("content://chat_msg" + "/changed/");
    /**
     * Type codes are 0 followed by distinct powers of two, so their set bits never overlap.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_SYS_TIP = 1;
    public static final int TYPE_FLOWER = 2;
    public static final int TYPE_UP = 4;
    public static final int TYPE_GIFT = 8; // 送礼消息
    public static final int TYPE_GRAY_TIP = 16;// 灰色文本
    public static final int TYPE_ORANGE_TIP = 32; // 橙色文本
    public static final int TYPE_LOCAL_GRAY_TIP = 64;// 本地创建的灰色文本

    public static final int DOUBLE_CLICK_INTERVAL = 5000;// 两次双击间隔不超过5秒（表示为是同一个）
    private static final long serialVersionUID = 3944835795185837425L;
    public String content;
    public String extend;

    public String chatId;
    public int type;
    public String anchorName;
    public String gift;
    public String receiver; // 接受者昵称
    public String giftName;
    public String imgUrl;
    public int quantity;

    public int productId;

    public int mine;
    public long timestamp;
    public int currentDoubleHit = 1;// 显示用,连击倍数

    public long giftShowTime; // 用来记录当前礼物正显示的时间

    public int giftDoubleHitShowTime;

    public String userIconUrl;

    public int displayTime;

    public long addTime;

    /**
     * Writes from this into other, the reverse of BaseChat.copy; nick, extendUserName and addTime
     * are not copied. It overloads rather than overrides BaseChat.copy, so the argument's static
     * type picks which one runs.
     */
    public void copy(ChatItem other) {
        other.username = this.username;
        other.name = this.name;
        other.content = this.content;
        other.extend = this.extend;
        other.type = this.type;
        other.imgUrl = this.imgUrl;
        other.mine = this.mine;
        other.quantity = this.quantity;
        other.productId = this.productId;
        other.timestamp = this.timestamp;
        other.currentDoubleHit = this.currentDoubleHit;
        other.chatId = this.chatId;
        other.anchorName = this.anchorName;
        other.uid = this.uid;
        other.headimg = this.headimg;
        other.level = this.level;
        other.gift = this.gift;
        other.receiver = this.receiver;
        other.userIconUrl = this.userIconUrl;
        other.displayTime = this.displayTime;
        other.giftName = this.giftName;
        other.giftShowTime = this.giftShowTime;
        other.giftDoubleHitShowTime = this.giftDoubleHitShowTime;
    }

    @Override
    public long save() {
        // Set only while addTime is still 0, so later saves of the same item keep the first time.
        if (addTime == 0)
            addTime = System.currentTimeMillis();
        long row = super.save();
        // Observers are notified only when the save returned a positive row id.
        if (row > 0) // 保存成功时通知数据改变
            GameShowApp.getContext().getContentResolver().notifyChange(NOTIFICATION_URI, null);
        return row;
    }

}
