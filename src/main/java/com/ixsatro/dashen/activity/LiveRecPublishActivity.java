/*
 * Presents an animated menu with live, record and publish rows, and routes the user into live
 * streaming or recording. onCreate sets the layout, creates the handler and user controller, then
 * wires click handling to this activity, prepares the animations and plays the opening sequence.
 * canExit is false while the opening runs and turns true when the publish row finishes sliding in.
 * Exit taps and the back key before that point finish the activity after 300 ms without animation;
 * after it, they play the closing sequence, and the end of the publish row's slide-out finishes
 * the activity. The live button walks a chain of network, login, anchor and certification checks
 * before choosing a screen, and the activity then finishes.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.dordero.core.luyou.DsLiveToolbar;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.live.activity.LiveRuleActivity;
import com.ixsatro.tools.rec.activity.RecActivity;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;

public class LiveRecPublishActivity extends BaseActivity {
    private static final String TAG = LiveRecPublishActivity.class
            .getSimpleName();
    /**
     * Menu rows; they become visible when their slide-in ends and invisible when their slide-out
     * ends.
     */
    private LinearLayout liveLayout;
    private LinearLayout recLayout;
    private LinearLayout publishLayout;

    private ImageView liveButton;
    private ImageView recButton;
    private ImageView killButton;
    /**
     * Icon rotated by the open and close animations; its parent exitLayout is the exit click
     * target.
     */
    private ImageView exitImage;
    private View exitLayout;

    private Animation slideInLive;
    private Animation slideInRec;
    private Animation slideInPublish;

    private Animation slideOutLive;
    private Animation slideOutRec;
    private Animation slideOutPublish;
    private UserController userManager;

    /**
     * Posts the delayed animation starts and delayed finishes on the main thread.
     */
    private Handler handler;
    /**
     * Rotation animations for the exit icon, built in initAnimations.
     */
    RotateAnimation rotateOpen;
    RotateAnimation rotateClose;
    /**
     * Starts as true, but initAnimations sets it to false before the opening plays, and only the
     * publish slide-in end sets it back to true.
     */
    private boolean canExit = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveRecPublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_live_rec_publish);
        handler = new Handler();
        userManager = UserController.getInstance(getApplicationContext());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The layout must be inflated before this runs; animations are prepared before
     * playOpenAnimation uses them.
     */
    private void initViews() {
        liveLayout = (LinearLayout) findViewById(R.id.live_rec_publish_live);
        recLayout = (LinearLayout) findViewById(R.id.live_rec_publish_rec);
        publishLayout = (LinearLayout) findViewById(R.id.live_rec_publish_publish);

        liveButton = (ImageView) findViewById(R.id.live_rec_publish_live_btn);
        recButton = (ImageView) findViewById(R.id.live_rec_publish_rec_btn);
        killButton = (ImageView) findViewById(R.id.dashen_kill);

        exitLayout = findViewById(R.id.live_rec_publish_exit_layout);
        exitImage = (ImageView) findViewById(R.id.live_rec_publish_exit_iv);

        // All four views share this activity's onClick, which tells them apart by comparing
        // references.
        liveButton.setOnClickListener(this);
        recButton.setOnClickListener(this);
        killButton.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        initAnimations();
        playOpenAnimation();
    }

    private void initAnimations() {

        // Rotates 0 to 90 degrees about the view's centre in 500 ms; a repeat count of 1 plays it
        // twice, and fillAfter keeps the final angle once it stops.
        rotateOpen = new RotateAnimation(0, 90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateOpen.setInterpolator(new LinearInterpolator());
        rotateOpen.setRepeatCount(1);
        rotateOpen.setFillAfter(true);
        rotateOpen.setDuration(500);

        // Mirror of rotateOpen, from 90 back to 0 degrees, with the same timing, repeat and fill
        // settings.
        rotateClose = new RotateAnimation(90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateClose.setInterpolator(new LinearInterpolator());
        rotateClose.setRepeatCount(1);
        rotateClose.setFillAfter(true);
        rotateClose.setDuration(500);

        // Set before the opening plays so that early exit or back presses skip the closing
        // sequence and finish directly.
        canExit = false;
        // The three slide-ins load the same animation resource, but each needs its own instance so
        // each can carry its own end listener.
        slideInLive = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_publishstrategy);
        slideInLive.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                LogUtils.d(TAG, "onAnimationStart");
            }

            public void onAnimationRepeat(Animation animation) {
                LogUtils.d(TAG, "onAnimationRepeat");
            }

            public void onAnimationEnd(Animation animation) {
                LogUtils.d(TAG, "onAnimationEnd");
                liveLayout.setVisibility(View.VISIBLE);
            }
        });
        slideInRec = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_publishstrategy);
        slideInRec.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                LogUtils.d(TAG, "onAnimationStart");
            }

            public void onAnimationRepeat(Animation animation) {
                LogUtils.d(TAG, "onAnimationRepeat");
            }

            public void onAnimationEnd(Animation animation) {
                LogUtils.d(TAG, "onAnimationEnd");
                recLayout.setVisibility(View.VISIBLE);
            }
        });
        slideInPublish = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_publishstrategy);
        slideInPublish.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                LogUtils.d(TAG, "onAnimationStart");
            }

            public void onAnimationRepeat(Animation animation) {
                LogUtils.d(TAG, "onAnimationRepeat");
            }

            // The three slide-ins start together, and this end callback alone re-enables the
            // animated exit.
            public void onAnimationEnd(Animation animation) {
                LogUtils.d(TAG, "onAnimationEnd");
                publishLayout.setVisibility(View.VISIBLE);
                canExit = true;
            }
        });

        // Each slide-out hides its row on end; only the publish one also closes the activity.
        slideOutLive = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_canclepublishstrategy);
        slideOutRec = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_canclepublishstrategy);
        slideOutPublish = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_canclepublishstrategy);

        slideOutLive.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                liveLayout.setVisibility(View.INVISIBLE);
            }
        });
        slideOutRec.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                recLayout.setVisibility(View.INVISIBLE);
            }
        });
        slideOutPublish.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The publish row's slide-out ending is the single point where the closing sequence
            // finishes the activity, with a fade transition.
            public void onAnimationEnd(Animation animation) {
                publishLayout.setVisibility(View.INVISIBLE);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

    /**
     * The icon starts rotating at once, and the three rows slide in together 90 ms later.
     */
    private void playOpenAnimation() {
        exitImage.startAnimation(rotateOpen);
        handler.postDelayed(new Runnable() {
            public void run() {
                recLayout.startAnimation(slideInRec);
                liveLayout.startAnimation(slideInLive);
                publishLayout.startAnimation(slideInPublish);
            };
        }, 90);
    }

    /**
     * Same pattern as opening, with a 50 ms delay before the rows slide out; completion is handled
     * by slideOutPublish's listener.
     */
    private void playCloseAnimation() {
        exitImage.startAnimation(rotateClose);
        handler.postDelayed(new Runnable() {
            public void run() {
                recLayout.startAnimation(slideOutRec);
                liveLayout.startAnimation(slideOutLive);
                publishLayout.startAnimation(slideOutPublish);
            }
        }, 50);
    }

    @Override
    public void onClick(View view) {
        // Before the opening finishes, the exit finishes after 300 ms with a fade instead of
        // animating; afterwards the closing sequence runs and its end finishes the activity.
        if (view == exitLayout) {
            if (!canExit) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }, 300);
            } else {
                playCloseAnimation();

            }
        } else if (view == liveButton) {
            SdkUtil.trackEvent(context, "click_living_button");
            startLiveFlow();
        } else if (view == recButton) {
            Intent intent = new Intent(context, RecActivity.class);
            startActivity(intent);
            SdkUtil.trackEvent(context, "click_recording_button");
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else if (view == killButton) {
        }

    }

    /**
     * With no network only a short toast appears and the menu stays open; otherwise one target
     * screen is opened and the menu always finishes afterwards.
     */
    private void startLiveFlow() {

        if (!DensityUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.network_not_connect),
                    Toast.LENGTH_SHORT);
        } else {

            User mUser = userManager.loadUser();
            // With no stored user the login screen opens, and the menu still finishes below.
            if (mUser == null) {
                LoginActivity.start(context);// 未登录
            } else	// 已登录
            if (mUser.getAnchor_staus() != 0) {
                if (userManager.refreshAnchorId()) {
                    if (mUser.getCertification() != 0) {
                        // The rule screen is shown until the preference records it as seen for
                        // this user id.
                        if (!AppPreferences.isLiveRuleActivityShown(context,
                                mUser.getUid())) {
                            LiveRuleActivity.start(this);
                        } else {
                            RecordModeManager livemanager = RecordModeManager
                                    .getInstance(getApplicationContext());
                            // A recording already running with type 1 gets data sent to one of two
                            // toolbar classes, chosen by isNewPlan; any other state opens the live
                            // info screen.
                            if (livemanager.isRecording()
                                    && livemanager.getRecordType() == 1) {
                                if (livemanager.isNewPlan()) {
                                    DsV2LiveToolbar
                                            .sendData(
                                                    this,
                                                    DsV2LiveToolbar.class,
                                                    0,
                                                    100,
                                                    null,
                                                    null, 0);
                                } else {
                                    DsLiveToolbar
                                            .sendData(
                                                    this,
                                                    DsLiveToolbar.class,
                                                    0,
                                                    100,
                                                    null, null, 0);
                                }
                            } else {
                                LiveInfoActivity.launch(context);
                            }
                        }
                    } else {
                        LiveNoticeActivity2.start(context);// 未认证
                    }
                } else {
                    LiveNoticeActivity2.start(context);
                }
            } else {
                LiveNoticeActivity2.start(context);// 未开通
            }

            // Reached for every branch once the network check passes, including the login
            // redirect.
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same two paths as the exit tap and returns without calling
        // super.onKeyDown; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canExit) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }, 300);
            } else {
                playCloseAnimation();

            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
