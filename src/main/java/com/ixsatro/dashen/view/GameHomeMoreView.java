/*
 * Floating menu where tapping the more icon toggles between closed and open. Opening makes the
 * record, live and, when enabled, publish icons visible and slides them up by 60, 120 and 180 dp
 * while the more icon turns 45 degrees. Closing slides them back and hides them. The eight
 * animations are built once and reused, and state records which way the next tap goes. The record
 * icon opens the recording screen, and the live icon runs startLive, which checks network, login,
 * anchor status and rule acceptance in turn.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.dordero.core.luyou.DsLiveToolbar;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.live.activity.LiveRuleActivity;
import com.ixsatro.tools.rec.activity.RecActivity;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;

public class GameHomeMoreView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = GameHomeMoreView.class.getSimpleName();
    /**
     * The two values that state toggles between.
     */
    private final static int MODE_OPEN = 1, MODE_CLOSE = 2;

    /**
     * Shared by every slide and rotation, so the icons and the more icon finish together.
     */
    private static int animationDuration = 300;

    private Animation liveOpenAnim;
    private Animation recOpenAnim;

    private Animation publishOpenAnim;
    private Animation liveCloseAnim;
    private Animation recCloseAnim;
    private Animation publishCloseAnim;
    private Animation moreOpenAnim;
    private Animation moreCloseAnim;

    private ImageView liveIcon;
    private ImageView moreIcon;
    private ImageView publishIcon;
    private ImageView recIcon;

    private Context context;

    /**
     * Starts closed, so the first tap on the more icon opens the menu.
     */
    private int state = MODE_CLOSE;

    /**
     * Read on each open and close. The publish icon animates only while this is true.
     */
    private boolean showPublish = false;

    public GameHomeMoreView(Context context) {
        super(context);
        initView();
    }

    public GameHomeMoreView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        context = getContext();
        inflate(getContext(), R.layout.game_home_more_view, this);
        publishIcon = (ImageView) findViewById(R.id.game_home_more_publish);
        recIcon = (ImageView) findViewById(R.id.game_home_more_rec);
        liveIcon = (ImageView) findViewById(R.id.game_home_more_live);
        moreIcon = (ImageView) findViewById(R.id.game_home_more_iv);
        publishIcon.setOnClickListener(this);
        recIcon.setOnClickListener(this);
        liveIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        initAnimations();
    }

    public void setIsShowPublish(boolean isShowPublish) {
        showPublish = isShowPublish;
    }

    private Animation createTranslateAnimation(float fromY, float toY) {
        // Offsets are absolute pixels on the Y axis only, and X stays at 0.
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
        // Fill-after keeps the icon drawn at its end offset until the listener in
        // createIconAnimation clears it.
        anim.setFillAfter(true);
        anim.setDuration(animationDuration);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    private Animation createRotateAnimation(float fromDegrees, float toDegrees) {
        // Pivots at half the view's width and height, so the more icon spins in place.
        Animation iconRotateAnim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        iconRotateAnim.setRepeatCount(0);
        iconRotateAnim.setFillAfter(true);
        iconRotateAnim.setInterpolator(new LinearInterpolator());
        iconRotateAnim.setDuration(animationDuration);
        return iconRotateAnim;
    }

    // Moves the icon vertically and relayouts it at the end position once the animation finishes
    private Animation createIconAnimation(final ImageView icon, int fromDipDy, int toDipDy, final boolean hideOnEnd) {
        // Distances are given in dp and converted to pixels for the screen's density.
        final int fromDy = DensityUtils.dipToPx(context, fromDipDy);
        final int toDy = DensityUtils.dipToPx(context, toDipDy);
        Animation anim = createTranslateAnimation(fromDy, toDy);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // TranslateAnimation moves only the drawing, not the view's bounds. The end
                // handler therefore clears the kept transform and moves the bounds by the same
                // amount; without clearAnimation the icon would be shifted twice. Example: the
                // record icon opens from 0 to -60 dp, so its top drops by 60 dp in pixels, and the
                // close animation's +60 dp brings it back.
                int l = icon.getLeft();
                int t = icon.getTop() + (toDy - fromDy);
                int r = icon.getWidth() + l;
                int b = icon.getHeight() + t;
                icon.clearAnimation();
                icon.layout(l, t, r, b);
                // Only the close animations hide the icon, after it has returned to its resting
                // place.
                if (hideOnEnd) {
                    icon.setVisibility(View.GONE);
                }
            }
        });
        return anim;
    }

    private void initAnimations() {
        // Negative offsets move up. Record, live and publish fan out to 60, 120 and 180 dp, and
        // each close animation reverses the same distance.
        recOpenAnim = createIconAnimation(recIcon, 0, -60, false);
        liveOpenAnim = createIconAnimation(liveIcon, 0, -120, false);
        publishOpenAnim = createIconAnimation(publishIcon, 0, -180, false);
        moreOpenAnim = createRotateAnimation(0f, 45f);
        moreCloseAnim = createRotateAnimation(45f, 0f);
        recCloseAnim = createIconAnimation(recIcon, 0, 60, true);
        liveCloseAnim = createIconAnimation(liveIcon, 0, 120, true);
        publishCloseAnim = createIconAnimation(publishIcon, 0, 180, true);
    }

    private void openView() {
        LogUtils.debug(TAG, "openView");
        state = MODE_OPEN;
        // The publish icon joins only when showPublish is set. Otherwise it keeps whatever
        // visibility it had.
        if (showPublish) {
            publishIcon.setVisibility(View.VISIBLE);
            publishIcon.startAnimation(publishOpenAnim);
        }
        // Icons are made visible before animating because the previous close left them GONE.
        recIcon.setVisibility(View.VISIBLE);
        recIcon.startAnimation(recOpenAnim);
        liveIcon.setVisibility(View.VISIBLE);
        liveIcon.startAnimation(liveOpenAnim);
        moreIcon.startAnimation(moreOpenAnim);

    }

    private void closeView() {
        LogUtils.debug(TAG, "closeView");
        // State flips at once, before the animations end, so a tap during them reverses direction.
        state = MODE_CLOSE;
        if (showPublish) {
            publishIcon.startAnimation(publishCloseAnim);
        }
        recIcon.startAnimation(recCloseAnim);
        liveIcon.startAnimation(liveCloseAnim);
        moreIcon.startAnimation(moreCloseAnim);
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick");
        if (v == publishIcon) {
            // Publish taps are only logged.
            LogUtils.debug(TAG, "onClick mPublishIv");
        } else if (v == recIcon) {
            LogUtils.debug(TAG, "onClick mRecIv");
            getContext().startActivity(new Intent(getContext(), RecActivity.class));
        } else if (v == liveIcon) {
            LogUtils.debug(TAG,"onClick mLiveIv");
            startLive();
        } else if (v == moreIcon) {
            LogUtils.debug(TAG, "onClick mMoreAndCloseIv mState = " + state);
            // state only ever holds the two modes, so one branch always runs.
            switch (state) {
                case MODE_OPEN:
                    closeView();
                    break;
                case MODE_CLOSE:
                    openView();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns false and opens the login screen when no user is cached, and true otherwise.
     */
    public boolean checkLogin() {
        boolean result = true;
        UserController userController = UserController.getInstance(getContext());
        User user = userController.loadUser();
        if (user == null) {
            context.startActivity(new Intent(getContext(), LoginActivity.class));
            result = false;
        }
        return result;
    }

    private void startLive() {
        // With no network, a short toast is shown and nothing else happens.
        if (!DensityUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getString(R.string.network_not_connect), Toast.LENGTH_SHORT);
            return;
        }
        UserController userController = UserController.getInstance(context);
        User user = userController.loadUser();
        // Checks run in order. A user who is not logged in goes to login, and refreshAnchorId
        // returning false leads to LiveNoticeActivity2. A user who has not yet seen the live rules
        // for this uid goes to LiveRuleActivity. Only after all of these is a live session
        // considered.
        if (user == null) {
            LoginActivity.start(context);
        } else if (!UserController.getInstance(context).refreshAnchorId()) {
            LiveNoticeActivity2.start(context);
        } else if (AppPreferences.isLiveRuleActivityShown(context, user.getUid())) {
            RecordModeManager mManager = RecordModeManager.getInstance(context);
            // If a recording of type 1 is already running, data goes to the running toolbar
            // instead of opening LiveInfoActivity. The V2 toolbar is used when isNewPlan is true.
            if (mManager.isRecording() && mManager.getRecordType() == 1) {
                if (mManager.isNewPlan()) {
                    DsV2LiveToolbar.sendData(context, DsV2LiveToolbar.class, 0, 100, null, null, 0);
                } else {
                    DsLiveToolbar.sendData(context, DsLiveToolbar.class, 0, 100, null, null, 0);
                }
            }else {
                LiveInfoActivity.launch(context);
            }
        } else {
            LiveRuleActivity.start(context);
        }
    }

}
