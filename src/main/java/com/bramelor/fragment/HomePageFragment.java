/*
 * Renders the home tab: the signed-in user's header (avatar, nick, ID, level, VIP state), a banner
 * carousel, and buttons that start matchmaking, open a room-search dialog or launch other screens.
 * onCreateView inflates the layout and calls initView, which wires widgets, renders user data and
 * loads banners; onResume then fetches the room level config, which shows or hides the lock
 * overlays. onClick reads those overlays' visibility to decide whether to request a room. Room
 * requests go through getAssignRoom or enterRoom, which show the host's wait dialog and finish in
 * comeInGame or an error toast, both of which hide it.
 */
package com.bramelor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.ForumActivity;
import com.bramelor.activity.FriendAddActivity;
import com.bramelor.activity.GameRoomsListActivity;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AdResultList;
import com.bramelor.common.http.rs.AssignRoomResult;
import com.bramelor.common.http.rs.GlobalRoomConfigResult;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.zaldato.common.Constants;
import com.bramelor.model.AssignRoom;
import com.bramelor.model.GlobalRoomConfig;
import com.bramelor.utils.ImageLoader;
import com.bramelor.view.SearchRoomDialog;
import com.bramelor.view.autoviewpager.AutoViewPager;
import com.bramelor.wxapi.VipRechargeActivity;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;
import com.ixsatro.common.model.KillVip;

import java.util.ArrayList;

/**
 * Handles clicks for every button itself and receives the room id typed into SearchRoomDialog
 * through ConfirmClick.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, SearchRoomDialog.ConfirmClick {
    /**
     * Kept across onCreateView calls so an attached hierarchy is reused with its listeners and
     * loaded data instead of being rebuilt.
     */
    private View view;
    private ImageView mIvRecharge;
    private ImageView mIvUserIcon;
    private ImageView iv_vip_flag;
    private TextView mIvNick;
    private TextView mTvLevel;
    private TextView mTvId;
    private KillUser mUser;
    private ImageView mIvSearchFriend;
    private ImageView mBtnAudioEnter;
    private ImageView mBtnStandardAudio;
    private ImageView mBtnVideoEnter;
    private ImageView mBtnGameVideo;
    private ImageView mIvGuideHelp;
    private ImageView mIvSearchRoom;
    private ImageView mIvEnterLive;

    private KillUserGameInfo mKillUserGameInfo;
    /**
     * Set on every onCreateView; the wait dialog and room entry both go through it, so the host
     * must be MainActivity.
     */
    private MainActivity mMainActivity;
    /**
     * Created on the first search tap and reused after that.
     */
    private SearchRoomDialog mSearchRoomDialog;
    /**
     * Lock overlay for the video room button; its visibility is the only state onClick checks
     * before requesting a video room.
     */
    private FrameLayout flLevelLock;
    private TextView tvLevelInfo;
    /**
     * Same role as flLevelLock, for the standard audio room button.
     */
    private FrameLayout flLevelLock1;
    private TextView tvLevelInfo1;
    private View mViewMask;
    private View mAudioStandMask;
    private DisplayMetrics metrics;

    private AutoViewPager autoViewPager;//轮播图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view still attached to an old parent is detached first, because Android refuses
        // to add a view that already has a parent. A cached view with no parent falls to the else
        // branch and is inflated and initialised again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            // Inflated without a root; the fragment manager attaches the returned view to the
            // container.
            view = inflater.inflate(R.layout.fragment_homepage, null);
            initView(view);
        }
        // Cast fails with ClassCastException if the fragment is hosted by any other activity.
        mMainActivity = (MainActivity) getActivity();
        return view;
    }

    /**
     * Intentionally empty: loading is done in initView and refreshed in onResume.
     */
    @Override
    protected void lazyload() {
    }

    private void initView(View view) {
        autoViewPager = (AutoViewPager) view.findViewById(R.id.autoviewpager);
        metrics = GameShowApp.getInstance().getMetrics();
        // Banner height is 44% of screen width, truncated to int; a 1080 px wide screen gives 475
        // px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels * 0.44f));
        autoViewPager.setLayoutParams(layoutParams);
        mIvSearchFriend = (ImageView) view.findViewById(R.id.iv_search_friend);
        mIvUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        iv_vip_flag = (ImageView) view.findViewById(R.id.iv_vip_flag);
        mIvNick = (TextView) view.findViewById(R.id.tv_nick);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level);
        mTvId = (TextView) view.findViewById(R.id.tv_id);
        mIvRecharge = (ImageView) view.findViewById(R.id.ib_recharge);
        tvLevelInfo = (TextView) view.findViewById(R.id.tvLevelInfo);
        tvLevelInfo1 = (TextView) view.findViewById(R.id.tvLevelInfo1);
        mBtnAudioEnter = (ImageView) view.findViewById(R.id.iv_enter_audio_game);
        mBtnStandardAudio = (ImageView) view.findViewById(R.id.iv_standard_audio_game);
        mBtnVideoEnter = (ImageView) view.findViewById(R.id.iv_enter_video_game);
        mBtnGameVideo = (ImageView) view.findViewById(R.id.iv_game_video);
        flLevelLock = (FrameLayout) view.findViewById(R.id.flLevelLock);
        flLevelLock1 = (FrameLayout) view.findViewById(R.id.flLevelLock1);
        mIvGuideHelp = (ImageView) view.findViewById(R.id.iv_guide_help);
        mIvSearchRoom = (ImageView) view.findViewById(R.id.iv_search_room);
        mIvEnterLive = (ImageView) view.findViewById(R.id.iv_enter_live);
        mViewMask = view.findViewById(R.id.view_mask);
        mAudioStandMask = view.findViewById(R.id.audio_stand_mask);
        // With IS_DASHEN the recharge button is hidden, though it still gets its click listener
        // below.
        if (MainActivity.IS_DASHEN) {
            mIvRecharge.setVisibility(View.GONE);
        }

        setWidthHeight();
        //设置点击事件
        mIvSearchFriend.setOnClickListener(this);
        mIvRecharge.setOnClickListener(this);
        mBtnAudioEnter.setOnClickListener(this);
        mBtnStandardAudio.setOnClickListener(this);
        mBtnVideoEnter.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mIvGuideHelp.setOnClickListener(this);
        mIvSearchRoom.setOnClickListener(this);
        mIvEnterLive.setOnClickListener(this);
        mBtnGameVideo.setOnClickListener(this);
        // May be null when not logged in; setUser then asks the host activity to check login.
        mUser = Controller.getInstance(getActivity()).getUser();
        mKillUserGameInfo = Controller.getInstance().getUserGameInfo();
        addDaShenBack(view);
        setUser();
        setUserGameInfo();
        getBannerList();
    }

    /**
     * Only with IS_DASHEN: shows a back button that finishes the host activity.
     */
    private void addDaShenBack(View view) {
        if (MainActivity.IS_DASHEN) {
            ImageView backView = (ImageView) view.findViewById(R.id.iv_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 设置宽高
     */
    private void setWidthHeight() {

        // Posted so it runs after layout, when getWidth returns the measured width rather than 0.
        mBtnAudioEnter.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mBtnAudioEnter.getLayoutParams();
                layoutParams.width = mBtnAudioEnter.getWidth();
                // Fixed 75:22 aspect ratio with integer division; a width of 750 px gives a height
                // of 220 px.
                layoutParams.height = layoutParams.width * 22 / 75;
                // One LayoutParams instance is shared by all six views, so they all get the same
                // size.
                mBtnAudioEnter.setLayoutParams(layoutParams);
                mBtnVideoEnter.setLayoutParams(layoutParams);
                mIvEnterLive.setLayoutParams(layoutParams);
                mViewMask.setLayoutParams(layoutParams);
                mAudioStandMask.setLayoutParams(layoutParams);
                mBtnStandardAudio.setLayoutParams(layoutParams);

                // Two guide tiles sit side by side within the button width, minus a 15 dp gap;
                // width 750 px at density 2 gives (750 - 30) / 2 = 360 px.
                int guideWidth = (layoutParams.width - AndroidUtils.dip2px(mContext, 15)) / 2;

                // LinearLayout params assume these tiles sit in a LinearLayout; height follows
                // 18:11, so 360 px wide gives 220 px high.
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(guideWidth, guideWidth * 11 / 18);
                lps.leftMargin = AndroidUtils.dip2px(mContext, 5);
                mIvGuideHelp.setLayoutParams(lps);
                mIvSearchRoom.setLayoutParams(lps);
            }
        });
    }

    /**
     * Only a successful response changes the banner; a failure leaves whatever was shown before.
     */
    private void getBannerList() {
        mRequest.getBannerList("lrs_index_banner", new ResultCallback<AdResultList>() {
            @Override
            public void onCallback(AdResultList result) {
                if (result.isSuccess()) {
                    ArrayList<KillUser> result_data = (ArrayList) result.getResult_data();
                    if (result_data == null || result_data.isEmpty()) {
                        // A null or empty list falls back to a default banner image.
                        autoViewPager.setBackgroundResource(R.drawable.kill_default_banner);
                    } else {
                        // The default background is cleared before real banners are shown, so it
                        // cannot show behind them.
                        autoViewPager.setBackground(null);
                        autoViewPager.setChild(result_data);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetched on every resume so the lock overlays follow level changes made elsewhere.
        getGlobalRoomConfig();
    }

    private void getGlobalRoomConfig() {
        // Skips the request when there is no request helper or no logged-in user.
        if (mRequest == null || mUser == null) {
            return;
        }
        mRequest.getRoomConfig(mUser.getUid(), new ResultCallback<GlobalRoomConfigResult>() {
            @Override
            public void onCallback(GlobalRoomConfigResult result) {
                if (result.isSuccess()) {
                    GlobalRoomConfig result_data = result.getResult_data();
                    if (result_data == null) {
                        return;
                    }
                    int mAudioLowestLevel = StringUtils.toInt(result_data.getAudio_room_lowest_level());
                    int mVideoLowestLevel = StringUtils.toInt(result_data.getVideo_room_lowest_level());
                    int mAudioStandLowestLevel = StringUtils.toInt(result_data.getStandard_audio_room_lowest_level());

                    // The user's level comes from the same config response as the room thresholds.
                    int mLevel = StringUtils.toInt(result_data.getLrs_level_sign());
                    // Example: level 3 against a video threshold of 5 shows the lock and mask,
                    // with the label "Lv.5 开启"; level 5 or higher hides both.
                    if (mLevel < mVideoLowestLevel) {
                        flLevelLock.setVisibility(View.VISIBLE);
                        mViewMask.setVisibility(View.VISIBLE);
                        tvLevelInfo.setText("Lv." + mVideoLowestLevel + " " + "开启");
                    } else {
                        flLevelLock.setVisibility(View.GONE);
                        mViewMask.setVisibility(View.GONE);
                    }
                    // Same check, with the standard audio threshold driving the second lock
                    // overlay.
                    if (mLevel < mAudioStandLowestLevel) {
                        flLevelLock1.setVisibility(View.VISIBLE);
                        mAudioStandMask.setVisibility(View.VISIBLE);
                        tvLevelInfo1.setText("Lv." + mAudioStandLowestLevel + " " + "开启");
                    } else {
                        flLevelLock1.setVisibility(View.GONE);
                        mAudioStandMask.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * With no user, asks the host, assumed to be a BaseActivity, to handle login and renders
     * nothing.
     */
    private void setUser() {
        if (mUser == null) {
            ((BaseActivity) getActivity()).checkLogin();
            return;
        }
        // The avatar loads only when a URL is set and the activity still exists, since the loader
        // is given the activity.
        if (!TextUtils.isEmpty(mUser.getHead_image_url()) && getActivity() != null && !getActivity().isDestroyed()) {
            ImageLoader.displayImageCircle(getActivity(), mUser.getHead_image_url(), mIvUserIcon, R.drawable.kill_default_icon);
        }
        mIvNick.setText(mUser.getNick());
        mTvId.setText("ID:" + mUser.getUid());
        // The VIP flag and recharge icon change only when VIP info exists; otherwise they keep
        // their current state.
        if (mUser.getVip_info() != null) {
            KillVip vip_info = mUser.getVip_info();
            // Only the string "1" counts as active VIP; it shows the flag and the renewal icon,
            // and anything else hides the flag and shows the open-membership icon.
            if (vip_info != null && "1".equals(vip_info.getVip_effective())) {//vip--有效状态
                iv_vip_flag.setVisibility(View.VISIBLE);
                iv_vip_flag.setImageResource(R.drawable.icon_vip_true);
                mIvRecharge.setImageResource(R.drawable.kill_renewal_member);
            } else {
                iv_vip_flag.setVisibility(View.GONE);
                mIvRecharge.setImageResource(R.drawable.kill_open_member);
            }
        }

    }

    /**
     * Lets the host push an updated user and re-render the header.
     */
    public void setUser(KillUser user) {
        mUser = user;
        setUser();
    }

    /**
     * Shows the level name only when game info is present; otherwise the text is left as it is.
     */
    private void setUserGameInfo() {
        if (mKillUserGameInfo != null) {
            mTvLevel.setText(mKillUserGameInfo.getLevel_name());
        }
    }

    /**
     * Lets the host push updated game info and refresh the level text.
     */
    public void setUserGameInfo(KillUserGameInfo killUserGameInfo) {
        mKillUserGameInfo = killUserGameInfo;
        setUserGameInfo();
    }

    /**
     * Dispatches by comparing the clicked view with the stored widgets.
     */
    @Override
    public void onClick(View view) {
        if (view == mIvRecharge) {
            VipRechargeActivity.active(getActivity(), 5);//购买会员充值
        } else if (view == mIvUserIcon) {
            // 点击头像不做处理
        } else if (view == mBtnAudioEnter) {//语音房
            // The normal audio room has no lock check: media type 1, room type 1.
            getAssignRoom(1, 1);
        } else if (view == mBtnStandardAudio) {//规范语音房
            // Gated only by the overlay's visibility, which getGlobalRoomConfig sets; before the
            // first response the layout's initial visibility decides.
            if (flLevelLock1.getVisibility() == View.VISIBLE) {
                ToastUtil.showToast(getActivity(), "等级过低，赶快去升级吧！", Toast.LENGTH_SHORT);
            } else {
                getAssignRoom(1, 3);
            }
        } else if (view == mBtnVideoEnter) {//视频房
            // Video room: media type 2, room type 2, behind the same lock gate.
            if (flLevelLock.getVisibility() == View.VISIBLE) {
                ToastUtil.showToast(getActivity(), "等级过低，赶快去升级吧！", Toast.LENGTH_SHORT);
            } else {
                getAssignRoom(2, 2);
            }
        } else if (view == mIvSearchRoom) {
            // Registers this fragment as the confirm listener once, then resets the input before
            // every show.
            if (mSearchRoomDialog == null) {
                mSearchRoomDialog = new SearchRoomDialog(getActivity());
                mSearchRoomDialog.setConfirmClick(this);
            }
            mSearchRoomDialog.setEditText();
            mSearchRoomDialog.show();
        } else if (view == mIvSearchFriend) {
            FriendAddActivity.actives(getActivity());
        } else if (view == mIvEnterLive) {//游戏直播
            GameRoomsListActivity.actives(getActivity());
        } else if (view == mIvGuideHelp) {//新手入门
            // Opens a web page in ForumActivity at a path under Constants.KILL_WAP_HOST, with the
            // given title.
            ForumActivity.active(getActivity(), Constants.KILL_WAP_HOST + "/lrs_event/marlrxfaq", "新手帮助");
        } else if (view == mBtnGameVideo) {//游戏视频
            ForumActivity.active(getActivity(), Constants.KILL_WAP_HOST + "/lrs_live", "狼人杀直播");
        }
    }

    /**
     * Called by SearchRoomDialog with the entered room id, which goes straight to enterRoom.
     */
    @Override
    public void onConfirmClick(String roomId) {
        enterRoom(roomId);
    }

    /**
     * Hides the wait dialog first. If XMPP is not connected, it starts a login and shows a toast
     * without entering, so the user must tap again. The search dialog is dismissed only on a
     * successful entry, so the typed id stays for a retry.
     */
    private void comeInGame(AssignRoom assignRoom) {
        mMainActivity.hideWaitDialog();
        if (!XmppHandler.getInstance().isConnected()) {
            XmppHandler.getInstance().login();
            ToastUtil.showToast(getActivity().getApplicationContext(), R.string.not_xmpp_network, Toast.LENGTH_SHORT);
        } else {
            mMainActivity.enterRoom(assignRoom);
            if (mSearchRoomDialog != null)
                mSearchRoomDialog.dismiss();
        }
    }

    /**
     * 分配房间
     */
    private void getAssignRoom(final int media_type, final int room_type) {
        // The wait dialog shown here is hidden on each callback path, either in comeInGame or in
        // the error branches.
        mMainActivity.showWaitDialog();
        mRequest.assignRoom(media_type, room_type, new ResultCallback<AssignRoomResult>() {
            @Override
            public void onCallback(AssignRoomResult result) {
                if (result.isSuccess()) {
                    AssignRoom assignRoom = result.getResult_data();
                    // The room is tagged with the requested types and into_mode 0; enterRoom uses
                    // 1 for entry by room id.
                    assignRoom.setMedia_type(media_type);
                    assignRoom.setRoom_type(room_type);
                    assignRoom.setInto_mode(0);
                    comeInGame(assignRoom);
                } else if (result.isNetworkErr()) {
                    mMainActivity.hideWaitDialog();
                    ToastUtil.showToast(getActivity().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    mMainActivity.hideWaitDialog();
                    ToastUtil.showToast(getActivity().getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Joins a specific room by id instead of matchmaking, using the same result handling as
     * getAssignRoom.
     */
    private void enterRoom(final String roomId) {
        mMainActivity.showWaitDialog();
        mRequest.enterRoom(roomId, new ResultCallback<AssignRoomResult>() {
            @Override
            public void onCallback(AssignRoomResult result) {
                if (result.isSuccess()) {
                    AssignRoom result_data = result.getResult_data();
                    // Marks the room as entered by id (into_mode 1); media and room types come
                    // from the server data.
                    result_data.setInto_mode(1);
                    comeInGame(result_data);
                } else if (result.isNetworkErr()) {
                    mMainActivity.hideWaitDialog();
                    ToastUtil.showToast(getActivity().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    mMainActivity.hideWaitDialog();
                    ToastUtil.showToast(getActivity().getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
