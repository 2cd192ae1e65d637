package com.ixsatro.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.fragment.LiveAnchorInfoFragment;
import com.ixsatro.live.gift.GiftDialog;
import com.ixsatro.live.gift.GiftManager;

/**
 * 直播间: plays the anchor's live stream, shows the anchor's card and lets the viewer give gifts.
 * It is started with a LiveInfo that may hold no more than the anchor id; entering the room loads
 * the rest.
 */
public class LiveVideoActivity extends BasePlayerActivity {
    private static final String TAG = LiveVideoActivity.class.getSimpleName();
    private static final String EXTRA_LIVE = "live";

    private LiveInfo liveInfo;
    private LiveAnchorInfoFragment anchorInfoFragment;
    private GiftManager giftManager;
    private View giftButton;

    public static void start(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra(EXTRA_LIVE, liveInfo);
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
        liveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE);
        giftManager = new GiftManager(this);
        giftManager.setApiClient(httpManager);
        giftManager.loadGifts();

        anchorInfoFragment = new LiveAnchorInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.live_anchor_info_layout, anchorInfoFragment).commit();
        giftButton = findViewById(R.id.btn_live_gift);
        giftButton.setOnClickListener(this);
        enterRoom();
    }

    private void enterRoom() {
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        int uid = user == null ? 0 : user.getUid();
        httpManager.enterAnchorHouse(liveInfo.getAnchor_id(), uid, new Callback<LiveInfoResult>() {
            @Override
            public void onCallback(LiveInfoResult result) {
                if (isActivityDestroyed()) {
                    return;
                }
                LiveInfo info = result.getLiveInfo();
                if (info == null) {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                    return;
                }
                liveInfo = info;
                anchorInfoFragment.refreshData(liveInfo);
                playLive();
            }
        });
    }

    private void playLive() {
        String url = liveInfo.getVideo_url();
        LogUtils.debug(TAG, "play " + url);
        if (!TextUtils.isEmpty(url)) {
            player.play(url, true, recordPath);
        }
    }

    /**
     * Stops the stream when another screen (a video) is opened over the room.
     */
    public void pauseLive() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == giftButton) {
            if (checkLogin()) {
                new RoomGiftDialog(this).show();
            }
            return;
        }
        super.onClick(v);
    }

    private class RoomGiftDialog extends GiftDialog {
        RoomGiftDialog(Context context) {
            super(context, giftManager);
        }

        @Override
        protected void onGiftSend(int uid, Product product, int count) {
            httpManager.giveGifts(uid, liveInfo.getAnchor_id(), product.getId(), count, new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    ToastUtil.showToast(context, result.isSuccess() ? "赠送成功" : result.getMsg(context), Toast.LENGTH_SHORT);
                    if (result.isSuccess()) {
                        dismiss();
                    }
                }
            });
        }
    }
}
