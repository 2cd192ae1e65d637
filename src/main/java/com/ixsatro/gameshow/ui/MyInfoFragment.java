/*
 * Shows the signed-in user's profile panel: avatar, nickname with a sex icon, xd and yb balances,
 * an experience bar, a count of followed streams that are currently live, and a set of tiles that
 * open other screens. The inflated root view is kept on the fragment and reused by later
 * onCreateView calls, so state given earlier through setNewFriendsCount or setSystemMessage is
 * stored in fields and applied when bindViews runs. refreshUserInfo reads the cached user from
 * UserManager on every onResume and then asks the API for the followed-live list. When a screen
 * started from here returns RESULT_OK, refreshUser fetches the user from the server and redraws
 * it. Every bound control reports to the single onClick, which requires login except for three of
 * them.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.umeng.fb.FeedbackAgent;
import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.LiveRecordResult;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.model.Integral;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.SystemMessage;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.view.ExpProgressBar;
import com.ixsatro.gameshow.view.ShowBigAvatarDialog;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

/**
 * Registers itself as the click listener of every interactive view it binds, so onClick tells the
 * sources apart by reference comparison.
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView loginText;
    private TextView myVideoText;
    private TextView myInfoText;
    private TextView myXdText;
    private TextView rechargeYbText;
    private RelativeLayout anchorInfoLayout;
    private UserManager userManager;
    private ImageButton settingButton;
    private TextView ybText;
    private ExpProgressBar expProgressBar;
    private TextView xdText;


    private View rootView;

    private RelativeLayout fousAnchorLayout;
    private TextView fousLiveText;

    private RelativeLayout liveBroadcastingLayout;
    /**
     * Pixel width of a fixed sample label, measured once with the paint of the followed-live text
     * and then applied by adjustTipWidths as the width of every tile's tip text.
     */
    private int fousLiveTextWidth;

    private RelativeLayout friendDynamicsLayout;
    private RelativeLayout viewingHistoryLayout;
    private RelativeLayout myIncomeLayout;

    private RelativeLayout myCollectionLayout;
    private RelativeLayout oneKuaiqiangLayout;

    private RelativeLayout myFriendsLayout;
    private ImageView newFriendsImage;
    /**
     * Kept even while no views exist; bindViews reads it to set the new-friends badge on a freshly
     * inflated view.
     */
    private int newFriendsCount = 0;
    /**
     * When non-null, the one-click tile shows the winning notice, and a click opens this message's
     * target URL and id instead of the default page.
     */
    private SystemMessage systemMessage;
    private ImageView winningImage;
    private TextView tipOneKuaiqiangText;

    private RelativeLayout myGamesLayout;
    private RelativeLayout uploadVideoLayout;

    private RelativeLayout emptyLayout;
    private GridView gridView;

    /**
     * Half the display width in pixels; setupItemLayout derives every tile's height from it.
     */
    private int halfScreenWidth;

    private User user;
    private boolean loaded = false;
    /**
     * Starts true, so a first call to updateLayoutOrder(true) returns at once and only a call with
     * false rearranges the tiles.
     */
    private boolean isOrderDefault = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, before bindViews reaches refreshUserInfo, whose
        // followed-live request goes through apiClient.
        initApiClient();
        // A view can have only one parent, so a cached root still attached to an earlier container
        // is detached before being returned again; if there is no cached view, or it has no
        // parent, the layout is inflated and bound anew.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_myinfo, null);
            bindViews(rootView);
        }
        return rootView;
    }

    private void bindViews(View view) {
        anchorInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_anchor_info);

        fousLiveText = (TextView) view.findViewById(R.id.tv_myfouslive);
        // Measures a fixed sample string rather than the current text, so the width does not
        // depend on what the label shows at bind time.
        fousLiveTextWidth = (int) fousLiveText.getPaint().measureText("99位主播正在直播");

        expProgressBar = (ExpProgressBar) view.findViewById(R.id.bar_expProgress);
        xdText = (TextView) view.findViewById(R.id.tv_xd);
        ybText = (TextView) view.findViewById(R.id.tv_yb);
        avatarImage = (ImageView) view.findViewById(R.id.iv_user_icon);
        avatarImage.setOnClickListener(this);
        nickNameText = (TextView) view.findViewById(R.id.tv_anchor_name);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        myVideoText = (TextView) view.findViewById(R.id.tv_my_video);
        myInfoText = (TextView) view.findViewById(R.id.tv_my_info);
        myXdText = (TextView) view.findViewById(R.id.tv_my_xd);
        rechargeYbText = (TextView) view.findViewById(R.id.tv_recharge_yb);

        fousAnchorLayout = (RelativeLayout) view.findViewById(R.id.rl_fous_anchor);
        liveBroadcastingLayout = (RelativeLayout) view.findViewById(R.id.rl_liver_broadcasting);
        friendDynamicsLayout = (RelativeLayout) view.findViewById(R.id.rl_friend_dynamics);
        viewingHistoryLayout = (RelativeLayout) view.findViewById(R.id.rl_viewing_history);
        myIncomeLayout = (RelativeLayout) view.findViewById(R.id.rl_my_income);
        myCollectionLayout = (RelativeLayout) view.findViewById(R.id.rl_my_collection);
        oneKuaiqiangLayout = (RelativeLayout) view.findViewById(R.id.rl_one_kuaiqiang);
        myFriendsLayout = (RelativeLayout) view.findViewById(R.id.rl_my_friends);

        newFriendsImage = (ImageView) view.findViewById(R.id.iv_new_friends);
        winningImage = (ImageView) view.findViewById(R.id.iv_winning);
        tipOneKuaiqiangText = (TextView) view.findViewById(R.id.tv_tip_one_kuaiqiang);

        myGamesLayout = (RelativeLayout) view.findViewById(R.id.rl_my_games);
        uploadVideoLayout = (RelativeLayout) view.findViewById(R.id.rl_upload_video);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);


        settingButton = (ImageButton) view.findViewById(R.id.ib_setting);
        // Must be computed before the setupItemLayout calls below, which read it.
        halfScreenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;

        // Each tile's params are cast to LinearLayout.LayoutParams, so every tile passed here must
        // sit directly inside a LinearLayout or the cast throws.
        setupItemLayout(fousAnchorLayout);
        setupItemLayout(liveBroadcastingLayout);
        setupItemLayout(friendDynamicsLayout);
        setupItemLayout(myIncomeLayout);
        setupItemLayout(viewingHistoryLayout);
        setupItemLayout(myCollectionLayout);
        setupItemLayout(oneKuaiqiangLayout);
        setupItemLayout(myFriendsLayout);
        setupItemLayout(myGamesLayout);
        setupItemLayout(uploadVideoLayout);

        anchorInfoLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        myVideoText.setOnClickListener(this);
        myInfoText.setOnClickListener(this);
        myXdText.setOnClickListener(this);
        rechargeYbText.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        myIncomeLayout.setOnClickListener(this);
        // Runs after rootView has been assigned, because setTextViewWidth looks each tip up
        // through rootView rather than through the view argument.
        adjustTipWidths();
        // Fills the profile fields from the cached user and starts the followed-live request.
        refreshUserInfo();
        // Applies a count given to setNewFriendsCount before these views existed.
        setNewFriendsVisible(newFriendsCount);
        // Applies a message passed to setSystemMessage before these views existed.
        setWinningMessage(systemMessage != null);
    }

    /**
     * Gives all ten tip texts the same measured width so their text lines up across tiles.
     */
    private void adjustTipWidths() {
        setTextViewWidth(R.id.tv_myfouslive);
        setTextViewWidth(R.id.tv_tip_broadcasting);
        setTextViewWidth(R.id.tv_tip_friend_dynamics);
        setTextViewWidth(R.id.tv_tip_living_log);
        setTextViewWidth(R.id.tv_tip_my_viewing_history);
        setTextViewWidth(R.id.tv_tip_one_kuaiqiang);
        setTextViewWidth(R.id.tv_tip_my_collection);
        setTextViewWidth(R.id.tv_tip_my_friends);
        setTextViewWidth(R.id.tv_tip_my_games);
        setTextViewWidth(R.id.tv_tip_upload_video);
    }

    /**
     * Requires rootView to be set; the params cast means each tip must be a direct child of a
     * RelativeLayout.
     */
    private void setTextViewWidth(int viewId) {
        TextView view = (TextView) rootView.findViewById(viewId);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
        layoutParams.width = fousLiveTextWidth;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Height is halfScreenWidth * 4 / 10 with integer division; on a 1080 px wide screen that is
     * 540 * 4 / 10 = 216 px.
     */
    private void setupItemLayout(RelativeLayout relativeLayout) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.height = halfScreenWidth * 4 / 10;
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setOnClickListener(this);
    }

    /**
     * Removes oldLayout and puts newLayout at targetIndex in oldLayout's former parent; newLayout
     * must already be detached, since addView throws for a view that still has a parent.
     */
    private void replaceView(RelativeLayout oldLayout, RelativeLayout newLayout, int targetIndex) {
        ViewGroup viewParent = (ViewGroup) oldLayout.getParent();
        viewParent.removeView(oldLayout);
        viewParent.addView(newLayout, targetIndex);
    }

    /**
     * Moves the tiles between two arrangements, each tile stepping into the slot of the next; the
     * early return makes repeated calls with the same flag do nothing, which each branch relies on
     * because it assumes the other arrangement is in place.
     */
    private void updateLayoutOrder(boolean isDefault) {
        if (isOrderDefault == isDefault) {
            return;
        }
        isOrderDefault = isDefault;
        // Default order: each replaceView detaches the layout that the following step reinserts,
        // so the steps must run in this sequence; myGamesLayout, detached by the last step, is
        // added back at the end.
        if (isOrderDefault) {
            replaceView(viewingHistoryLayout, myIncomeLayout, 2);
            replaceView(oneKuaiqiangLayout, viewingHistoryLayout, 0);
            replaceView(myCollectionLayout, oneKuaiqiangLayout, 2);
            replaceView(myFriendsLayout, myCollectionLayout, 0);
            replaceView(uploadVideoLayout, myFriendsLayout, 2);
            replaceView(myGamesLayout, uploadVideoLayout, 0);
            ViewGroup gamesViewParent = (ViewGroup) uploadVideoLayout.getParent();
            gamesViewParent.addView(myGamesLayout, 2);
        } else {
            // Each parent is read before its child is removed, because a removed view's getParent
            // returns null and the parent is still needed for the next insert.
            ViewGroup myIncomeViewParent = ((ViewGroup) myIncomeLayout.getParent());
            myIncomeViewParent.removeView(myIncomeLayout);
            ViewGroup viewingHistoryViewParent = ((ViewGroup) viewingHistoryLayout.getParent());
            viewingHistoryViewParent.removeView(viewingHistoryLayout);
            myIncomeViewParent.addView(viewingHistoryLayout, 2);
            ViewGroup oneKuaiqiangViewParent = (ViewGroup) oneKuaiqiangLayout.getParent();
            oneKuaiqiangViewParent.removeView(oneKuaiqiangLayout);
            viewingHistoryViewParent.addView(oneKuaiqiangLayout, 0);
            ViewGroup myCollectionViewParent = (ViewGroup) myCollectionLayout.getParent();
            myCollectionViewParent.removeView(myCollectionLayout);
            oneKuaiqiangViewParent.addView(myCollectionLayout, 2);
            ViewGroup myFriendsViewParent = (ViewGroup) myFriendsLayout.getParent();
            myFriendsViewParent.removeView(myFriendsLayout);
            myCollectionViewParent.addView(myFriendsLayout, 0);
            ViewGroup uploadVideoViewParent = (ViewGroup) uploadVideoLayout.getParent();
            uploadVideoViewParent.removeView(uploadVideoLayout);
            myFriendsViewParent.addView(uploadVideoLayout, 2);
            ViewGroup myGamesViewParent = (ViewGroup) myGamesLayout.getParent();
            myGamesViewParent.removeView(myGamesLayout);
            uploadVideoViewParent.addView(myGamesLayout, 0);
        }
        // The empty filler row is shown only in the alternate order.
        emptyLayout.setVisibility(isOrderDefault ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the cached user on every call, so a login or logout done elsewhere shows on the next
     * resume; with no user the balances, bar and nickname are hidden, a login prompt is shown and
     * the avatar is requested with a null URL at a 30 dp size.
     */
    private void refreshUserInfo() {
        userManager = UserManager.getInstance(context.getApplicationContext());
        user = userManager.getUser();
        if (user != null) {
            showUser(user);
            ybText.setVisibility(View.VISIBLE);
            xdText.setVisibility(View.VISIBLE);
            expProgressBar.setVisibility(View.VISIBLE);
            loginText.setText("");
            nickNameText.setVisibility(View.VISIBLE);
        } else {
            ybText.setVisibility(View.GONE);
            xdText.setVisibility(View.GONE);
            expProgressBar.setVisibility(View.GONE);
            loginText.setText(R.string.login_immediately);
            nickNameText.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().displayImage(null, avatarImage, ImageLoaderHelper.getAvatarOptions(AndroidUtils.dip2px(context, 30.0F)));
        }
        // Runs for both branches; with no user it only sets the no-followed-live text and makes no
        // request.
        loadFollowedLiveCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Public entry used by onResume; it redraws from the cached user and reloads the followed-live
     * count but does not fetch the user from the server.
     */
    public void refresh() {
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // settings, viewing history and video upload work without login
        if (!(v == settingButton || v == viewingHistoryLayout || v == uploadVideoLayout)) {
            // Any other control is ignored unless checkLogin returns true.
            if (!checkLogin()) {
                return;
            }
        }
        if (v == anchorInfoLayout) {
            // Started with request code 1, but onActivityResult does not check the code and
            // reloads the user on any RESULT_OK.
            startActivityForResult(new Intent(context, EditMyInfoAcitivity.class), 1);
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_information");
        } else if (v == avatarImage) {
            if (user == null) {
                new ShowBigAvatarDialog(context).showAvatar(null);
            } else {
                new ShowBigAvatarDialog(context).showAvatar(user.getHead_image_url());
            }
        } else if (v == myVideoText) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_myDynamics");
            openActivity(MyVideoActivity.class);
        } else if (v == myInfoText) {
            // Uses the user cached by the last refreshUserInfo, not a fresh read from UserManager.
            PlayerPageActivity.start(context, user.getAnchor_id(), user.getUid());
        } else if (v == myXdText) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_xdTask");
            openActivity(MyTaskListActivity.class);
        } else if (v == rechargeYbText) {
            WXPayEntryActivity.start(getActivity(), 5);
        } else if (v == fousAnchorLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_fousAnchor");
            MyFousLiveUserActivity.start(context);
        } else if (v == friendDynamicsLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_friendsDynamics");
            PlaymateActivity.startActivity(context);
        } else if (v == viewingHistoryLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_viewingHistory");
            MyHistoryVideoActivity.start(context);
        } else if (v == myCollectionLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_collection");
            openActivity(MyCollectVideoActivity.class);
        } else if (v == myFriendsLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_myFriends");
            openActivity(MyFriendsActivity.class);
        } else if (v == myGamesLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_myGames");
            openActivity(MyGamesActivity.class);
        } else if (v == uploadVideoLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_recordVideo");
            startActivity(new Intent(context, RecordVideoActivity.class));
        } else if (v == settingButton) {
            SettingActivity.start(context);
        }else if (v == liveBroadcastingLayout) {
             LiveNotifyActivity.start(context);
        }else if (v == myIncomeLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_myInfo_income");
            MyInComeActivity.start(context);
        } else if (v == oneKuaiqiangLayout) {
            com.ixsatro.gameshow.tools.StatisticsUtils.onEvent(context, "click_one_kuaiqiang");
            // With no stored system message the default page opens; otherwise the message's target
            // URL and id are passed on.
            if (systemMessage == null) {
                OpenJoyActivity.start(context);
            } else {
                OpenJoyActivity.startWithUrl(context, systemMessage.getTarget_url(), systemMessage.getId());
            }
        }
    }

    /**
     * Public hook for setting the avatar from outside; it uses the same 35 dp avatar options as
     * showUser.
     */
    public void loadAvatar(String imageUrl) {
        ImageLoaderHelper.getInstance().displayImage(imageUrl, avatarImage, ImageLoaderHelper.getAvatarOptions(AndroidUtils.dip2px(context, 35.0F)));
    }


    private void showFeedback() {
        FeedbackAgent feedbackAgent = new FeedbackAgent(context);
        feedbackAgent.f();
    }

    public void setNewFriendsCount(int count) {
        // The count is always stored so bindViews can apply it to a freshly inflated view. Once
        // bound, it is also shown at once.
        newFriendsCount = count;
        if (newFriendsImage != null) {
            setNewFriendsVisible(count);
        }
    }

    /**
     * Requires newFriendsImage to be bound; any count above zero shows the badge, and zero or a
     * negative count hides it.
     */
    private void setNewFriendsVisible(int count) {
        if (count > 0) {
            newFriendsImage.setVisibility(View.VISIBLE);
        } else {
            newFriendsImage.setVisibility(View.GONE);
        }
    }

    /**
     * MyVideoActivity is started through its own start method with the current uid (0 when there
     * is no user) and true; every other class gets a plain Intent.
     */
    private void openActivity(Class<?> cls) {
        if (cls == MyVideoActivity.class) {
            User user = userManager.getUser();
            int uid = user == null ? 0 : user.getUid();
            MyVideoActivity.start(context, uid, true);
        } else {
            startActivity(new Intent(context, cls));
        }
    }

    /**
     * The nickname text is set even while detached, but the sex icon, balances, experience bar and
     * avatar are updated only while attached to an activity, since getResources and getString need
     * one.
     */
    public void showUser(User user) {
        if (user == null) {
            nickNameText.setText(R.string.user_not_exsit);
        } else {
            nickNameText.setText(user.getNick());
            if (getActivity() != null) {
                // A sex value of 0 selects one icon; every other value selects the other.
                if (user.getSex() == 0) {
                    nickNameText.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, getResources()
                                    .getDrawable(R.drawable.my_girl_icon), null);
                } else {
                    nickNameText.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, getResources()
                                    .getDrawable(R.drawable.my_boy_icon), null);
                }
                // Each balance goes through convertNumber and then formatNumber before filling its
                // format string.
                xdText.setText(getString(R.string.i_have_xd, StringUtils.formatNumber(context, StringUtils.convertNumber(user.getXd()))));
                ybText.setText(getString(R.string.i_have_yb, StringUtils.formatNumber(context, StringUtils.convertNumber(user.getYb()))));
                showExperience(user);
                String avatarUrl = user.getHead_image_url();
                ImageLoaderHelper.getInstance().displayImage(avatarUrl, avatarImage, ImageLoaderHelper.getAvatarOptions(AndroidUtils.dip2px(context, 35.0F)));
            }
        }

    }

    /**
     * Prefers the four values of the nested Integral; only when it is null does it fall back to
     * the matching fields on the user itself.
     */
    public void showExperience(User user) {
        int new_experience;
        int max_experience;
        String new_user_level_name;
        String style;
        Integral integral = user.getIntegral();
        if (integral != null) {
            new_experience = integral.getNew_experience();
            max_experience = integral.getMax_experience();
            new_user_level_name = integral.getNew_user_level_name();
            style = integral.getStyle();
        } else {
            new_experience = user.getExperience();
            max_experience = user.getMax_experience();
            new_user_level_name = user.getUser_level();
            style = user.getStyle();
        }
        expProgressBar.setExperience(new_experience, max_experience, new_user_level_name, style);
    }

    /**
     * Scrolls the root view itself; does nothing before the first onCreateView.
     */
    public void scrollToTop() {
        if (rootView != null) {
            rootView.scrollTo(0, 0);
        }
    }

    /**
     * Fetches the whole followed list in one request with the arguments 0, the uid and 9999; only
     * onResultSuccess is overridden here, so after a failed request the label keeps its previous
     * text.
     */
    private void loadFollowedLiveCount() {
        User user = UserManager.getInstance(context).getUser();
        if (user != null) {
            int uid = user.getUid();
            apiClient.loadFollowLives(0, uid, 9999, new ResultCallback<LiveRecordResult>() {
                @Override
                public void onResultSuccess(LiveRecordResult liveRecordResult) {
                    showFollowingCount(liveRecordResult.getFollowed_lives());
                }
            });
        } else {
            fousLiveText.setText(R.string.not_myfouslive);
        }
    }

    /**
     * Counts entries whose is_live and is_push are both 1; for three entries flagged (1,1), (1,0)
     * and (1,1) the count is 2. A null list shows the no-followed-live text at once, while a
     * counted result is shown only while attached, because getString needs the activity.
     */
    private void showFollowingCount(ArrayList<LiveInfo> followingLives) {
        if (followingLives == null) {
            fousLiveText.setText(R.string.not_myfouslive);
        } else {
            int count = 0;
            for (int i = 0; i < followingLives.size(); i++) {
                LiveInfo liveInfo = followingLives.get(i);
                if (liveInfo.getIs_live() == 1 && liveInfo.getIs_push() == 1) {
                    ++count;
                }
            }
            if (getActivity() != null) {
                if (count == 0) {
                    fousLiveText.setText(R.string.not_myfouslive);
                } else {
                    String text = String.format(getString(R.string.num_myfousliving), count);
                    // Text longer than 9 characters is cut to its first 8 plus three dots, so a
                    // 12-character string becomes 11 characters.
                    if (text != null && text.length() > 9) {
                        text = text.substring(0, 8) + "...";
                    }
                    fousLiveText.setText(text);
                }
            }
        }
    }

    /**
     * Stores the message before checking for views, so a message that arrives before binding is
     * applied by bindViews; once bound, the indicator changes at once.
     */
    public void setSystemMessage(SystemMessage systemMessage) {
        this.systemMessage = systemMessage;
        if (winningImage == null) {
            return;
        }
        if (this.systemMessage != null) {
            setWinningMessage(true);
        } else {
            setWinningMessage(false);
        }
    }

    /**
     * Requires bindViews to have run; it switches the icon's visibility, the tip text and the tip
     * color together.
     */
    public void setWinningMessage(boolean isWinning) {
        if (isWinning) {
            winningImage.setVisibility(View.VISIBLE);
            tipOneKuaiqiangText.setText(R.string.have_winning_message);
            tipOneKuaiqiangText.setTextColor(getResources().getColor(R.color.color_dashen));
        } else {
            winningImage.setVisibility(View.GONE);
            tipOneKuaiqiangText.setText(R.string.one_get_prize);
            tipOneKuaiqiangText.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code only, so any request started from this fragment that returns
        // RESULT_OK triggers a server reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                refreshUser();
                break;
        }
    }

    /**
     * Fetches the user by uid and passes the result only to showUser, without writing it to
     * userManager; nothing is requested when the uid is 0 or less, which includes having no user.
     */
    private void refreshUser() {
        User user = userManager.getUser();
        int uid = (user == null) ? 0 : user.getUid();
        if (uid > 0) {
            ResultCallback<UserResult> getUserCallback = new ResultCallback<UserResult>() {
                @Override
                public void onResultSuccess(UserResult userResult) {
                    User user = userResult.getUser();
                    if (user != null) {
                        showUser(user);
                    }
                }
            };
            apiClient.getUserInfo(uid, getUserCallback);
        }
    }
}
