/*
 * A list row for one user, showing avatar, nickname, sex icon, level badge, signature, and either
 * a date or follower statistics. It also has a follow button and a pull icon whose taps go to
 * caller-set listeners. Callers fill it through setUserInfo, setUserInfoWithStats or
 * setUserInfoWithTag, which all end in bindUserInfo. That method records userId and userName,
 * which later decide whether the row belongs to the logged-in user and what a row tap opens.
 * Level, name color, style and the hide and enable flags are read during these calls and
 * setFocusState, so they must be set first. Subclasses can supply another layout through getLayout
 * if it holds the same view ids.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.ui.LoginActivity;
import com.ixsatro.gameshow.ui.PlayerPageActivity;
import com.ixsatro.gameshow.widget.WithFousButton;

public class UserItemView extends LinearLayout implements
        android.view.View.OnClickListener {
    /**
     * Protected so subclasses can reach it. setUserInfo hides it, and it reappears only through
     * setFocusState or setWithFousVisibility.
     */
    protected WithFousButton focusButton;
    private Context context;
    private UserManager userManager;
    private ImageView headImg;
    private ImageView sexImg;
    private ImageView newIcon;
    private ImageView pullImg;
    private ImageView replyIcon;
    private IntegralLevelView levelView;
    private TextView nickNameTv;
    private TextView signTv;
    private TextView datetimeTv;
    private TextView fansCountTv;
    private TextView liveTv;

    private int userId;
    private String userName;
    private DisplayImageOptions avatarOptions;
    /**
     * Runs on a follow-button tap only when someone is logged in.
     */
    private View.OnClickListener focusClickListener;
    /**
     * Receives taps on the pull icon; without it those taps are ignored.
     */
    private View.OnClickListener dialogClickListener;
    private View dividerView;
    private boolean hidePullImage; // 是否隐藏下拉图片
    private ImageView topTipImg;
    /**
     * When false, setFocusState always hides the follow button.
     */
    private boolean focusEnabled = true;
    /**
     * 是否隐藏关注按钮
     */
    private boolean hideFocusFlag;

    /**
     * 自己是否显示关注按钮
     */
    private boolean ownFocusShown;
    //等级
    private String userLevel, nameColor, style;

    public UserItemView(Context context) {
        super(context);
        initView();
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * getLayout is called from the constructor, so an override runs before the subclass's own
     * field initializers. The layout is inflated straight into this view.
     */
    private void initView() {
        this.context = getContext();
        userManager = UserManager.getInstance(context.getApplicationContext());
        View rootView = LayoutInflater.from(context)
                .inflate(getLayout(), this, true);
        // The rounded avatar options are built from the head image dimension.
        avatarOptions = ImageLoaderHelper.roundedOptions((int) getResources().getDimension(R.dimen.head_img_height_width));
        topTipImg = (ImageView) rootView.findViewById(R.id.top);
        headImg = (ImageView) rootView.findViewById(R.id.headImg);
        levelView = (IntegralLevelView) rootView.findViewById(R.id.view_level);
        dividerView = rootView.findViewById(R.id.list_divier);
        nickNameTv = (TextView) rootView.findViewById(R.id.nickNameTv);
        sexImg = (ImageView) rootView.findViewById(R.id.sex_img);
        newIcon = (ImageView) rootView.findViewById(R.id.new_icon);
        signTv = (TextView) rootView.findViewById(R.id.user_sign_Tv);
        pullImg = (ImageView) rootView.findViewById(R.id.ib_pull);
        focusButton = (WithFousButton) rootView.findViewById(R.id.with_fous_bt);
        focusButton.setOnClickListener(this);
        pullImg.setOnClickListener(this);

        fansCountTv = (TextView) rootView.findViewById(R.id.fans_upvideo_count_Tv);
        datetimeTv = (TextView) rootView.findViewById(R.id.datetimeTv);
        replyIcon = (ImageView) rootView.findViewById(R.id.iv_reply);
        liveTv = (TextView) rootView.findViewById(R.id.tv_live);
        // The whole row is clickable. Taps on the follow button or pull icon reach their own
        // branches in onClick instead.
        this.setOnClickListener(this);
    }

    public void setHeadImgOnClickListener(View.OnClickListener listener) {
        headImg.setOnClickListener(listener);
    }

    public void setNickNameOnClickListener(View.OnClickListener listener) {
        nickNameTv.setOnClickListener(listener);
    }

    /**
     * Positions 0 to 2 get the ranking badges top1 to top3. Any other position, including
     * negatives, hides the badge.
     */
    public void setTopTip(int position) {
        if (position == 0) {
            topTipImg.setImageResource(R.drawable.top1);
            topTipImg.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            topTipImg.setImageResource(R.drawable.top2);
            topTipImg.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            topTipImg.setImageResource(R.drawable.top3);
            topTipImg.setVisibility(View.VISIBLE);
        } else {
            topTipImg.setVisibility(View.GONE);
        }
    }

    protected int getLayout() {
        return R.layout.user_info_layout;
    }

    public void setUserInfo(int uid, String userName, String headUrl,
                            String nickName, int sex, long datetime) {
        // Uses the level and color already set through setUserLevel and setNameColor; setting them
        // after this call does not change this row.
        levelView.showTextLevel(getUserLevel(), getNameColor());
        focusButton.setVisibility(View.GONE);
        // Binding first sets userId, which the ownership checks below compare with the logged-in
        // user.
        bindUserInfo(uid, userName, headUrl, nickName, sex, "", datetime);
        signTv.setVisibility(View.GONE); // 个性签名

        User user = userManager.getUser();
        // A logged-out viewer always sees the pull icon. On the viewer's own row, both controls
        // hide if either hide flag is set or ownFocusShown is false. For example, an own row with
        // ownFocusShown true and both flags false falls to the last branch and shows the pull
        // icon.
        if (user == null) {
            pullImg.setVisibility(View.VISIBLE); // 扣 下拉
        } else if (user.getUid() == userId && (hideFocusFlag || hidePullImage)) {
            focusButton.setVisibility(View.GONE);
            pullImg.setVisibility(View.GONE);
        } else if (user.getUid() == userId && !ownFocusShown) {
            // 控制自己
            focusButton.setVisibility(View.GONE);
            pullImg.setVisibility(View.GONE);
        } else {
            pullImg.setVisibility(View.VISIBLE); // 扣 下拉
        }
        focusButton.setPullImageViewState(0);
    }

    public void setUserInfoWithStats(int uid, String userName, String headUrl,
                                     String nickName, int sex, String signature, long fansCount,
                                     long upVideoCount) {

        // Fresh wrap-content params with a 6dp left margin replace whatever the layout gave the
        // level view.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dip2px(context, 6.0F);
        levelView.setLayoutParams(params);
        levelView.showImageLevel(getUserLevel(), getNameColor(), getStyle(), true, "0");
        // No date is passed, so bindUserInfo hides the date line and the fan and upload counts
        // take its place.
        setUserInfoWithTag(uid, userName, headUrl, nickName, sex, signature);
        datetimeTv.setVisibility(GONE);
        fansCountTv.setVisibility(VISIBLE);
        fansCountTv.setText("粉丝 " + StringUtils.formatCount(context, fansCount)
                + "       上传视频 "
                + StringUtils.formatCount(context, upVideoCount));

    }

    public void setUserInfoWithTag(int uid, String userName, String headUrl,
                                   String nickName, int sex, String signature) {
        bindUserInfo(uid, userName, headUrl, nickName, sex, signature, 0);

    }

    public void bindUserInfo(int uid, String userName, String headUrl,
                             String nickName, int sex, String signature, long datetime) {
        this.userId = uid;
        this.userName = userName;
        // Uses the rounded options from initView; the loader fills headImg asynchronously.
        ImageLoaderHelper.getInstance().display(headUrl, headImg, avatarOptions);
        nickNameTv.setText(StatisticsUtils.processNickName(nickName));// 昵称
        // The sex value is passed as the image level, so the icon drawable's levels decide what is
        // shown.
        sexImg.setImageLevel(sex);
        signTv.setText(StringUtils.formatSignature(context, signature));
        // Only a positive timestamp shows the date line; 0, as passed by setUserInfoWithTag, hides
        // it.
        if (datetime > 0) {
            datetimeTv.setVisibility(View.VISIBLE);
            datetimeTv.setText(StringUtils.formatDate(datetime));
        } else {
            datetimeTv.setVisibility(View.GONE);
        }
    }

    public void setFocusState(int focus_user_state) {
        // A state of 0 or below, or focusEnabled set to false, hides the button. Otherwise the
        // button is hidden only on the logged-in user's own row and shown with the given state on
        // every other row.
        if (focus_user_state <= 0 || !focusEnabled) {
            focusButton.setVisibility(View.GONE);
        } else {
            User user = userManager.getUser();
            // A logged-out viewer still gets the button, and the tap is then sent to login by
            // onClick.
            if (user != null && user.getUid() == userId) {
                focusButton.setVisibility(View.GONE);
            } else {
                focusButton.setVisibility(View.VISIBLE);
                focusButton.setState(focus_user_state);
            }
        }
    }

    public void setFocusStateEnable(boolean enable) {
        this.focusEnabled = enable;
    }

    public void setFoucsBtn(int id) {
        focusButton.setImageResource(id);
    }

    public void setFocusStateForUser(int userId, int state) {
        // Compares with the row's own userId, not the logged-in user. A matching id hides the
        // button; any other id falls through to setFocusState.
        if (this.userId == userId) {
            focusButton.setVisibility(View.GONE);
        } else {
            setFocusState(state);
        }
    }

    public void setNewUser(boolean newUser) {
        if (newUser) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // The stored userName is converted to a number and passed with userId to the player
            // page.
            PlayerPageActivity.start3(context, StringUtils.toInt(userName), userId);
        } else if (v == focusButton) {
            // requireLogin sends a logged-out user to login with a toast, so the listener runs
            // only for a logged-in user.
            if (requireLogin() != null && focusClickListener != null) {
                focusClickListener.onClick(v);
            }
        } else if (v == pullImg && dialogClickListener != null) {
            dialogClickListener.onClick(v);
        }
    }

    public void performFocusClick() {
        // Takes the same path as a real tap, including the login check.
        focusButton.performClick();
    }

    /**
     * Returns the current user. If no one is logged in, it starts LoginActivity, shows the
     * not-logged-in toast and returns null, so callers test for null.
     */
    protected User requireLogin() {
        User user = userManager.getUser();
        if (user == null) {
            LoginActivity.start(context);
            ToastUtils.show(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    public void setListDivierVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setWithFousClickListener(View.OnClickListener listener) {
        this.focusClickListener = listener;
    }

    public void setDialogClickListener(View.OnClickListener listener) {
        this.dialogClickListener = listener;
    }

    public void setHidePullImageView(boolean hidePullImageView) {
        this.hidePullImage = hidePullImageView;
    }

    public void setUserSignTvHide(boolean isHide) {
        if (isHide) {
            signTv.setVisibility(View.VISIBLE);
        } else {
            signTv.setVisibility(View.GONE);
        }
    }

    public void setFocusHidden(boolean isHide) {
        this.hideFocusFlag = isHide;
    }

    public void setOwnFocusShown(boolean ownFocusShown) {
        this.ownFocusShown = ownFocusShown;
    }

    public void setPullImgVisibility(int visibility) {
        pullImg.setVisibility(visibility);
    }

    public void setTvReplyVisibility(int visibility) {
        replyIcon.setVisibility(visibility);
    }

    public void setTvLiveVisibility(int visibility) {
        liveTv.setVisibility(visibility);
    }

    public void setWithFousVisibility(int visibility) {
        focusButton.setVisibility(visibility);
    }

    public void setTvReplyCliecked(View.OnClickListener listener) {
        replyIcon.setOnClickListener(listener);
    }

    public void setSignMultiLine() {
        signTv.setSingleLine(false);
    }

    /**
     * Read by setUserInfo and setUserInfoWithStats, so it must be set before them.
     */
    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public String getNameColor() {
        return this.nameColor;
    }

    /**
     * Read only by setUserInfoWithStats when it draws the image level badge.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return this.style;
    }
}
