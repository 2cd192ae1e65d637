/*
 * Runs a viewer's live room. The static start methods pack a LiveInfo into the intent; onCreate
 * builds the gift manager, anchor card, chat list, gift views and task chest, then asks the server
 * to enter the anchor's house. The server's LiveInfo replaces the passed one and drives everything
 * after it: the card, the follow text, the chest task, joining the XMPP chat room and playing the
 * stream URL. Chat runs through DsMessageApi keyed by roomId; roomListener redraws the list,
 * tracks the viewer's affiliation for the admin button and routes gift messages to the in-room
 * animator or the marquee. A gift goes to the server first; on success the viewer's balance is
 * saved and a gift message is sent to the room, while the landscape flag, set from configuration
 * changes, picks the layout, chest views and dialogs.
 */
package com.ixsatro.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsExtendParser;
import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.view.ChangeNameCardDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.adapter.ChatListAdapter;
import com.ixsatro.live.fragment.LiveAnchorInfoFragment;
import com.ixsatro.live.gift.GiftChatAnimator;
import com.ixsatro.live.gift.GiftDialog;
import com.ixsatro.live.gift.GiftDialog2;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.view.TaskChestController;
import com.ixsatro.live.widget.AuthorityDialog;
import com.ixsatro.live.widget.HorAuthorityDialog;
import com.ixsatro.live.widget.RoomChatUserDialog;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;

/**
 * 直播间: plays the anchor's live stream, shows the anchor's card, the room's chat (its XMPP room,
 * xmpp_live_chat_id) and lets the viewer follow the anchor and give gifts.
 * It is started with a LiveInfo that may hold no more than the anchor id; entering the room loads
 * the rest.
 */
public class LiveVideoActivity extends BasePlayerActivity implements ChatListAdapter.MunePopListener {
    private static final String TAG = LiveVideoActivity.class.getSimpleName();
    private static final String EXTRA_LIVE = "live";
    /** What a report of a live room is, to the server's report. */
    private static final int REPORT_TYPE_LIVE = 6;

    private LiveInfo liveInfo;
    private LiveAnchorInfoFragment anchorInfoFragment;
    private GiftManager giftManager;
    private View giftButton;
    private TextView followButton;
    private DsMessageApi messageApi;
    /**
     * Null until joinChatRoom runs; non-null means the listener is registered and the room
     * entered, which onDestroy and the send paths rely on.
     */
    private String roomId;
    private ChatListAdapter chatAdapter;
    private ListView chatListView;
    private EditText chatEditText;
    private View chatSendButton;
    private RoomChatUserDialog userDialog;
    /**
     * The chat line whose sender the open user card acts on.
     */
    private DsMessageInfo selectedChat;
    /**
     * The viewer's own affiliation in the chat room, null until the service reports it; null
     * counts as neither owner nor admin.
     */
    private Affiliation affiliation;
    private GiftChatAnimator giftAnimator;
    private GlobalGiftMarquee giftMarquee;
    private TaskChestController taskChest;
    private View adminButton;
    private View reportButton;
    private AuthorityDialog authorityDialog;
    private HorAuthorityDialog horAuthorityDialog;
    /** The player full screen (landscape), the room's panel hidden. */
    private boolean landscape;

    public static void start(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra(EXTRA_LIVE, liveInfo);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, LiveInfo liveInfo) {
        start(context, liveInfo);
    }

    public static void start(Context context, int anchorId, int gameId) {
        // The anchor id is also the room's house id.
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_id(anchorId);
        liveInfo.setAnchor_house_id(anchorId);
        // Only the ids are set; enterRoom fills in the rest from the server before the chat or
        // stream is used.
        liveInfo.setCid(gameId);
        start(context, liveInfo);
    }

    public static void startLive(Context context, int uid, int gameId) {
        start(context, uid, gameId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be present: enterRoom reads its anchor id right away.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE);
        giftManager = new GiftManager(this);
        giftManager.setApiClient(httpManager);
        // showGift drops a gift message whose product the manager cannot find, so incoming gifts
        // are looked up through this list.
        giftManager.loadGifts();

        anchorInfoFragment = new LiveAnchorInfoFragment();
        anchorInfoFragment.setUserItemClickListener(new LiveAnchorInfoFragment.OnUserItemClickListener() {
            @Override
            public void onUserItemClick() {
                // Reads the field at tap time, so after enterRoom it uses the server's anchor uid,
                // parsed from its string form.
                PlayerPageActivity.startForAnchor(context, liveInfo.getAnchor_id(), FormatUtil.stringToInt(liveInfo.getUid()));
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.live_anchor_info_layout, anchorInfoFragment).commit();
        giftButton = findViewById(R.id.btn_live_gift);
        giftButton.setOnClickListener(this);
        followButton = (TextView) findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);
        adminButton = findViewById(R.id.btn_room_admin);
        adminButton.setOnClickListener(this);
        reportButton = findViewById(R.id.btn_report);
        reportButton.setOnClickListener(this);

        messageApi = DsMessageApi.getInstance(getApplication());
        // Passing this as the pop listener routes long presses on chat lines to showMunePop.
        chatAdapter = new ChatListAdapter(this, false, this);
        chatAdapter.setGiftManager(giftManager);
        chatListView = (ListView) findViewById(R.id.lv_chat);
        chatListView.setAdapter(chatAdapter);
        chatEditText = (EditText) findViewById(R.id.et_chat);
        chatSendButton = findViewById(R.id.btn_chat_send);
        chatSendButton.setOnClickListener(this);
        userDialog = new RoomChatUserDialog(this);
        // The dialog's toggles act on selectedChat through userActionListener.
        userDialog.setListener(userActionListener);
        giftAnimator = new GiftChatAnimator(this, (LinearLayout) findViewById(R.id.ll_gift_anim));
        giftMarquee = (GlobalGiftMarquee) findViewById(R.id.global_gift_marquee);
        giftMarquee.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
        giftMarquee.setCallBack(new GlobalGiftMarquee.MarqueeCallback() {
            // The chat id is used as the anchor id of the new room, with game 0, and this room
            // then closes, so onDestroy leaves its chat.
            @Override
            public void onChatClick(int chatId) {
                // The gift was given in another live: tapping it goes there.
                start(context, chatId, 0);
                finish();
            }

            @Override
            public void onMarqueeEmpty() {
            }
        });
        taskChest = new TaskChestController(this);
        taskChest.bindViews((ImageButton) findViewById(R.id.ib_task_chest), (RoundProgressBar) findViewById(R.id.rpb_task_chest),
                (ImageButton) findViewById(R.id.ib_task_chest_hor), (RoundProgressBar) findViewById(R.id.rpb_task_chest_hor),
                (TextView) findViewById(R.id.tv_task_chest_time), (TextView) findViewById(R.id.tv_task_chest_time_hor),
                (TextView) findViewById(R.id.tv_task_chest_tip));
        taskChest.setListener(new TaskChestController.ChestRewardListener() {
            @Override
            public void onRewardSaved() {
            }
        });
        // Called last so every view and controller the reply touches already exists.
        enterRoom();
    }

    private void enterRoom() {
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        // A viewer who is not logged in enters with uid 0.
        int uid = user == null ? 0 : user.getUid();
        httpManager.enterAnchorHouse(liveInfo.getAnchor_id(), uid, new Callback<LiveInfoResult>() {
            @Override
            public void onCallback(LiveInfoResult result) {
                // The reply may arrive after the screen closed; touching its views then is
                // skipped.
                if (isActivityDestroyed()) {
                    return;
                }
                LiveInfo info = result.getLiveInfo();
                // With no LiveInfo the server's message is shown and the room stays without chat
                // or stream.
                if (info == null) {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                    return;
                }
                // Stored before the calls below, which read the chat room id, anchor id and stream
                // URL from it.
                liveInfo = info;
                anchorInfoFragment.refreshData(liveInfo);
                showFollowState();
                taskChest.setLiveTask(liveInfo.getLive_task());
                joinChatRoom();
                playLive();
            }
        });
    }

    /**
     * The room's chat: its messages are kept by the XMPP service under the room id, which the
     * adapter shows; the listener is registered before entering so the entry messages reach it.
     */
    private void joinChatRoom() {
        // The app's login gives the message service its account; a viewer who is not logged in
        // watches without the chat.
        if (TextUtils.isEmpty(liveInfo.getXmpp_live_chat_id()) || UserController.getInstance(getApplicationContext()).loadUser() == null) {
            return;
        }
        roomId = liveInfo.getXmpp_live_chat_id();
        chatAdapter.setRoomJid(roomId);
        chatAdapter.setRoomName(liveInfo.getName());
        messageApi.registerListener(roomId, roomListener);
        messageApi.enterRoom(roomId);
    }

    private final DsXmppServiceImpl.RoomCallback roomListener = new DsXmppServiceImpl.RoomCallback() {
        @Override
        public void onRoomOccupantsReceived(List<Occupant> occupants) {
        }

        @Override
        public void refreshRoomAffiStatus(Affiliation affiliation) {
            // Kept for showMunePop, which sets the user card's owner and admin rights from it.
            LiveVideoActivity.this.affiliation = affiliation;
            // The room's owner and admins may see and lift its mutes.
            boolean manager = affiliation == Affiliation.admin || affiliation == Affiliation.owner;
            adminButton.setVisibility(manager ? View.VISIBLE : View.GONE);
        }

        @Override
        public void refreshRoomMsg(DsMessageInfo message) {
            // Every room message, gift or text, redraws the list; only gift messages go on to the
            // animation below.
            chatAdapter.notifyDataSetChanged();
            MsgInfo msg = message.getExtend().getMsg();
            if (msg instanceof DsGiftExtend) {
                showGift(message, (DsGiftExtend) msg);
            }
        }
    };

    /**
     * A gift given in this live plays in the room's gift rows; one given in another live runs
     * along the marquee.
     */
    private void showGift(DsMessageInfo message, DsGiftExtend gift) {
        // An unknown gift id or a message without a sender shows nothing.
        Product product = giftManager.getProduct(gift.getGiftId());
        UserInfo sender = message.getExtend().getUser();
        if (product == null || sender == null) {
            return;
        }
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        ChatItem item = new ChatItem();
        item.type = ChatItem.TYPE_GIFT;
        item.name = sender.getNick();
        // The uids are compared as strings: viewer uid 1024 matches a sender uid of "1024" and
        // marks the gift as the viewer's own.
        item.mine = user != null && String.valueOf(user.getUid()).equals(sender.getUid()) ? 1 : 0;
        item.userIconUrl = sender.getHeadimg();
        item.receiver = gift.getReceiver();
        item.chatId = gift.getRoomId();
        item.productId = gift.getGiftId();
        item.quantity = gift.getCount();
        item.giftName = product.getName();
        item.imgUrl = product.getImage();
        item.extend = getString(R.string.gift_send_from_user, " ", gift.getCount(), product.getName());
        item.timestamp = System.currentTimeMillis();
        item.giftShowTime = 8000;
        // The room id on a gift is its live's anchor id: in the room of anchor 3021, a gift tagged
        // "3021" or with no room plays here, while one tagged "4410" goes to the marquee.
        if (TextUtils.isEmpty(gift.getRoomId()) || gift.getRoomId().equals(String.valueOf(liveInfo.getAnchor_id()))) {
            giftAnimator.addChatItem(item);
        } else {
            giftMarquee.addItem(item);
            giftMarquee.start();
        }
    }

    private void sendChatMessage() {
        // Trimming makes a message of spaces count as empty and get the warning.
        String text = chatEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            return;
        }
        // Without login or a joined room the text stays in the field unsent.
        if (checkLogin() && roomId != null) {
            messageApi.sendChatMessage(roomId, 0, text);
            chatEditText.setText("");
        }
    }

    /**
     * A long press on another user's chat line opens that user's card; the room's owner and admins
     * may mute or make them admin from it.
     */
    @Override
    public void showMunePop(DsMessageInfo chat, View anchor, int position) {
        UserInfo sender = chat.getExtend().getUser();
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        // No card for a line without a sender or for the viewer's own line; a viewer who is not
        // logged in gets a card for every sender.
        if (sender == null || user != null && String.valueOf(user.getUid()).equals(sender.getUid())) {
            return;
        }
        selectedChat = chat;
        userDialog.setCurrentUserIsOwner(affiliation == Affiliation.owner);
        // An owner gets both rights, an admin only this one.
        userDialog.setCurrentUserIsAdmin(affiliation == Affiliation.admin || affiliation == Affiliation.owner);
        userDialog.bindUser(sender);
        // The target's current affiliation is looked up by the line's nickname, not by uid.
        userDialog.applyAffiliation(messageApi.getAffiliation(roomId, chat.getNickname()));
        userDialog.show();
    }

    private final RoomChatUserDialog.OnUserActionListener userActionListener = new RoomChatUserDialog.OnUserActionListener() {
        @Override
        public void onGagToggled(boolean gaggedNow) {
            // Muting makes the user an outcast and unmuting sets none; turning admin off below
            // sets none as well.
            grant(gaggedNow ? Affiliation.outcast : Affiliation.none);
        }

        @Override
        public void onAdminToggled(boolean isNowAdmin) {
            grant(isNowAdmin ? Affiliation.admin : Affiliation.none);
        }
    };

    /**
     * The room's muted users, each of whom the dialog lets the manager set free.
     */
    private void showMutedUsers() {
        AuthorityDialog.AuthorityChangeListener listener = new AuthorityDialog.AuthorityChangeListener() {
            @Override
            public void onAuthorityChanged(LiveAuthroity authority) {
                messageApi.grantAffiliation(roomId, authority.uid, authority.getExtend(), Affiliation.none);
            }
        };
        // Only the dialog for the current orientation is created; the other field is set to null,
        // which the result callback below uses to tell them apart.
        authorityDialog = landscape ? null : new AuthorityDialog(this, listener);
        horAuthorityDialog = landscape ? new HorAuthorityDialog(this, listener) : null;
        if (landscape) {
            horAuthorityDialog.show();
        } else {
            authorityDialog.show();
        }
        // Asks the service for the room's outcast list; the callback turns each occupant into a
        // LiveAuthroity the dialog can show.
        messageApi.setAffiliation(roomId, Affiliation.outcast, new DsXmppServiceImpl.RoomCallback() {
            @Override
            public void onRoomOccupantsReceived(List<Occupant> occupants) {
                final List<LiveAuthroity> muted = new ArrayList<>();
                for (Occupant occupant : occupants) {
                    LiveAuthroity user = new LiveAuthroity();
                    user.username = occupant.getUid();
                    user.uid = occupant.getUid();
                    user.setAffiliation(occupant.getAffiliation().toString());
                    user.setJid(occupant.getJID());
                    try {
                        if (occupant.getExtend() != null) {
                            // The occupant's extend element, when present, is parsed into the
                            // ExtendInfo that unmuting later sends back with the grant.
                            user.setExtend((ExtendInfo) new DsExtendParser().parseElement(occupant.getExtend()));
                        }
                        LiveAuthroity.analysisExtend(occupant.getExtend(), user);
                    } catch (XMLException e) {
                        // A parse failure is logged and the user is still listed with the fields
                        // set so far.
                        LogUtils.error(TAG, "muted user " + occupant.getUid() + ": " + e);
                    }
                    muted.add(user);
                }
                // runOnUiThread runs the update at once when already on the UI thread and posts it
                // otherwise, so the dialog is only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null authorityDialog means this call built the landscape dialog.
                        if (authorityDialog != null) {
                            authorityDialog.showAuthorities(muted);
                        } else {
                            horAuthorityDialog.showAuthorities(muted);
                        }
                    }
                });
            }

            @Override
            public void refreshRoomAffiStatus(Affiliation affiliation) {
            }

            @Override
            public void refreshRoomMsg(DsMessageInfo message) {
            }
        });
    }

    private void grant(Affiliation newAffiliation) {
        if (selectedChat != null) {
            ExtendInfo extend = selectedChat.getExtend();
            // The target is the sender's uid, and the line's own extend is sent with the grant.
            messageApi.grantAffiliation(roomId, extend.getUser().getUid(), extend, newAffiliation);
            // Cleared after one grant, so a further toggle without a new long press changes
            // nothing.
            selectedChat = null;
        }
    }

    /**
     * Focus states 1 and 4 mean the viewer follows the anchor.
     */
    private boolean isFollowing() {
        int state = liveInfo.getFocus_user_state();
        return state == 1 || state == 4;
    }

    private void showFollowState() {
        followButton.setText(isFollowing() ? R.string.anchor_already_focus : R.string.anchor_add_focus);
    }

    private void toggleFollow() {
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        // The action is the opposite of the current state: states 1 and 4 unfollow, any other
        // state follows.
        final boolean follow = !isFollowing();
        int anchorUid = FormatUtil.stringToInt(liveInfo.getUid());
        Callback<SimpleResult> callback = new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (isActivityDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    // On success the state is set locally to 1 or 0 rather than reloaded, and the
                    // button and card redraw from it.
                    liveInfo.setFocus_user_state(follow ? 1 : 0);
                    showFollowState();
                    anchorInfoFragment.updateLiveInfo(liveInfo);
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        };
        if (follow) {
            // The anchor is addressed by the uid parsed from liveInfo's string uid, not by the
            // anchor id.
            httpManager.focusUser(user.getUid(), anchorUid, callback);
        } else {
            httpManager.unfocusUser(user.getUid(), anchorUid, callback);
        }
    }

    private void playLive() {
        String url = liveInfo.getVideo_url();
        LogUtils.debug(TAG, "play " + url);
        // With no URL from the server nothing is played.
        if (!TextUtils.isEmpty(url)) {
            player.play(url, true, recordPath);
        }
    }

    /**
     * The retry link and a rebuilt player play the room's stream again.
     */
    @Override
    public void onResumePlayback() {
        super.onResumePlayback();
        playLive();
    }

    /**
     * Stops the stream when another screen (a video) is opened over the room.
     */
    public void pauseLive() {
        // Only a playing player is paused, so a call before playback or after it stops does
        // nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == giftButton) {
            // In full screen the GiftDialog2 panel is used, otherwise RoomGiftDialog; both report
            // props to the same listener.
            if (checkLogin() && landscape) {
                GiftDialog2 dialog = new GiftDialog2(this, giftManager, new GiftDialog2.GiftDialogListener() {
                    @Override
                    public void onRechargeRequested(int flag) {
                        WXPayEntryActivity.launchForResult(LiveVideoActivity.this, 5);
                    }

                    @Override
                    public void onGiftSend(Product product, int num) {
                        // A null dialog means giveGift has nothing to dismiss afterwards.
                        giveGift(product, num, null);
                    }
                });
                dialog.setPropUseListener(propUseListener);
                dialog.show();
            } else if (checkLogin()) {
                RoomGiftDialog dialog = new RoomGiftDialog(this);
                dialog.setPropUseListener(propUseListener);
                dialog.show();
            }
            return;
        } else if (v == chatSendButton) {
            sendChatMessage();
            return;
        } else if (v == followButton) {
            if (checkLogin()) {
                toggleFollow();
            }
            return;
        } else if (v == adminButton) {
            showMutedUsers();
            return;
        } else if (v == reportButton) {
            if (checkLogin()) {
                ReportActivity.start(this, liveInfo.getAnchor_id(), REPORT_TYPE_LIVE);
            }
            return;
        }
        // Any other view is left to the base player's click handling.
        super.onClick(v);
    }

    @Override
    protected void onMaxClick() {
        // Only the orientation is requested; the landscape flag and layout change in
        // onConfigurationChanged once the new configuration arrives.
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Full screen: the player takes the screen, the room's panel goes, and the full-screen chest
     * and dialogs are used.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value counts as portrait.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        // In landscape the container gets height 0 and weight 1, so the LinearLayout gives it all
        // the space left; in portrait it returns to the fixed live_player_height with no weight.
        params.height = landscape ? 0 : getResources().getDimensionPixelSize(R.dimen.live_player_height);
        params.weight = landscape ? 1 : 0;
        playerContainer.setLayoutParams(params);
        findViewById(R.id.ll_room_panel).setVisibility(landscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_task_chest).setVisibility(landscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_task_chest_time).setVisibility(landscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_task_chest_hor).setVisibility(landscape ? View.VISIBLE : View.GONE);
        // The chest controller is told which of its two bound view sets is now in use.
        taskChest.selectChestSet(!landscape);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chest's progress is redrawn each time the room comes back to the front.
        taskChest.refreshProgress();
    }

    @Override
    protected void onPause() {
        // Watch progress is saved before pending work is cancelled, and both happen before the
        // base pause.
        taskChest.saveWatchTask();
        taskChest.cancelPending();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only a joined room has a listener to remove and a room to leave.
        if (roomId != null) {
            messageApi.unregisterListener(roomId, roomListener);
            messageApi.leaveRoom(roomId);
        }
        super.onDestroy();
    }

    private class RoomGiftDialog extends GiftDialog {
        RoomGiftDialog(Context context) {
            super(context, giftManager);
        }

        @Override
        protected void onRecharge(int type) {
            super.onRecharge(type);
            // After the base handling, the payment screen opens for a result.
            WXPayEntryActivity.launchForResult(LiveVideoActivity.this, 5);
        }

        @Override
        protected void onGiftSend(int uid, Product product, int count) {
            // Passes itself so giveGift can close it once the server accepts the gift.
            giveGift(product, count, this);
        }
    }

    /**
     * A prop used from either gift panel: a colour-name or enter card shows in the viewer's extras
     * once reloaded, a rename card asks as 我的背包 does, and prop 1, used by speaking, brings up the
     * chat field (out of full screen, which hides it).
     */
    private final GiftDialog.PropUseListener propUseListener = new GiftDialog.PropUseListener() {
        @Override
        public void onColorNameUsed() {
            refreshUserInfo();
        }

        @Override
        public void onEnterCardUsed() {
            refreshUserInfo();
        }

        @Override
        public void onItemUsed() {
            if (landscape) {
                onMaxClick();
            }
            SdkUtil.showKeyboard(context, chatEditText);
        }

        @Override
        public void onOtherItemUsed() {
            new ChangeNameCardDialog(LiveVideoActivity.this).show();
        }
    };

    /**
     * Reloads the viewer with his timed props (timer_prop), saves him and gives the message service
     * his new extras, which his next chat lines and room entries carry.
     */
    private void refreshUserInfo() {
        final User user = UserController.getInstance(getApplicationContext()).loadUser();
        // The viewer's own uid is passed as both arguments.
        httpManager.getUserInfo(user.getUid(), user.getUid(), new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                // A failed reload leaves the stored user and the service's extras as they were.
                if (result.isSuccess()) {
                    user.update(result.getUser());
                    messageApi.sendExtension(DsMessageApi.buildUserInfo(user));
                }
            }
        });
    }

    /**
     * Gives the anchor the gift on the server, which takes its price from the viewer's yb; the
     * dialog is closed once given.
     */
    private void giveGift(final Product product, final int count, final GiftDialog dialog) {
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        // The gift goes to this room's anchor id with the product's id and count.
        httpManager.giveGifts(user.getUid(), liveInfo.getAnchor_id(), product.getId(), count, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                // A toast is shown on every reply, with the server's message on failure.
                ToastUtil.showToast(context, result.isSuccess() ? "赠送成功" : result.getMsg(context), Toast.LENGTH_SHORT);
                if (result.isSuccess()) {
                    // The server answers the viewer's yb left.
                    User user = UserController.getInstance(getApplicationContext()).loadUser();
                    // The user is loaded again rather than reused from before the request, and
                    // saved before the destroyed check so the new balance is kept even if the room
                    // has closed.
                    user.setYb(result.getResult_data());
                    user.save();
                    if (isActivityDestroyed()) {
                        return;
                    }
                    // The room hears of the gift only after the server accepts it, and not at all
                    // once the screen is gone.
                    sendGiftMessage(product, count);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Tells the room of the gift (message type 1), which the room's chat and the anchor's screen show.
     */
    private void sendGiftMessage(Product product, int count) {
        // Without a joined chat room the gift is still given, but no room message goes out.
        if (roomId == null) {
            return;
        }
        DsGiftExtend gift = new DsGiftExtend();
        // The product id is narrowed to an int for the message.
        gift.setGiftId(product.getId().intValue());
        gift.setCount(count);
        gift.setUrl(product.getImage());
        gift.setReceiver(liveInfo.getNick());
        // The anchor id as room id is what showGift on each receiving viewer compares with its own
        // anchor id.
        gift.setRoomId(String.valueOf(liveInfo.getAnchor_id()));
        messageApi.sendMessageExtension(roomId, gift);
    }
}
