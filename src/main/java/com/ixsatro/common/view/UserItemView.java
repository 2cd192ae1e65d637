/*
 * Renders one user row (avatar, nickname, sex icon, signature, time or fan counts, rank badge, and
 * dan and level icons) and routes the row's clicks. initView inflates the layout once, and every
 * setter fills those views. bindUser is the shared step that stores userId and userName, which
 * setFocusState, setFocusStateByUser and onClick read later. The flags from setHideFocusButton,
 * setHidePullImageView and setSelfFocusVisible are read only by the seven-argument setUserInfo,
 * and setUserLevel's value only in the dan branches, so these must be set before the bind calls.
 * The logged-in user from UserController decides whether the focus button and pull image show on
 * the row's own user.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;

public class UserItemView extends LinearLayout implements View.OnClickListener {
    protected WithFousButton withFousButton;
    private ImageView sexImg, pullImg, newIcon,topTipImg;
    private TextView nickNameTv;
    private TextView userSignTv;
    private TextView datetimeTv;
    private ImageView headImg;

    private ImageView anchorDanImg;
    private ImageView ivAnchorLevel;
    private ImageView replyImg;
    private TextView liveTv;
    private TextView fansUpvideoCountTv;
    private Context context;
    private UserController userManager;

    /**
     * Both are set by bindUser. onClick parses userName as an int for the player page, and userId
     * is compared with the logged-in uid to hide controls on the viewer's own row.
     */
    private String userName;
    private int userId;
    private String userLevel;
    private String nameColor;
    private String style;
    /**
     * When false, setFocusState hides the focus button whatever state is passed.
     */
    private boolean focusStateEnabled = true;

    private View.OnClickListener withFousClickListener, dialogClickListener;
    /**
     * These flags are read only inside the seven-argument setUserInfo. Changing them afterwards
     * has no effect until that method runs again.
     */
    private boolean hidePullImage;
    private boolean hideFocusButton;
    private boolean selfFocusVisible;

    public UserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        context = getContext();
        // Only loadUser is called on the controller, and only at bind and click time, so a login
        // that happens after inflation is still seen.
        userManager = UserController.getInstance(context.getApplicationContext());
        // getLayout runs during construction. Any layout it returns must contain every id looked
        // up below, or the casts and setOnClickListener calls fail.
        View root = LayoutInflater.from(context).inflate(getLayout(), this, true);
        topTipImg = (ImageView) root.findViewById(R.id.top);
        headImg = (ImageView) root.findViewById(R.id.headImg);
        anchorDanImg = (ImageView) root.findViewById(R.id.iv_anchor_duanwei);
        ivAnchorLevel = (ImageView) root.findViewById(R.id.iv_anchor_level);
        nickNameTv = (TextView) root.findViewById(R.id.nickNameTv);
        sexImg = (ImageView) root.findViewById(R.id.sex_img);
        newIcon = (ImageView) root.findViewById(R.id.new_icon);
        userSignTv = (TextView) root.findViewById(R.id.user_sign_Tv);
        pullImg = (ImageView) root.findViewById(R.id.ib_pull);

        withFousButton = (WithFousButton) root.findViewById(R.id.with_fous_bt);
        //设置监听器
        withFousButton.setOnClickListener(this);
        pullImg.setOnClickListener(this);

        fansUpvideoCountTv = (TextView) root.findViewById(R.id.fans_upvideo_count_Tv);

        datetimeTv = (TextView) root.findViewById(R.id.datetimeTv);
        replyImg = (ImageView) root.findViewById(R.id.iv_reply);
        liveTv = (TextView) root.findViewById(R.id.tv_live);

        // The whole row is a click target too. onClick tells it apart from the focus button and
        // the pull image by comparing identity.
        setOnClickListener(this);
    }

    public void setHeadImgOnClickListener(View.OnClickListener listener){
        headImg.setOnClickListener(listener);
    }

    public void setNickNameOnClickListener(View.OnClickListener listener) {
        nickNameTv.setOnClickListener(listener);
    }

    // 设置排行榜图标showlevel
    public void setTopTip(int showLevel) {
        // showLevel is a zero-based rank: 0 shows top1, 1 shows top2, 2 shows top3. Any other
        // value, such as 3 or -1, sets the badge to GONE.
        if (showLevel == 0) {
            topTipImg.setImageResource(R.drawable.top1);
            topTipImg.setVisibility(View.VISIBLE);
        } else if (showLevel == 1) {
            topTipImg.setImageResource(R.drawable.top2);
            topTipImg.setVisibility(View.VISIBLE);
        } else if (showLevel == 2) {
            topTipImg.setImageResource(R.drawable.top3);
            topTipImg.setVisibility(View.VISIBLE);
        } else {
            topTipImg.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses can override this to inflate another layout, but initView still looks up the same
     * ids in it.
     */
    protected int getLayout() {
        return R.layout.user_info_layout;
    }

    /**
     * @param level
     *            性别
     */
    public void setUserInfo(int userId, String userName, String headUrl, String nickName, int level, long datetime,
                            DanInfo danInfo) {

        // The focus button starts hidden here; only a later setFocusState with a positive state
        // shows it.
        withFousButton.setVisibility(View.GONE);
        // An empty userLevel is passed, and the signature view is then hidden anyway.
        bindUser(userId, userName, headUrl, nickName, level, "", datetime);
        userSignTv.setVisibility(View.GONE);
        if (danInfo != null) {
            // The sign of the dan value follows dan_show. With dan_show "1" and dan_level "5" the
            // value is 5; any other dan_show gives -5. SdkUtil maps the signed number to an icon.
            int duanwei = 0;
            if (FormatUtil.stringToInt(danInfo.getDan_show()) == 1) {
                duanwei = FormatUtil.stringToInt(danInfo.getDan_level());
            } else {
                duanwei = -FormatUtil.stringToInt(danInfo.getDan_level());
            }
            anchorDanImg.setImageResource(SdkUtil.getDwLevelIcon(context, duanwei));
            // This uses the level stored by setUserLevel, not an argument, so setUserLevel must be
            // called before this method.
            ivAnchorLevel.setImageResource(SdkUtil.getSpecialLevelIcon(context, FormatUtil.stringToInt(getUserLevel())));
        }

        // With no login, the pull image shows. For the row's own user, both controls hide when
        // either hide flag is set or when selfFocusVisible is false. Any other user gets the pull
        // image. Example: uid 7 on row 7 with no flags and selfFocusVisible false hides both.
        User loginUser = userManager.loadUser();
        if (loginUser == null) {

            pullImg.setVisibility(View.VISIBLE);

        } else if (loginUser != null && loginUser.getUid() == this.userId && (hideFocusButton || hidePullImage)) {
            withFousButton.setVisibility(View.GONE);
            pullImg.setVisibility(View.GONE);

        } else if (loginUser != null && loginUser.getUid() == this.userId && !selfFocusVisible) {
            withFousButton.setVisibility(View.GONE);
            pullImg.setVisibility(View.GONE);
        } else {
            pullImg.setVisibility(View.VISIBLE);
        }

        // The button's pull-image state is reset to 0 on every call, whichever branch ran above.
        withFousButton.setPullImageViewState(0);
    }

    /**
     * @param level
     *            性别
     */
    public void setFansInfo(int userId, String userName, String headUrl, String nickName, int level, String signature,
                            long fansCount, long upvideoCount, DanInfo danInfo) {

        // The dan icons are set before setUserInfo, which leaves them untouched. The same sign
        // rule applies as in the seven-argument setUserInfo.
        if (danInfo != null) {
            int duanwei = 0;
            if (FormatUtil.stringToInt(danInfo.getDan_show()) == 1) {
                duanwei = FormatUtil.stringToInt(danInfo.getDan_level());
            } else {
                duanwei = -FormatUtil.stringToInt(danInfo.getDan_level());
            }
            anchorDanImg.setImageResource(SdkUtil.getDwLevelIcon(context, duanwei));
            ivAnchorLevel.setImageResource(SdkUtil.getSpecialLevelIcon(context, FormatUtil.stringToInt(getUserLevel())));
        }
        // signature travels in the userLevel parameter, so bindUser builds the sign label from it.
        // datetime is 0, which already hides the time view before the next line.
        setUserInfo(userId, userName, headUrl, nickName, level, signature);
        datetimeTv.setVisibility(View.GONE);
        fansUpvideoCountTv.setVisibility(View.VISIBLE);
        // Both counts go through FormatUtil.formatCount before being joined into one line.
        fansUpvideoCountTv.setText("粉丝 " + FormatUtil.formatCount(context, fansCount) + "  " + " 上传视频 "
                + FormatUtil.formatCount(context, upvideoCount));
    }

    /**
     * 用户头像，昵称等信息
     */
    public void setUserInfo(int userId, String userName, String headUrl, String nickName, int level, String userLevel) {
        bindUser(userId, userName, headUrl, nickName, level, userLevel, 0);
    }

    /**
     * The id and name are stored first so later calls such as setFocusState and onClick see this
     * row's user. The nickname is URL-decoded, and level selects a drawable level on the sex image
     * rather than a resource.
     */
    public void bindUser(int userId, String userName, String headUrl, String nickName, int level, String userLevel,
                         long datetime) {
        this.userId = userId;
        this.userName = userName;
        ImageUtils.loadCircleImage(context, headUrl, headImg, R.drawable.default_user_header_icon);
        nickNameTv.setText(SdkUtil.urlDecode(nickName));
        sexImg.setImageLevel(level);
        userSignTv.setText(FormatUtil.getSignLabel(context, userLevel));
        // A datetime of 0 or less means no time is shown; a positive value is shown as relative
        // time.
        if (datetime > 0) {
            datetimeTv.setVisibility(View.VISIBLE);
            datetimeTv.setText(FormatUtil.formatRelativeTime(datetime));
        } else {
            datetimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关注按钮的状态
     */
    public void setFocusState(int state) {
        // The button shows only for a positive state while focusStateEnabled is true, and never on
        // the logged-in user's own row. A state of 0 or less hides it. This relies on the userId
        // set by an earlier bind.
        if (state > 0 && focusStateEnabled) {
            User user = userManager.loadUser();
            if (user != null && user.getUid() == userId) {
                withFousButton.setVisibility(View.GONE);
            }else{
                withFousButton.setVisibility(View.VISIBLE);
                withFousButton.setState(state);
            }

        } else {
            withFousButton.setVisibility(View.GONE);
        }
    }

    public void setFocusStateEnable(boolean enable) {
        focusStateEnabled = enable;
    }

    public void setFoucsBtn(int resId) {
        withFousButton.setImageResource(resId);
    }

    public void setFocusStateByUser(int userId, int state) {
        // The given id is compared with the row's userId before the login is consulted, so passing
        // the viewer's uid hides the button on their own row.
        if (this.userId == userId) {
            this.withFousButton.setVisibility(View.GONE);
        } else {
            setFocusState(state);
        }
    }

    public void setNewUser(boolean isNew) {
        if (isNew) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // A click on the row opens the player page with userName parsed as an int, plus
            // userId.
            PlayerPageActivity.startForAnchor(context, FormatUtil.stringToInt(userName), userId);
        } else if (v == withFousButton) {
            // The focus listener runs only for a logged-in user; otherwise requireLogin sends the
            // user to log in.
            User user = requireLogin();
            if (user != null && withFousClickListener != null) {
                withFousClickListener.onClick(v);
            }
        } else if (v == pullImg && dialogClickListener != null) {
            dialogClickListener.onClick(v);
        }
    }

    public void clickFocusButton() {
        // This goes through performClick, so the login check in onClick still applies.
        withFousButton.performClick();
    }

    /**
     * Returns null when nobody is logged in, after starting LoginActivity and showing the
     * user_no_login toast. Callers must check for null.
     */
    protected User requireLogin() {
        User user = userManager.loadUser();
        if (user == null) {
            LoginActivity.start(context);
            ToastUtil.showToast(context.getApplicationContext(),
                    context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    public void setListDivierVisibility(int visibility) {
    }

    public void setWithFousClickListener(View.OnClickListener withFousClickListener) {
        this.withFousClickListener = withFousClickListener;
    }

    public void setDialogClickListener(View.OnClickListener listener) {
        this.dialogClickListener = listener;
    }

    public void setHidePullImageView(boolean hidePullImage) {
        this.hidePullImage = hidePullImage;
    }

    public void setUserSignTvHide(boolean hide) {
        if (hide) {
            userSignTv.setVisibility(View.VISIBLE);
        } else {
            userSignTv.setVisibility(View.GONE);
        }
    }

    public void setHideFocusButton(boolean hideFocusButton) {
        this.hideFocusButton = hideFocusButton;
    }

    /**
     * 自己的关注按钮是否可见
     *
     * @param selfFocusVisible
     */
    public void setSelfFocusVisible(boolean selfFocusVisible) {
        this.selfFocusVisible = selfFocusVisible;
    }

    public void setPullImgVisibility(int visibility) {
        pullImg.setVisibility(visibility);
    }

    public void setTvReplyVisibility(int visibility) {
        replyImg.setVisibility(visibility);
    }

    public void setTvLiveVisibility(int visibility) {
        liveTv.setVisibility(visibility);
    }

    public void setWithFousVisibility(int visibility) {
        withFousButton.setVisibility(visibility);
    }

    public void setTvReplyCliecked(OnClickListener onClickListener) {
        replyImg.setOnClickListener(onClickListener);
    }

    public void setUserSignMultiLine() {
        userSignTv.setSingleLine(false);
    }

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
        return nameColor;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }
}
