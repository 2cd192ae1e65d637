/*
 * Builds and refreshes the "my info" page: a header with the signed-in user's nickname, avatar,
 * rank, currencies and counters, above a grid of entries that each open another screen.
 * onCreateView inflates the layout once and keeps it in rootView. bindViews looks up every widget,
 * registers listeners and then applies the current login state. onResume reloads the stored user
 * on each return to the page, and loadAptitude decides which play-together entry is shown. Clicks
 * are gated by login in onClick. A RESULT_OK from a launched screen refetches the user from the
 * server and rebinds the header through bindUser.
 */
package com.ixsatro.auth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.glide.GlideCircleBorderTransform;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.SystemMessage;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.MyCollectActivity;
import com.ixsatro.dashen.activity.MyFriendsActivity;
import com.ixsatro.dashen.activity.MyGamesActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.PlaymateActivity;
import com.ixsatro.dashen.activity.SettingActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.dashen.view.ShowBigAvatarDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.activity.RoomAuthorityActivity;
import com.ixsatro.live.widget.RelightRankDialog;
import com.ixsatro.playtogether.activity.AptitudeListActivity;
import com.ixsatro.playtogether.activity.PlayOrderInComeActivity;
import com.ixsatro.playtogether.activity.PlayOrderListActivity;
import com.ixsatro.playtogether.activity.PlayOrderSettingActivity;
import com.ixsatro.playtogether.http.rs.AptitudeListResult;
import com.ixsatro.playtogether.model.Aptitude;
import com.ixsatro.tools.rec.activity.RecordVideoActivity;
import com.ixsatro.tools.streaming.activity.MyInComeActivity;
import com.ixsatro.video.activity.MyVideoActivity;

import java.util.List;

/**
 * Serves as the click listener for most of its own views; onClick tells them apart by comparing
 * the clicked view with the fields below.
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so the inflated layout and the widget fields bound from it
     * survive the fragment's view being recreated.
     */
    private View rootView;
    private RelativeLayout anchorInfoLayout;// 用户信息
    private View danDetailView;//段位详情
    private LinearLayout danLayout, ybXdLayout;
    private ImageView anchorLevelIcon;//主播等级
    private TextView killLevelText;//击杀等级
    private ImageView danIcon;
    private TextView danText, danLevelText;
    private View progressView;//段位进度条
    private TextView xdText, ybText;//星点、游币
    private ImageView userIcon;//头像
    private TextView anchorNameText;
    private ImageView anchorIcon, obIcon;//主播、ob图标
    private TextView loginText;//未登录
    private RelativeLayout ybRechargeLayout;
    private TextView myInfoText;//我的页面

    private TextView friendDynamicsText;//好友动态
    private TextView myXdText;//我的星点
    private TextView myIncomeText;//我的收益

    private TextView myCollectionText;//我的收藏

    private TextView myGamesText;//游戏管理
    private TextView uploadVideoText;//我要上传
    private ImageView taskRewardIcon;//有星点任务可以领取的小标记
    private ImageView newFriendsIcon;//有新的好友请求
    private ImageButton settingButton;//系统设置
    private TextView worksText, fansText, followsText;//作品、粉丝、关注

    private TextView commonProblemText;//常见问题

    private LinearLayout myVideoLayout;//我的视频

    private RelativeLayout myFansLayout;//我的粉丝

    private LinearLayout myFocusLayout;//我的关注

    /**
     * Created on the first qualifying rank click and reused for later clicks.
     */
    private RelightRankDialog danDialog;

    private TextView playTogetherItem;
    private TextView shopItem;
    private TextView authorityItem;
    private TextView liveTutorialItem;
    private GridView gridView;
    private RelativeLayout headerLayout;
    private SystemMessage systemMessage;
    /**
     * Holds the friend-request count so bindViews can show the dot when the count arrived before
     * the view existed; starting at 0 leaves the dot hidden.
     */
    private int pendingFriendCount = 0;
    /**
     * Both are assigned in refreshLoginState; currentUser is a snapshot that is reloaded on every
     * refresh, and null means logged out.
     */
    private UserController userManager;
    private User currentUser;

    /**
     * Set by loadAptitude to the first aptitude whose status is "3"; the play-order setting entry
     * needs its game id and does nothing useful while this is null.
     */
    private Aptitude mAptitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflating because bindViews leads through refreshLoginState into
        // loadAptitude, which issues a request through httpClient.
        initHttpClient();
        // A cached view still attached to the previous container must be detached first, because a
        // view can have only one parent; this branch skips bindViews, so fresh data comes from
        // onResume.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        } else {
            // A cached view with no parent, or none at all, falls through to a new inflation and a
            // full rebinding of every field.
            rootView = inflater.inflate(R.layout.fragment_ds_myinfo, null);
            bindViews(rootView);
        }

        return rootView;
    }

    /**
     * Field lookups and listener registration come first because refreshLoginState and
     * showNewFriendsDot, called at the end, touch most of these fields.
     */
    private void bindViews(View rootView) {
        anchorInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_anchor_info);//用户信息
        danDetailView = rootView.findViewById(R.id.tv_duanwei_detail);
        danLayout = (LinearLayout) rootView.findViewById(R.id.ll_anchor_duanwei);
        ybXdLayout = (LinearLayout) rootView.findViewById(R.id.ll_yb_xd);
        anchorLevelIcon = (ImageView) rootView.findViewById(R.id.iv_anchor_level);
        killLevelText = (TextView) rootView.findViewById(R.id.iv_kill_level);
        danIcon = (ImageView) rootView.findViewById(R.id.iv_anchor_duanwei);
        danText = (TextView) rootView.findViewById(R.id.tv_duanwei);
        progressView = rootView.findViewById(R.id.view_progress);
        danLevelText = (TextView) rootView.findViewById(R.id.tv_duanwei_level);
        xdText = (TextView) rootView.findViewById(R.id.tv_xd);
        ybText = (TextView) rootView.findViewById(R.id.tv_yb);
        userIcon = (ImageView) rootView.findViewById(R.id.iv_user_icon);
        userIcon.setOnClickListener(this);
        anchorNameText = (TextView) rootView.findViewById(R.id.tv_anchor_name);
        anchorIcon = (ImageView) rootView.findViewById(R.id.iv_anchor);
        obIcon = (ImageView) rootView.findViewById(R.id.iv_ob);
        loginText = (TextView) rootView.findViewById(R.id.tv_login);
        ybRechargeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_yb_recharge);


        myInfoText = (TextView) rootView.findViewById(R.id.tv_my_info);//我的页面
        friendDynamicsText = (TextView) rootView.findViewById(R.id.tv_friend_dynamics);//好友动态
        myXdText = (TextView) rootView.findViewById(R.id.tv_my_xd);//我的星点
        myIncomeText = (TextView) rootView.findViewById(R.id.tv_my_income);//我的收益

        myCollectionText = (TextView) rootView.findViewById(R.id.tv_my_collection);//我的收藏

        myGamesText = (TextView) rootView.findViewById(R.id.tv_my_games);
        uploadVideoText = (TextView) rootView.findViewById(R.id.tv_upload_video);
        taskRewardIcon = (ImageView) rootView.findViewById(R.id.iv_task_reward);
        newFriendsIcon = (ImageView) rootView.findViewById(R.id.iv_new_friends);
        settingButton = (ImageButton) rootView.findViewById(R.id.ib_setting);
        worksText = (TextView) rootView.findViewById(R.id.tv_my_works);//我的作品
        fansText = (TextView) rootView.findViewById(R.id.tv_my_fans);//我的粉丝
        followsText = (TextView) rootView.findViewById(R.id.tv_my_follows);//我的关注

        commonProblemText = (TextView) rootView.findViewById(R.id.tv_common_problem);//常见问题

        myVideoLayout = (LinearLayout) rootView.findViewById(R.id.my_video_layout);//我的视频

        myFansLayout = (RelativeLayout) rootView.findViewById(R.id.my_fans_layout);//我的粉丝

        myFocusLayout = (LinearLayout) rootView.findViewById(R.id.my_focus_layout);//我的关注

        playTogetherItem = (TextView) rootView.findViewById(R.id.tv_item_play_together);//我要参与约玩
        shopItem = (TextView) rootView.findViewById(R.id.tv_item_shop);//积分商城
        authorityItem = (TextView) rootView.findViewById(R.id.tv_item_my_authority);//直播间开播授权
        liveTutorialItem = (TextView) rootView.findViewById(R.id.tv_item_live_tutorial);//操作教程

        // These play-order entries get their own anonymous listeners instead of going through
        // onClick and its login gate.
        bindPlayOrderClicks(rootView);

        liveTutorialItem.setOnClickListener(this);
        authorityItem.setOnClickListener(this);
        danLayout.setOnClickListener(this);
        danIcon.setOnClickListener(this);
        myVideoLayout.setOnClickListener(this);
        myFansLayout.setOnClickListener(this);
        myFocusLayout.setOnClickListener(this);
        danDetailView.setOnClickListener(this);
        myInfoText.setOnClickListener(this);
        friendDynamicsText.setOnClickListener(this);
        myXdText.setOnClickListener(this);
        myIncomeText.setOnClickListener(this);
        ybRechargeLayout.setOnClickListener(this);
        anchorInfoLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        myCollectionText.setOnClickListener(this);
        playTogetherItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        myGamesText.setOnClickListener(this);
        uploadVideoText.setOnClickListener(this);

        settingButton.setOnClickListener(this);

        commonProblemText.setOnClickListener(this);
        // Schedules header sizing after layout; the login state is applied immediately, without
        // waiting for it.
        adjustHeaderLayout(rootView);
        refreshLoginState();

        // Replays a count that setNewFriendsCount stored before this view was built.
        showNewFriendsDot(pendingFriendCount);
    }

    /**
     * Wires five play-order entries. Only the two order lists check login; both open
     * PlayOrderListActivity and differ only in the integer passed (1 or 0).
     */
    private void bindPlayOrderClicks(View rootView) {
        rootView.findViewById(R.id.tv_play_aptitude).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AptitudeListActivity.start(context);
            }
        });

        rootView.findViewById(R.id.tv_play_order_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAptitude stays null until loadAptitude finds an aptitude with status "3", so a
                // click before that only writes a log line.
                if (mAptitude != null) {
                    PlayOrderSettingActivity.start(context, mAptitude.getGame_id());
                } else {
                    LogUtils.log("[mAptitude] Default play game is null.");
                }
            }
        });

        rootView.findViewById(R.id.tv_play_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin())
                    PlayOrderListActivity.start(context, 1);
            }
        });

        rootView.findViewById(R.id.tv_item_play_my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin())
                    PlayOrderListActivity.start(context, 0);
            }
        });

        rootView.findViewById(R.id.tv_play_order_income).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayOrderInComeActivity.start(context);
            }
        });
    }

    /**
     * 根据anchorInfoLayout高度，调整其它View
     */
    private void adjustHeaderLayout(final View rootView) {
        // Posted so the code runs after a layout pass, when the measured width and height are
        // available instead of 0.
        anchorInfoLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = anchorInfoLayout.getLayoutParams();
                // Gives the header a 720:374 width-to-height ratio; multiplying before dividing
                // keeps integer precision. For example, a width of 1080 gives 1080 * 374 / 720 =
                // 561.
                lp.height = anchorInfoLayout.getMeasuredWidth() * 374 / 720;
                anchorInfoLayout.setLayoutParams(lp);

                FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_user_icon);
                RelativeLayout.LayoutParams rParams = (RelativeLayout.
                        LayoutParams) frameLayout.getLayoutParams();
                // Places the avatar at 70% of the height left over after removing myVideoLayout
                // and 70 dp from the header. For example, (561 - 150 - 210) * 0.7 = 140.7, which
                // is truncated to 140; a header too short for both gives a negative margin.
                rParams.topMargin = (int) ((lp.height - myVideoLayout.getMeasuredHeight()
                        - DensityUtils.dip2px(context, 70.0F)) * 0.7);
                frameLayout.setLayoutParams(rParams);
            }
        });
    }

    /**
     * Called from bindViews and from refresh, so every onResume rereads the stored user. The
     * logged-in branch also starts a network request through loadAptitude.
     */
    private void refreshLoginState() {
        userManager = UserController.getInstance(context.getApplicationContext());
        currentUser = userManager.loadUser();
        if (currentUser != null) {//已登录
            bindUser(currentUser);
            // Runs on every refresh while logged in, so the play-together entries can change after
            // the user's aptitude status changes elsewhere.
            loadAptitude();
            danIcon.setVisibility(View.VISIBLE);//段位icon
            danLayout.setVisibility(View.VISIBLE);
            ybXdLayout.setVisibility(View.VISIBLE);
            anchorLevelIcon.setVisibility(View.VISIBLE);

            // The kill-level text is hidden in both branches, even though bindUser fills its text.
            killLevelText.setVisibility(View.GONE);
            loginText.setText("");
            anchorNameText.setVisibility(View.VISIBLE);
            danLevelText.setVisibility(View.VISIBLE);
        } else {//未登录
            danIcon.setVisibility(View.GONE);
            danLayout.setVisibility(View.GONE);
            ybXdLayout.setVisibility(View.GONE);
            anchorLevelIcon.setVisibility(View.GONE);

            killLevelText.setVisibility(View.GONE);
            loginText.setText(R.string.login_immediately);
            anchorNameText.setVisibility(View.GONE);
            // The logged-out branch resets the avatar, counters and badges, so a previous user's
            // data does not stay on screen after logout.
            userIcon.setImageResource(R.drawable.default_user_header_icon);
            taskRewardIcon.setVisibility(View.GONE);
            worksText.setText("0");
            fansText.setText("0");
            followsText.setText("0");
            anchorIcon.setVisibility(View.GONE);
            obIcon.setVisibility(View.GONE);
            danLevelText.setVisibility(View.GONE);
        }
    }

    private void loadAptitude() {
        // The callback casts the response to AptitudeListResult and handles it in the named method
        // below.
        httpClient.loadAptitudeList(new Callback() {

            @Override
            public void onCallback(Object data) {
                handleAptitudeResult((AptitudeListResult) data);
            }

            public void handleAptitudeResult(AptitudeListResult data) {
                if (data.isSuccess()) {
                    List<Aptitude> aptitudes = (List<Aptitude>) data.getResult_data();
                    boolean isUserAptitude = false;
                    if (aptitudes != null) {
                        for (Aptitude aptitude : aptitudes) {
                            // Putting the constant first means a null status simply fails to
                            // match. The loop stops at the first match, so later aptitudes with
                            // status "3" are ignored.
                            if ("3".equals(aptitude.getStatus())) {
                                isUserAptitude = true;
                                mAptitude = aptitude;
                                break;
                            }
                        }
                    }
                    // The apply entry and the play-together entry are mutually exclusive. A failed
                    // request, a null list or no match all show the apply entry.
                    if (isUserAptitude) {
                        rootView.findViewById(R.id.ll_item_appley_play_together).setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_item_play_together).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.ll_item_appley_play_together).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_item_play_together).setVisibility(View.GONE);
                    }
                } else {
                    rootView.findViewById(R.id.ll_item_appley_play_together).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_item_play_together).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up login, logout or profile changes made on other
        // screens.
        refresh();
    }

    public void refresh() {
        // The isAdded check keeps outside callers from touching views and context while the
        // fragment is detached.
        if (isAdded()) {
            refreshLoginState();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Six entries open without login. For every other view checkLogin() runs, and it is last
        // in the chain, so short-circuiting means it is evaluated only for gated views.
        if (view == settingButton || view == playTogetherItem || view == shopItem || view == uploadVideoText ||
                view == commonProblemText || view == liveTutorialItem || checkLogin()) {
            if (view == anchorInfoLayout) {
                // Request code 1. onActivityResult checks only the result code, so a RESULT_OK
                // from this editor triggers refreshUserFromServer.
                startActivityForResult(new Intent(context, EditMyInfoAcitivity.class), 1);
                SdkUtil.trackEvent(context, "click_myInfo_information");
            } else if (view == userIcon) {
                // When the user is null, the big-avatar dialog is still shown and is passed a null
                // URL.
                if (currentUser == null) {
                    new ShowBigAvatarDialog(context).showAvatar(null);
                } else {
                    new ShowBigAvatarDialog(context).showAvatar(currentUser.getHead_image_url());
                }
            } else if (view == myInfoText) {
                PlayerPageActivity.startWithWanba(context, currentUser.getAnchor_id(), currentUser.getUid(), currentUser.getWb_user_id());
            } else if (view == myXdText) {
                SdkUtil.trackEvent(context, "click_myInfo_xdTask");
                TaskWapActivity.launch(context, AppConfig.wapHost + "/task",
                        getString(R.string.xd_task));
            } else if (view == ybRechargeLayout) {
                // Starts recharge through the host activity with request code 5, not through this
                // fragment.
                WXPayEntryActivity.launchForResult(getActivity(), 5);
            } else if (view == friendDynamicsText) {
                SdkUtil.trackEvent(context, "click_myInfo_friendsDynamics");
                PlaymateActivity.start(context);
            } else if (view == myCollectionText) {
                SdkUtil.trackEvent(context, "click_myInfo_collection");
                openActivity(MyCollectActivity.class);
            } else if (view == myGamesText) {
                SdkUtil.trackEvent(context, "click_myInfo_myGames");
                openActivity(MyGamesActivity.class);//我的游戏
            } else if (view == uploadVideoText) {
                SdkUtil.trackEvent(context, "click_myInfo_recordVideo");
                startActivity(new Intent(context, RecordVideoActivity.class));
            } else if (view == settingButton) {
                SettingActivity.start(context);
            } else if (view == myIncomeText) {
                SdkUtil.trackEvent(context, "click_myInfo_income");
                MyInComeActivity.start(context);//我的收益
            } else if (view == myVideoLayout) {
                SdkUtil.trackEvent(context, "click_myInfo_myDynamics");
                openActivity(MyVideoActivity.class);
            } else if (view == myFansLayout) {
                //我的粉丝
                MyFriendsActivity.start(context, 2);
            } else if (view == myFocusLayout) {
                //我的关注
                MyFriendsActivity.start(context, 1);
            } else if (view == commonProblemText) {
                ForumActivity.startForum(context, AppConfig.wapHost + "/faq", "录制常见问题", ForumActivity.typeFinishOnBack);
            } else if (view == danIcon || view == danLayout) {
                // The rank dialog opens only when dan_show is "0" and the level parses above 0.
                // For example, level "5" with show "0" opens the dialog, while show "1" opens the
                // rules page. Show "0" with level "0", or no dan_info, does nothing.
                if (currentUser.getDan_info() != null && "0".equals(currentUser.getDan_info().getDan_show()) &&
                        FormatUtil.stringToInt(currentUser.getDan_info().getDan_level()) > 0) {
                    if (danDialog == null) {
                        danDialog = new RelightRankDialog(getActivity());
                    }
                    danDialog.setMyName(currentUser.getNick());
                    danDialog.show();
                } else if (currentUser.getDan_info() != null && !"0".equals(currentUser.getDan_info().getDan_show())) {
                    ForumActivity.startForum(context, AppConfig.wapHost + "/mobile/dwsm", "特权说明");
                }
            } else if (view == playTogetherItem) {
                // playTogetherItem skips the gate above, so this check is the one that actually
                // applies. The mobile number is read from a freshly loaded user, not from
                // currentUser.
                if (checkLogin()) {
                    if (FormatUtil.isEmpty(UserController.getInstance(getActivity().getApplicationContext()).loadUser().getMobile())) {
                        ToastUtil.showShortToast(context, "请先绑定手机号码");
                        BindPhoneNewActivity.start(context);
                    } else {
                        AptitudeListActivity.start(context);
                    }
                }
            } else if (view == shopItem) {
                ForumActivity.startForum(context, AppConfig.wapHost + "/singlepage/shopMiddle", "积分商城");
            } else if (view == danDetailView) {
                ForumActivity.startForum(context, AppConfig.wapHost + "/mobile/dwsm", "特权说明");
            } else if (view == authorityItem) {
                RoomAuthorityActivity.start(context);
            } else if (view == liveTutorialItem) {
                ForumActivity.startForum(context, AppConfig.wapHost + "/mobile/androidstep ", "直播教程");
            }
        }
    }

    /**
     * Nothing happens unless isAdded() holds. Once the icon exists, the count is shown directly.
     */
    public void setNewFriendsCount(int count) {
        //数量总是暂存，重新创建界面时使用；界面已创建时立即显示
        if (isAdded()) {
            // Stored only while the fragment is added. The null check covers the gap before
            // bindViews has assigned the icon.
            pendingFriendCount = count;
            if (newFriendsIcon != null) {
                showNewFriendsDot(count);
            }
        }
    }

    /**
     * 只会在界面创建之后调用，无需判空
     */
    private void showNewFriendsDot(int count) {
        // Any count of zero or less hides the dot.
        if (count > 0) {
            newFriendsIcon.setVisibility(View.VISIBLE);
        } else {
            newFriendsIcon.setVisibility(View.GONE);
        }
    }

    private void openActivity(Class<?> cls) {
        // The video screen is opened with the user id, or 0 when no user is stored, plus the flag
        // true. Every other class gets a plain intent.
        if (cls == MyVideoActivity.class) {
            User user = userManager.loadUser();
            int user_id = user == null ? 0 : user.getUid();
            MyVideoActivity.start(context, user_id, true);
        } else {
            startActivity(new Intent(context, cls));
        }
    }

    /**
     * 根据user更新页面
     */
    public void bindUser(User user) {
        // A null user changes only the name text to the not-found message; the avatar, counters
        // and icons keep their previous content.
        if (user == null) {
            anchorNameText.setText(R.string.user_not_exsit);
        } else {
            anchorNameText.setText(user.getNick());
            // Everything after the nickname is filled only when getActivity() is non-null.
            if (getActivity() != null) {
                // A sex of 0 shows the girl icon; every other value shows the boy icon.
                if (user.getSex() == 0) {
                    anchorNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.my_girl_icon), null);
                } else {
                    anchorNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.my_boy_icon), null);
                }
                DanInfo dan_info = user.getDan_info();
                if (dan_info != null) {
                    int level = FormatUtil.stringToInt(dan_info.getDan_level());
                    // The icon variant depends on whether dan_show parses to 0, the same value
                    // that gates the rank dialog in onClick.
                    danIcon.setImageResource(SdkUtil.getLevelIcon(context, level, FormatUtil.stringToInt(dan_info.getDan_show()) == 0));
                    danText.setText(SdkUtil.getLevelTitle(level) + " " + SdkUtil.getLevelStar(level));
                    danLevelText.setText(SdkUtil.getLevelTitle(level) + " " + SdkUtil.getLevelStar(level));
                    int maxValue = FormatUtil.stringToInt(dan_info.getDan_max_value());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                    if (maxValue > 0) {
                        params.width = (int) FormatUtil.toDouble(dan_info.getDan_value()) * DensityUtils.dip2px(context, 30.0F) / maxValue;
                    } else {
                        // A max of zero or less would divide by zero, so the bar collapses to
                        // width 0 instead.
                        params.width = 0;
                    }
                    progressView.setLayoutParams(params);
                }
                xdText.setText(FormatUtil.formatCount(context, FormatUtil.toDouble(user.getXd())));
                ybText.setText(FormatUtil.formatCount(context, FormatUtil.toDouble(user.getYb())));
                anchorLevelIcon.setBackgroundResource(SdkUtil.getSpecialLevelIcon(context, FormatUtil.stringToInt(user.getUser_level())));
                killLevelText.setText(user.getLrs_level_name());
                if (!TextUtils.isEmpty(user.getHead_image_url())) {
                    // Applies a circular transform with a 2.0 border and no animation. The result
                    // goes to a SimpleTarget, whose callback sets the drawable on userIcon.
                    Glide.with(context).load(user.getHead_image_url()).placeholder(R.drawable.default_user_header_icon).dontAnimate().transform(new BitmapTransformation[]{
                            new GlideCircleBorderTransform(context, 2.0F, ImageUtils.DEFAULT_BORDER_COLOR)}).into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            userIcon.setImageDrawable(drawable);
                        }
                    });
                } else {
                    userIcon.setImageResource(R.drawable.default_user_header_icon);
                }
                // The task reward badge shows only when the flag equals 1; any other value hides
                // it.
                taskRewardIcon.setVisibility(user.getTask_reward() == 1 ? View.VISIBLE : View.GONE);
                worksText.setText(FormatUtil.formatCount(context, user.getV_count()));//作品
                fansText.setText(FormatUtil.formatCount(context, user.getF_count()));//粉丝
                followsText.setText(FormatUtil.formatCount(context, user.getFocus_user_count()));//关注
                // Both badges show only for a value of exactly 1 and are hidden for anything else.
                if (user.getCertification() == 1) {
                    anchorIcon.setVisibility(View.VISIBLE);//认证主播
                } else {
                    anchorIcon.setVisibility(View.GONE);
                }
                if (user.getAnchor() == 1) {
                    obIcon.setVisibility(View.VISIBLE);//是否ok播主
                } else {
                    obIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    public void scrollToTop() {
        if (rootView != null) {
            // Scrolls the root view itself back to its origin; a null rootView means the page was
            // never created, so there is nothing to scroll.
            rootView.scrollTo(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is examined, so a RESULT_OK from any request code launched by this
        // fragment reloads the user.
        switch (resultCode) {
            case Activity.RESULT_OK:
                refreshUserFromServer();
                break;
        }
    }

    /**
     * 从服务器重新获取当前用户信息并刷新页面
     */
    private void refreshUserFromServer() {
        // Marked final so the callback can merge the fetched data into this stored user object.
        final User user = userManager.loadUser();
        int userId = user == null ? 0 : user.getUid();
        // A missing stored user gives id 0, so no request is made while logged out.
        if (userId > 0) {
            httpClient.loadUserInfo(userId, new Callback() {

                @Override
                public void onCallback(Object data) {
                    handleUserResult((DefaultUserResult) data);
                }

                public void handleUserResult(DefaultUserResult data) {
                    if (data.isSuccess()) {
                        User u = data.getResult_data().getUser_info();
                        // The stored user is updated in place first. bindUser then renders the
                        // freshly fetched object, not the merged one.
                        user.update(u);//更新用户信息
                        bindUser(u);
                    }
                }
            });
        }
    }
}
