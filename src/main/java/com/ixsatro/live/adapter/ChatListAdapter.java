/*
 * Binds a room's chat history to an Android list, turning each message into one styled line of
 * text inside a single TextView per row. setRoomJid loads the message list from DsXmppService.
 * getView then reads the sender's extras, picks a branch by the message type and builds the line
 * with a ColorTextBuilder, using shared helpers that append role icons, rank badges, an avatar and
 * a coloured nick. Images arrive asynchronously through Glide into placeholder drawables that
 * redraw when loaded. Long-clicks reported by the builder are forwarded to a MunePopListener, and
 * isOwnRoom switches most fixed text to white.
 */
package com.ixsatro.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ds.xmpp.extend.message.DsXmppService;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.view.ColorTextBuilder;
import com.ixsatro.common.view.MaskImgDrawable;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.util.LiveColors;
import com.ixsatro.live.util.UserLevels;

import java.util.ArrayList;
import java.util.HashMap;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

/**
 * Registers itself as the ColorTextBuilder click listener in getView, so clicks and long-clicks on
 * a built line come back to onItemClick and onItemLongClick.
 */
public class ChatListAdapter extends BaseAdapter implements ColorTextBuilder.ClickListener {
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    private static int MAX_TEXT_WIDTH = 200;
    private static int MAX_LINE_COUNT = 20;
    /**
     * Pixel sizes computed once in the constructor from 20dp and 65dp. smallIconSize is the
     * gift-icon edge and the avatar height, and avatarSize is the avatar width.
     */
    private int smallIconSize;
    private int avatarSize;
    private String roomName;
    /**
     * Key passed to DsXmppService both for loading history and for sending; set through
     * setRoomJid.
     */
    private String roomJid;
    /**
     * Nick of the locally stored user, if one is loaded in the constructor. getView and the
     * helpers work with a local nick parsed from each message instead.
     */
    private String nick;
    /**
     * When true, most fixed text is drawn white, combo counts turn red, and activity-award lines
     * do not open the forum on click.
     */
    private boolean isOwnRoom;
    /**
     * Only used as the fallback row background when no type-specific or enter-room background
     * applies.
     */
    private boolean highlightBackground = false;
    /**
     * Index order is fixed by initIconsAndColors: 0 super admin, 1 room admin, 2 anchor, matching
     * Affiliation sa, admin and owner in the append helpers.
     */
    private ArrayList<Drawable> levelIcons;
    /**
     * Four colours read by index everywhere: 0 for the neutral text of welcome lines, 1 for
     * highlighted names and values, 2 for the default nick in appendUserNameLine, 3 for body and
     * system text.
     */
    private ArrayList<Integer> levelColors;
    private MunePopListener muneListener;
    private Context context;
    /**
     * Must be set before any gift message (type 1) is bound, because appendGift calls getProduct
     * on it without a null check.
     */
    private GiftManager giftManager;
    /**
     * Null until setRoomJid runs; getCount treats null as empty. The adapter reads this list
     * directly for every position.
     */
    private ArrayList<DsMessageInfo> chatMessages;

    /**
     * Creates the list on first call and returns the same instance afterwards, so callers share
     * and mutate one list.
     */
    public ArrayList<DsMessageInfo> getPendingMessages() {
        if(pendingMessages==null){
            pendingMessages =new ArrayList<>();
        }
        return pendingMessages;
    }

    private ArrayList<DsMessageInfo> pendingMessages;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public void refresh() {
    }

    /**
     * Hands the message to DsXmppService under the current roomJid with the flag true, then asks
     * the list to rebind. roomJid should be set first.
     */
    public void sendMessage(DsMessageInfo msg) {
        DsXmppService.addExtendMessage(roomJid, msg, true);
        notifyDataSetChanged();
    }

    public void setGiftManager(GiftManager giftManager) {
        this.giftManager = giftManager;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Replaces the backing list with the room's history but does not call notifyDataSetChanged;
     * the caller must trigger a rebind if rows are already shown.
     */
    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
        chatMessages = DsXmppService.getHistory(roomJid);
    }

    /**
     * Read during getView, so a change only shows on the next bind of each row.
     */
    public void setHighlightBackground(boolean value) {
        highlightBackground = value;
    }

    /**
     * Receives the message, the clicked view and the row position when a line is long-clicked.
     */
    public interface MunePopListener {
        void showMunePop(DsMessageInfo base, View mAnchor, int position);
    }

    /**
     * Loads the current user's nick if one is stored, converts the icon sizes, and preloads icons
     * and colours. The preload must happen here because every getView branch indexes levelColors.
     */
    public ChatListAdapter(Context context, boolean isOwnRoom, MunePopListener listener) {
        this.context = context;
        this.isOwnRoom = isOwnRoom;
        this.muneListener = listener;
        User user = UserController.getInstance(this.context).loadUser();
        if (user != null) {
            this.nick = user.getNick();
        }
        smallIconSize = DensityUtils.dpToPx(this.context, 20.0F);
        avatarSize = DensityUtils.dpToPx(this.context, 65.0F);
        initIconsAndColors();
    }

    /**
     * The order of the add calls is the index contract relied on by every levelIcons.get and
     * levelColors.get call below; inserting an entry would shift all colours and icons.
     */
    private void initIconsAndColors() {
        levelIcons = new ArrayList<>();
        levelIcons.add(context.getResources().getDrawable(R.drawable.icon_super_admin));
        levelIcons.add(context.getResources().getDrawable(R.drawable.icon_room_admin));
        levelIcons.add(context.getResources().getDrawable(R.drawable.icon_anchor));

        levelColors = new ArrayList<>();
        levelColors.add(context.getResources().getColor(R.color.color_666666));
        levelColors.add(context.getResources().getColor(R.color.color_dashen));
        levelColors.add(context.getResources().getColor(R.color.color_0099ff));
        levelColors.add(context.getResources().getColor(R.color.color_333333));
    }

    @Override
    public int getCount() {
        // Returning 0 while chatMessages is null lets the list attach before a room is chosen.
        return chatMessages == null ? 0 : chatMessages.size();
    }

    /**
     * No bounds or null check; the index is expected to come from a position below getCount.
     */
    public DsMessageInfo getMessage(int index) {
        return chatMessages.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when messages are inserted ahead
        // of a row.
        return position;
    }


    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled view; otherwise the cached holder is reused and
        // every field set below must be overwritten to clear the previous row's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view2, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.textView = textView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DsMessageInfo msgContent = getMessage(position);
        // A fresh builder per bind; the position and message stored on it are what the click
        // callbacks later receive.
        ColorTextBuilder builder = new ColorTextBuilder();
        builder.setClickListener(this);
        builder.setPosition(position);
        builder.setMessage(msgContent);

        Affiliation affiliation;
        // Defaults used when there is no UserInfo or no extras: zero badges and an empty avatar
        // URL make every badge and avatar helper append nothing.
        int dwLv = 0;
        String userName;
        boolean needShowEnterRoomIcon = false;

        int channel = 0;

        String avatarUrl = "";


        affiliation = msgContent.getAffiliation();

        int colorNick = 0;//昵称颜色
        int gold = 0;

        int levelLive = 0;
        int levelSingIn = 0;

        ExtendInfo extendInfo = msgContent.getExtend();
        UserInfo userInfo = extendInfo.getUser();
        // Sender attributes come from UserInfo extras keyed by string; each numeric value is
        // parsed with FormatUtil.stringToInt.
        if (userInfo != null) {
            userName = userInfo.getNick();
            HashMap<String, String> data = userInfo.getExtras();
            if (data != null) {
                dwLv = FormatUtil.stringToInt(data.get("dwlv"));
                channel = FormatUtil.stringToInt(data.get("enter_privilege"));
                colorNick = FormatUtil.stringToInt(data.get("color_name"));
                // Can become null when the key is absent; appendAvatar checks with
                // TextUtils.isEmpty, which accepts null.
                avatarUrl = data.get("id_card");

                levelLive = FormatUtil.stringToInt(data.get("liverank"));
                levelSingIn = FormatUtil.stringToInt(data.get("richrank"));
                gold = FormatUtil.stringToInt(data.get("sign_flag"));
            }
        } else {
            // Without UserInfo only the nickname is known, so the line is built with no badges,
            // avatar or name colour.
            userName = msgContent.getNickname();
        }

        // The nick arrives escaped from XMPP and is unescaped before being shown.
        String nick = EscapeUtils.unescape(userName);
        // A positive tier enables the enter-room drawable in welcome lines and selects the tip
        // background at the end of getView.
        int enterRoomLevel = UserLevels.getLevelTier(dwLv);

        MsgInfo msg = extendInfo.getMsg();
        int msgType = msg.getType();

        // The type is stored on the TextView because the click listener set by appendActivityAward
        // stays attached when the view is recycled for another message; the listener reads this
        // tag to act only on type 111.
        viewHolder.textView.setTag(R.id.live_chat_data_msg_type, msgType);
        String msgText = msg.getContext();

        // Each branch fills the builder for one message type. Types not listed leave the builder
        // empty, but the text and background are still reset below.
        if (msgType == -10) {
            builder.appendText("正在进入直播间...", levelColors.get(1));
        } else if (msgType == -3) {
            builder.appendText("系统提示：进入聊天室失败，正在帮您重连...", Color.RED);
        } else if (msgType == -12) {
            builder.appendText("系统提示：进入聊天室失败,当前网络不可用！", Color.RED);
        } else if (msgType == -13) {
            builder.appendText("系统提示：进入聊天室失败", Color.RED);
        } else if (msgType == 0) { // 普通消息
            int color = FormatUtil.stringToInt(msg.getExtra("color"));
            appendChatMessage(msgContent.isGifted(), builder, nick, affiliation, msgText, dwLv, color, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        } else if (1 == msgType) {
            // The cast inside appendGift depends on this instanceof check; a type-1 message with
            // another MsgInfo class renders as an empty line.
            if (msg instanceof DsGiftExtend) {
                appendGift(builder, nick, msgContent.isGifted(), msgContent);
            }
        } else if (2 == msgType) {
            // Type 2 adds a colon after the nick; types 3, 4 and 5 use appendNamedLineAlt, which
            // omits it.
            appendNamedLine(msgContent.isGifted(), builder, nick, affiliation, msgText, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        } else if (3 == msgType) {
            appendNamedLineAlt(msgContent.isGifted(), builder, nick, affiliation, msgText, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        } else if (4 == msgType) {
            appendNamedLineAlt(msgContent.isGifted(), builder, nick, affiliation, msgText, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        } else if (5 == msgType) {
            appendNamedLineAlt(msgContent.isGifted(), builder, nick, affiliation, msgText, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        } else if (100 == msgType) {
            // Type 100 shows the message text alone in levelColors[1], with no sender prefix.
            builder.appendText(msgText, levelColors.get(1));
        } else if (110 == msgType) {
            appendLevelUp(builder, nick, dwLv);
        } else if (111 == msgType) {
            appendActivityAward(builder, nick, msg, viewHolder.textView);
        } else if (msgType == -14) { // 进入房间
            if (userInfo != null) {
                if (enterRoomLevel > 0) {
                    builder.appendDrawable(context.getResources().getDrawable(R.drawable.ds_live_enter_room));
                }
                // Welcome lines place the affiliation icon first, then the sign flag, live rank,
                // rich rank, special level, avatar and nick, in the same order as appendUserLine.
                builder.appendText("欢迎 ", isOwnRoom ? Color.WHITE : levelColors.get(0));
                if (affiliation == Affiliation.admin) {
                    builder.appendDrawable(levelIcons.get(1));
                    builder.appendText(" ");
                } else if (affiliation == Affiliation.owner) {
                    builder.appendDrawable(levelIcons.get(2));
                    builder.appendText(" ");
                }
                appendSignFlag(gold, builder);
                appendLiveRankIcon(levelLive, builder);
                appendRichRankIcon(levelSingIn, builder);
                appendSpecialLevelIcon(dwLv, builder);
                appendAvatar(avatarUrl, builder);
                // Name colour priority: a positive name-card value wins, then the noble colour for
                // noble levels, otherwise a bold nick in levelColors[1].
                if (colorNick > 0) {
                    builder.appendText(nick, context.getResources().getColor(LiveColors.getNameCardColor(colorNick)), true);
                } else if (UserLevels.isNobleLevel(dwLv)) {
                    builder.appendText(nick, context.getResources().getColor(R.color.colors_nick_name), true);
                } else {
                    builder.appendBold(nick, levelColors.get(1));
                }
                builder.appendText(" 进入直播间", isOwnRoom ? Color.WHITE : levelColors.get(0));
                // Marks the row as a welcome line so the enter-room backgrounds below can apply.
                needShowEnterRoomIcon = true;
            }
        } else if (msgType == -1) {
            // A gifted -1 message shows a fixed status line that differs between the user's own
            // room and another room. Otherwise it renders the same welcome line as -14.
            if (msgContent.isGifted()) {
                if (isOwnRoom)
                    builder.appendText("直播已经开启！", levelColors.get(1));
                else
                    builder.appendText("进入直播间成功！", levelColors.get(1));
            } else if (userInfo != null) {
                if (enterRoomLevel > 0) {
                    builder.appendDrawable(context.getResources().getDrawable(R.drawable.ds_live_enter_room));
                }
                builder.appendText("欢迎 ", isOwnRoom ? Color.WHITE : levelColors.get(0));
                if (affiliation == Affiliation.admin) {
                    builder.appendDrawable(levelIcons.get(1));
                    builder.appendText(" ");
                } else if (affiliation == Affiliation.owner) {
                    builder.appendDrawable(levelIcons.get(2));
                    builder.appendText(" ");
                }
                appendSignFlag(gold, builder);
                appendLiveRankIcon(levelLive, builder);
                appendRichRankIcon(levelSingIn, builder);
                appendSpecialLevelIcon(dwLv, builder);
                appendAvatar(avatarUrl, builder);
                if (colorNick > 0) {
                    builder.appendText(nick, context.getResources().getColor(LiveColors.getNameCardColor(colorNick)), true);
                } else if (UserLevels.isNobleLevel(dwLv)) {
                    builder.appendText(nick, context.getResources().getColor(R.color.colors_nick_name), true);
                } else {
                    builder.appendBold(nick, levelColors.get(1));
                }
                builder.appendText(" 进入直播间", isOwnRoom ? Color.WHITE : levelColors.get(0));
                needShowEnterRoomIcon = true;
            }
        } else if (msgType == -2) {
            // For an affiliation change, getText supplies the actor's name, getRoomAffiliation
            // supplies the actor's role, and the message's current affiliation is passed on as the
            // new one.
            Affiliation oldAffiliation = msgContent.getPreviousAffiliation();
            String oldRole = msgContent.getText();
            Affiliation role = msgContent.getRoomAffiliation();
            boolean isWhite = isOwnRoom;
            // Own-room lines use the white variant, which keeps the same wording with white text.
            if (isWhite)
                appendAffiliationChangeLight(builder, nick, msgContent.isGifted(), oldAffiliation, affiliation, oldRole, role);
            else
                appendAffiliationChange(builder, nick, msgContent.isGifted(), oldAffiliation, affiliation, oldRole, role);
        }

        // Without LinkMovementMethod the TextView ignores taps on clickable spans, so builder
        // click callbacks would never fire.
        viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());

        viewHolder.textView.setText(builder.build());

        // A background is set on every bind because rows are recycled. Priority is level-up and
        // activity-award first, then a positive enter_privilege, then the enter-room tier, then
        // highlight, otherwise transparent. For example, a welcome line with channel 0 and tier 2
        // gets UserLevels.getEnterRoomTipIcon(2).
        if (msgType == 110 || msgType == 111) {
            viewHolder.textView.setBackgroundResource(R.drawable.ds_user_lvlup_bg);
        } else if (needShowEnterRoomIcon && channel > 0) {
            viewHolder.textView.setBackgroundResource(R.drawable.ds_enter_room_tip_prop);
        } else if (needShowEnterRoomIcon && enterRoomLevel > 0) {
            int resId = UserLevels.getEnterRoomTipIcon(enterRoomLevel);
            viewHolder.textView.setBackgroundResource(resId);
        } else if (highlightBackground) {
            viewHolder.textView.setBackgroundResource(R.drawable.chat_item_bg);
        } else {
            viewHolder.textView.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }

    /**
     * Builds the level-up notice. The level text is the SdkUtil title and star for userlv,
     * followed by a unit suffix, all in levelColors[1].
     */
    private void appendLevelUp(ColorTextBuilder builder, String nick, int userlv) {
        builder.appendText("系统提示：", levelColors.get(1));
        builder.appendText("恭喜啦！", isOwnRoom ? Color.WHITE : levelColors.get(0));
        builder.appendText(nick, levelColors.get(1));
        builder.appendText("的段位升级到", isOwnRoom ? Color.WHITE : levelColors.get(0));
        builder.appendText(SdkUtil.getLevelTitle(userlv) + SdkUtil.getLevelStar(userlv) + "级", levelColors.get(1));
        builder.appendText("啦！", isOwnRoom ? Color.WHITE : levelColors.get(0));
    }

    /**
     * Builds the activity-award notice from the message extras event, award, count and url, with
     * the award and count shown as "award*count". It also wires a click on the whole TextView to
     * open the url.
     */
    private void appendActivityAward(ColorTextBuilder builder, String nick, MsgInfo msg, final TextView tv) {
        String event = msg.getExtra("event");
        String award = msg.getExtra("award");
        String count = msg.getExtra("count");
        final String url = msg.getExtra("url");
        builder.appendText("系统提示：", levelColors.get(1));
        builder.appendText("恭喜", isOwnRoom ? Color.WHITE : levelColors.get(0));
        builder.appendText(nick, levelColors.get(1));
        builder.appendText("在", isOwnRoom ? Color.WHITE : levelColors.get(0));
        builder.appendText(event, levelColors.get(1));
        builder.appendText("活动中获得 ", isOwnRoom ? Color.WHITE : levelColors.get(0));
        builder.appendText(award, levelColors.get(1));
        builder.appendText("*", levelColors.get(1));
        builder.appendText(count, levelColors.get(1));
        if(isOwnRoom){
            builder.appendText("奖励", Color.WHITE);
        }else{
            builder.appendText("奖励，点击一起参加吧", levelColors.get(0));
        }
        // A new listener replaces any earlier one each time a type-111 row is bound. The captured
        // url belongs to this message.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in getView before this listener is attached, so it is present
                // when clicked. The forum opens only for type 111, a non-empty url, another user's
                // room and an Activity context.
                Integer type = (Integer) tv.getTag(R.id.live_chat_data_msg_type);
                if (type == 111 && !TextUtils.isEmpty(url) && !isOwnRoom) {
                    if (context instanceof Activity) {
                        ForumActivity.startForum(context, url, "热门活动");
                    }
                }
            }
        });
    }

    /**
     * Renders a gift line: the sender nick, a tips prefix, the formatted count and product name,
     * the product image and an optional combo count. The caller guarantees the message is a
     * DsGiftExtend.
     */
    private void appendGift(ColorTextBuilder builder, String nick, boolean isGifted, DsMessageInfo msgBase) {

        DsGiftExtend gift = (DsGiftExtend) msgBase.getExtend().getMsg();
        int id = gift.getGiftId();
        Product product = giftManager.getProduct(id);
        gift.getReceiver();

        String prefix = "";
        // prefix stays empty when the gift id is not known to giftManager.
        if (product != null) {
            prefix = context.getString(R.string.gift_send_tips, " ");
        }

        // The nick is bold in levelColors[1] in both cases; only the prefix colour differs, white
        // in the own room and the builder default otherwise.
        if (isOwnRoom) {
            builder.appendBold(nick, levelColors.get(1));
            builder.appendText(prefix, Color.WHITE);
        } else {
            builder.appendBold(nick, levelColors.get(1));
            builder.appendText(prefix);
        }


        // An unknown gift id stops here, so the line shows only the nick.
        if (product == null) {
            return;
        }

        // The string resource is formatted with the gift count and the product name.
        String action = context.getString(R.string.the_send_gift, gift.getCount(), product.getName());

        if (isOwnRoom) {
            builder.appendText(action + " ", levelColors.get(1));
        } else {
            builder.appendText(action + " ", levelColors.get(1));
        }

        // The image is a placeholder that Glide fills later, drawn as a smallIconSize square.
        URLDrawable drawable = createUrlImage(product.getImage());
        if (drawable != null) {
            builder.appendImage(drawable, smallIconSize, smallIconSize);
        }else{
            LogUtils.error("test", " get image failed");
        }

        // A combo index above 1 is appended as a count, for example index 3 becomes " 3连击". It is
        // red in the own room and levelColors[1] elsewhere; an index of 0 or 1 adds nothing.
        int index  = msgBase.getIndex();
        if(index > 1){
            if (isOwnRoom) {
                builder.appendText(" " + index +"连击", Color.RED);
            } else {
                builder.appendText(" " + index +"连击", levelColors.get(1));
            }

        }

    }

    /**
     * Describes an affiliation change for another user's room using levelColors[3] for the running
     * text. The phrasing depends on the previous affiliation and, when it was none, on the new
     * one.
     */
    private void appendAffiliationChange(ColorTextBuilder builder, String nick, boolean isGifted,
                                         Affiliation prevAffiliation, Affiliation newAffiliation,
                                         String oldRole, Affiliation role) {
        builder.appendText("系统提示：", levelColors.get(1));
        // When both the actor's name and role are known, the actor is named through
        // appendRoleName; otherwise a passive phrasing without an actor is used.
        if (!TextUtils.isEmpty(oldRole) && role != null) {
            if (prevAffiliation == Affiliation.admin) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("被", levelColors.get(3));
                appendRoleName(builder, oldRole, role);
                builder.appendText("解除房管！", levelColors.get(3));
            } else if (prevAffiliation == Affiliation.outcast) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("被", levelColors.get(3));
                appendRoleName(builder, oldRole, role);
                builder.appendText("解除禁言！", levelColors.get(3));
            } else if (prevAffiliation == Affiliation.none) {
                if (newAffiliation == Affiliation.admin) {
                    builder.appendText("恭喜", levelColors.get(3));
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("被", levelColors.get(3));
                    appendRoleName(builder, oldRole, role);
                    builder.appendText("设为房管!", levelColors.get(3));
                } else if (newAffiliation == Affiliation.outcast) {
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("被", levelColors.get(3));
                    appendRoleName(builder, oldRole, role);
                    builder.appendText("禁言！", levelColors.get(3));
                }
            }
        } else {
            if (prevAffiliation == Affiliation.admin) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("已被解除房管！", levelColors.get(3));
            } else if (prevAffiliation == Affiliation.outcast) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("已被解除禁言！", levelColors.get(3));
            } else if (prevAffiliation == Affiliation.none) {
                if (newAffiliation == Affiliation.admin) {
                    builder.appendText("恭喜", levelColors.get(3));
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("被主播设为房管!", levelColors.get(3));
                } else if (newAffiliation == Affiliation.outcast) {
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("已被禁言！", levelColors.get(3));
                }
            }
        }
    }

    /**
     * Same branching and wording as appendAffiliationChange, with white replacing levelColors[3];
     * getView uses it when isOwnRoom is true.
     */
    private void appendAffiliationChangeLight(ColorTextBuilder builder, String nick, boolean isGifted,
                                         Affiliation prevAffiliation, Affiliation newAffiliation,
                                         String oldRole, Affiliation role) {
        builder.appendText("系统提示：", levelColors.get(1));
        if (!TextUtils.isEmpty(oldRole) && role != null) {
            if (prevAffiliation == Affiliation.admin) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("被", Color.WHITE);
                appendRoleName(builder, oldRole, role);
                builder.appendText("解除房管！", Color.WHITE);
            } else if (prevAffiliation == Affiliation.outcast) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("被", Color.WHITE);
                appendRoleName(builder, oldRole, role);
                builder.appendText("解除禁言！", Color.WHITE);
            } else if (prevAffiliation == Affiliation.none) {
                if (newAffiliation == Affiliation.admin) {
                    builder.appendText("恭喜", Color.WHITE);
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("被", Color.WHITE);
                    appendRoleName(builder, oldRole, role);
                    builder.appendText("设为房管!", Color.WHITE);
                } else if (newAffiliation == Affiliation.outcast) {
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("被", Color.WHITE);
                    appendRoleName(builder, oldRole, role);
                    builder.appendText("禁言！", Color.WHITE);
                }
            }
        } else {
            if (prevAffiliation == Affiliation.admin) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("已被解除房管！", Color.WHITE);
            } else if (prevAffiliation == Affiliation.outcast) {
                builder.appendText(" (" + nick + ") ", levelColors.get(1));
                builder.appendText("已被解除禁言！", Color.WHITE);
            } else if (prevAffiliation == Affiliation.none) {
                if (newAffiliation == Affiliation.admin) {
                    builder.appendText("恭喜", Color.WHITE);
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("被主播设为房管!", Color.WHITE);
                } else if (newAffiliation == Affiliation.outcast) {
                    builder.appendText(" (" + nick + ") ", levelColors.get(1));
                    builder.appendText("已被禁言！", Color.WHITE);
                }
            }
        }
    }

    /**
     * The parameter named nick receives the actor's name (oldRole). A role label is added only for
     * sa, admin or owner, but the name in parentheses is always appended.
     */
    private void appendRoleName(ColorTextBuilder builder, String nick, Affiliation role) {
        if (isOwnRoom){
            if (Affiliation.sa == role) {
                builder.appendText("超管", Color.WHITE);
            } else if (Affiliation.admin == role) {
                builder.appendText("房管", Color.WHITE);
            } else if (Affiliation.owner == role) {
                builder.appendText("主播", Color.WHITE);
            }
        }else{
            if (Affiliation.sa == role) {
                builder.appendText("超管", levelColors.get(3));
            } else if (Affiliation.admin == role) {
                builder.appendText("房管", levelColors.get(3));
            } else if (Affiliation.owner == role) {
                builder.appendText("主播", levelColors.get(3));
            }
        }

        builder.appendText(" (" + nick + ") ", levelColors.get(1));
    }

    /**
     * Chat-message layout. A valid danmu type colours both the nick and the message text from the
     * danmu palette; otherwise it falls back to the standard named line.
     */
    private void appendChatMessage(boolean isGifted, ColorTextBuilder builder, String nick, Affiliation affiliation, String msgText, int dwLv, int danMuType, int colorNick, String avatarUrl, int levelLive, int levelSingIn, int gold) {
        if (LiveColors.isValidDanmuType(danMuType)) {
            nick = nick + "：";
            // Only the first palette entry is used, resolved as a colour resource, for both the
            // nick and the body.
            int[] colors = LiveColors.getDanmuColors(danMuType);
            int nickColor = context.getResources().getColor(colors[0]);
            appendUserLine(isGifted, builder, nick, affiliation, dwLv, nickColor, colorNick, avatarUrl, levelLive, levelSingIn, gold);
            appendBoldIfPresent(builder, msgText, nickColor);
        } else {
            appendNamedLine(isGifted, builder, nick, affiliation, msgText, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        }
    }

    /**
     * Appends nothing for a null or empty message; otherwise the text is bold in the given colour
     * in either room.
     */
    private void appendBoldIfPresent(ColorTextBuilder builder, String msg, int messageColor) {
        if(!TextUtils.isEmpty(msg))
            if(isOwnRoom){
                builder.appendBold(msg,  messageColor);
            }else {
                builder.appendBold(msg, messageColor);
            }
    }

    /**
     * Appends a full-width colon before the nick is truncated, so the colon counts toward the
     * 8-character limit and survives in the kept tail.
     */
    private void appendNamedLine(boolean isGifted, ColorTextBuilder builder, String nick, Affiliation affiliation, String msg, int dwLv, int colorNick, String avatarUrl, int levelLive, int levelSingIn, int gold) {
        nick = nick + "：";
        appendUserNameLine(isGifted, builder, nick, affiliation, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        appendTitle(builder, msg);
    }

    /**
     * Same as appendNamedLine but leaves the nick without a colon.
     */
    private void appendNamedLineAlt(boolean isGifted, ColorTextBuilder builder, String nick, Affiliation affiliation, String msg, int dwLv, int colorNick, String avatarUrl, int levelLive, int levelSingIn, int gold) {
        appendUserNameLine(isGifted, builder, nick, affiliation, dwLv, colorNick, avatarUrl, levelLive, levelSingIn, gold);
        appendTitle(builder, msg);
    }

    /**
     * Empty or null text adds nothing. Otherwise the text is bold, white in the own room and
     * levelColors[3] elsewhere.
     */
    private void appendTitle(ColorTextBuilder builder, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if(isOwnRoom){
                builder.appendBold(msg, Color.WHITE);
            }else {
                builder.appendBold(msg,levelColors.get(3));
            }

        }
    }

    /**
     * Appends the affiliation icon, badges, avatar and nick for danmu messages; messageColor is
     * the nick colour unless a name card is set.
     */
    private void appendUserLine(boolean isGifted, ColorTextBuilder builder, String content, Affiliation affiliation, int dwLv, int messageColor, int colorNick, String avatarUrl, int levelLive, int levelSingIn, int gold) {
        // 过长的昵称只保留前4位和后4位
        if (content != null && content.length() > 8) {
            // Keeps the first and last four characters. For example "ABCDEFGH：" (9 chars) becomes
            // "ABCD...FGH：".
            String left = content.substring(0, 4);
            String right = content.substring(content.length() - 4);
            content = left + "..." + right;
        }

        boolean isNoble = UserLevels.isNobleLevel(dwLv);

        // Gifted and non-gifted messages show the same three icons; gifted ones reuse the
        // preloaded drawables, while others pass a resource id to the builder.
        if (isGifted) {
            if (Affiliation.sa == affiliation) {
                builder.appendDrawable(levelIcons.get(0));
                builder.appendText(" ");
            } else if (Affiliation.admin == affiliation) {
                builder.appendDrawable(levelIcons.get(1));
                builder.appendText(" ");
            } else if (Affiliation.owner == affiliation) {
                builder.appendDrawable(levelIcons.get(2));
                builder.appendText(" ");
            }
        } else {
            if (Affiliation.sa == affiliation) {
                builder.appendDrawable(context, R.drawable.icon_super_admin);
                builder.appendText(" ");
            } else if (Affiliation.admin == affiliation) {
                builder.appendDrawable(context, R.drawable.icon_room_admin);
                builder.appendText(" ");
            } else if (Affiliation.owner == affiliation) {
                builder.appendDrawable(context, R.drawable.icon_anchor);
                builder.appendText(" ");
            } else {
                LogUtils.debug("System.out", "content = " + content);
            }
        }
        // Badge order is fixed: sign flag, live rank, rich rank, special level, then avatar. Each
        // helper appends nothing when its value is absent.
        appendSignFlag(gold, builder);
        appendLiveRankIcon(levelLive, builder);
        appendRichRankIcon(levelSingIn, builder);
        appendSpecialLevelIcon(dwLv, builder);
        appendAvatar(avatarUrl, builder);
        // A positive name-card value overrides messageColor and passes true as the flag; otherwise
        // the noble flag is passed through.
        if (colorNick > 0) {
            builder.appendText(content, context.getResources().getColor(LiveColors.getNameCardColor(colorNick)), true);
        } else {
            builder.appendText(content, messageColor, isNoble);
        }
    }

    /**
     * Variant of appendUserLine with its own nick colours: levelColors[2] by default,
     * levelColors[1] for gifted messages, the noble colour for noble levels, and the name-card
     * colour above all of them.
     */
    private void appendUserNameLine(boolean isGifted, ColorTextBuilder builder, String content, Affiliation affiliation, int dwLv, int colorNick, String avatarUrl, int levelLive, int levelSingIn, int gold) {
        // 过长的昵称只保留前4位和后4位
        if (content != null && content.length() > 8) {
            String left = content.substring(0, 4);
            String right = content.substring(content.length() - 4);
            content = left + "..." + right;
        }

        boolean isNoble = UserLevels.isNobleLevel(dwLv);

        int textColor = levelColors.get(2);
        if (isGifted) {
            if (Affiliation.sa == affiliation) {
                builder.appendDrawable(levelIcons.get(0));
                builder.appendText(" ");
            } else if (Affiliation.admin == affiliation) {
                builder.appendDrawable(levelIcons.get(1));
                builder.appendText(" ");
            } else if (Affiliation.owner == affiliation) {
                builder.appendDrawable(levelIcons.get(2));
                builder.appendText(" ");
            }
            textColor = levelColors.get(1);
        } else {
            if (Affiliation.sa == affiliation) {
                builder.appendDrawable(context, R.drawable.icon_super_admin);
                builder.appendText(" ");
            } else if (Affiliation.admin == affiliation) {
                builder.appendDrawable(context, R.drawable.icon_room_admin);
                builder.appendText(" ");
            } else if (Affiliation.owner == affiliation) {
                builder.appendDrawable(context, R.drawable.icon_anchor);
                builder.appendText(" ");
            } else {
                LogUtils.debug("System.out", "content = " + content);
            }
        }
        appendSignFlag(gold, builder);
        appendLiveRankIcon(levelLive, builder);
        appendRichRankIcon(levelSingIn, builder);
        appendSpecialLevelIcon(dwLv, builder);
        appendAvatar(avatarUrl, builder);
        if (colorNick > 0) {
            builder.appendText(content, context.getResources().getColor(LiveColors.getNameCardColor(colorNick)), true);
        } else if (isNoble) {
            builder.appendText(content, context.getResources().getColor(R.color.colors_nick_name), isNoble);
        } else {
            builder.appendText(content, textColor, isNoble);
        }
    }

    private void appendSignFlag(int gold, ColorTextBuilder builder) {
        // Draws the sign flag for any positive value of the sign_flag extra.
        if (gold > 0) {
            builder.appendDrawable(context, R.drawable.live_sign_flag);
        }
    }

    /**
     * Appends a live-rank badge only for a positive rank whose lookup yields a positive resource
     * id; a zero id means no icon.
     */
    private void appendLiveRankIcon(int levelLive, ColorTextBuilder builder) {
        if (levelLive > 0) {
            int res = SdkUtil.getLiveWorkhardTopIcon(context, levelLive);
            if (res > 0) {
                builder.appendDrawable(context, res);
                builder.appendText(" ");
            }
        }
    }

    /**
     * Same rule as the live rank, using the rich-rank lookup for the richrank extra.
     */
    private void appendRichRankIcon(int levelSingIn, ColorTextBuilder builder) {
        if (levelSingIn > 0) {
            int res = SdkUtil.getLiveRichmanTopIcon(context, levelSingIn);
            if (res > 0) {
                builder.appendDrawable(context, res);
                builder.appendText(" ");
            }
        }
    }

    /**
     * There is no level pre-check here; whether an icon appears depends only on the looked-up
     * resource id being positive, so dwLv 0 is passed straight to SdkUtil.
     */
    private void appendSpecialLevelIcon(int dwLv, ColorTextBuilder builder) {
        int res = SdkUtil.getSpecialLevelIcon(context, dwLv);
        if (res > 0) {
            builder.appendDrawable(context, res);
            builder.appendText(" ");
        }
    }

    /**
     * Appends nothing for a null or empty URL. The avatar is drawn avatarSize wide and
     * smallIconSize tall, then followed by a space.
     */
    private void appendAvatar(String avatarUrl, ColorTextBuilder builder) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            MaskImgDrawable drawable = createMaskAvatar(avatarUrl);
            if (drawable != null) {
                builder.appendImage(drawable, avatarSize, smallIconSize);
                builder.appendText(" ");
            }
        }
    }

    /**
     * Returns an empty MaskImgDrawable at once and starts a Glide preload that caches the source
     * on disk. When the image arrives, it becomes the mask drawable and invalidateSelf prompts a
     * redraw of the already-built text.
     */
    private MaskImgDrawable createMaskAvatar(String avatarUrl) {
        final MaskImgDrawable drawable = new MaskImgDrawable(context);
        Glide.with(context)
                .load(avatarUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure as usual; the placeholder
                        // simply stays empty.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (drawable != null) {
                            drawable.setMaskDrawable(glideDrawable);
                            drawable.invalidateSelf();
                        }
                        // Returning false lets Glide complete its normal handling after the image
                        // has been copied into the placeholder.
                        return false;
                    }
                }).preload();
        return drawable;
    }

    /**
     * Same asynchronous pattern as createMaskAvatar, but the loaded image is set as the
     * URLDrawable's content; used for gift product images.
     */
    private URLDrawable createUrlImage(String urlStr) {
        final URLDrawable drawable =new URLDrawable(context);
        Glide.with(context)
                .load(urlStr)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (drawable != null) {
                            drawable.setDrawable(glideDrawable);
                            drawable.invalidateSelf();
                        }
                        return false;
                    }
                }).preload();
        return drawable;
    }

    @Override
    public void onItemClick(BaseChat chat, View view, int position) {
        LogUtils.info(TAG, "clickclickclick");
    }

    @Override
    public void onItemLongClick(DsMessageInfo message, View view, int position) {
        LogUtils.info(TAG, "clickclickclick");
        if(muneListener!=null){
            muneListener.showMunePop(message, view, position);
        }
    }
}
