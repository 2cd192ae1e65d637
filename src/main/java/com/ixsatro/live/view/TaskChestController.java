/*
 * Drives a pair of timed reward chests in a live room: a task from setLiveTask sets the watched
 * time, either restored from a stored WatchTask for the same user, task number and start date or
 * reset to zero, and starts a 100 ms tick on the handler. Each tick adds 0.1 seconds and redraws
 * the ring and countdown of the chest set chosen by selectChestSet. When the interval is used up,
 * the chest shows as openable and shakes every ten seconds. A click on a ready chest, for a user
 * with a mobile number, asks the server to finish the task; the callback shows the reward, stores
 * the new balances and rebuilds state from the returned task. saveWatchTask persists progress, and
 * cancelPending stops the tick and shake messages.
 */
package com.ixsatro.live.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveTaskFinishResult;
import com.ixsatro.common.model.LiveReward;
import com.ixsatro.common.model.LiveTask;
import com.ixsatro.common.model.LiveTaskFinish;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRewardInfo;
import com.ixsatro.common.model.WatchTask;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.widget.BoundPhoneDialog;
import com.ixsatro.live.widget.RewardChestDialog;

import java.util.ArrayList;
import java.util.List;

public class TaskChestController implements View.OnClickListener {
    private UserController userSession;
    private ImageButton primaryChestButton;
    private RoundProgressBar primaryProgress;
    private ImageButton secondaryChestButton;
    private RoundProgressBar secondaryProgress;
    private TextView primaryTimeText;
    private TextView secondaryTimeText;
    private TextView tipText;

    private BaseActivity activity;

    private LiveTask liveTask;
    private WatchTask watchTask;
    private ChestRewardListener listener;
    private int chestIndex;

    private RewardChestDialog rewardDialog;
    private BoundPhoneDialog boundPhoneDialog;

    private static final int MSG_TICK = 1;
    private static final int MSG_HIDE_TIP = 2;
    private static final int MSG_REFRESH = 3;
    private static final int MSG_SHAKE = 4;

    /**
     * True selects the primary button, ring and text, false the secondary set; only the selected
     * set is updated by ticks and shakes, and the flag is passed to BoundPhoneDialog as its
     * portrait flag.
     */
    private boolean usePrimary = true;
    /**
     * Seconds watched of the current interval, advanced by 0.1 per tick and compared with
     * getInterval_time to decide whether the chest can be opened.
     */
    private float lookedTime;
    /**
     * Set while a finish request is in flight, so repeated clicks send only one; cleared at the
     * end of finishCallback.
     */
    private boolean requestPending = false;
    /**
     * Last whole second written to the countdown text, so the text changes only when the integer
     * part of the time left changes; -1 forces the first write.
     */
    private int lastRemainingSecs = -1;

    /**
     * All timing runs through this handler; each MSG_TICK is reposted by updateProgress, so a
     * single pending tick keeps the clock running.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // update looked time
                    lookedTime += 0.1;
                    updateProgress(true, true);
                    break;
                case MSG_HIDE_TIP:
                    tipText.setVisibility(View.GONE);
                    break;
                case MSG_REFRESH:
                    // Redraw only: no tick is queued and no shake starts, so switching chest sets
                    // does not start a second chain.
                    updateProgress(false, false);
                    break;
                case MSG_SHAKE:
                    shakeChest();
                    break;
                default:
                    break;
            }
        }
    };

    public TaskChestController(BaseActivity activity) {
        this.activity = activity;
        userSession = UserController.getInstance(this.activity.getApplicationContext());
    }

    /**
     * Must be called before setLiveTask or any click, because the other methods dereference these
     * views.
     */
    public void bindViews(ImageButton primaryChestButton, RoundProgressBar primaryProgress, ImageButton secondaryChestButton, RoundProgressBar secondaryProgress, TextView primaryTimeText,
            TextView secondaryTimeText, TextView tipText) {
        this.primaryChestButton = primaryChestButton;
        this.primaryProgress = primaryProgress;
        this.secondaryChestButton = secondaryChestButton;
        this.secondaryProgress = secondaryProgress;
        this.primaryTimeText = primaryTimeText;
        this.secondaryTimeText = secondaryTimeText;
        this.tipText = tipText;

        // Gives each progress ring the measured natural size of its button, so the ring matches
        // the button.
        matchButtonSize(this.primaryChestButton, this.primaryProgress);
        matchButtonSize(this.secondaryChestButton, this.secondaryProgress);

        this.primaryChestButton.setOnClickListener(this);
        this.secondaryChestButton.setOnClickListener(this);
    }

    /**
     * A task in status 2 whose current number is within the total gets its lookedTime restored and
     * the tick restarted; any other status marks both chests finished, greyed and with empty
     * rings. Does nothing without a task.
     */
    private void refreshChestState() {
        if (liveTask != null) {
            // status 2: task in progress
            if (liveTask.getTask_status() == 2 && liveTask.getCurrent_task() <= liveTask.getTotal_task()) {
                // try to continue from the last watch
                watchTask = findWatchTask();
                if (watchTask != null) {
                    String date = FormatUtil.formatDateLine(liveTask.getStart_time());
                    // The stored time is reused only if it was saved for the same task number and
                    // the same start date as formatted by FormatUtil.formatDateLine; otherwise the
                    // watch starts over.
                    if (watchTask.getCurrent_task() == liveTask.getCurrent_task() && watchTask.getDate().equals(date)) {
                        // same task time with store
                        lookedTime = watchTask.getLooked_time();
                    } else {
                        lookedTime = 0;
                    }
                } else {
                    // no store
                    lookedTime = 0;
                }
                // start the updater
                handler.removeMessages(MSG_TICK);
                handler.sendEmptyMessageDelayed(MSG_TICK, 100);
            } else {
                primaryTimeText.setText(R.string.task_have_finish);
                secondaryTimeText.setText(R.string.task_have_finish);

                primaryChestButton.setSelected(true);
                primaryTimeText.setTextColor(activity.getResources().getColor(R.color.color_999999));

                secondaryChestButton.setSelected(true);
                secondaryTimeText.setTextColor(activity.getResources().getColor(R.color.color_999999));

                primaryProgress.setProgress(0);
                secondaryProgress.setProgress(0);
            }
        }

    }

    private void matchButtonSize(ImageButton chestButton, RoundProgressBar progress) {
        // size the progress ring like its button
        ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
        chestButton.measure(ViewGroup.MeasureSpec.makeMeasureSpec(0, ViewGroup.MeasureSpec.UNSPECIFIED), ViewGroup.MeasureSpec.makeMeasureSpec(0, ViewGroup.MeasureSpec.UNSPECIFIED));
        layoutParams.width = chestButton.getMeasuredWidth();
        layoutParams.height = chestButton.getMeasuredHeight();
        progress.setLayoutParams(layoutParams);
    }

    /**
     * Derives percent and time left from lookedTime and the interval, e.g. interval 300 and
     * lookedTime 75 give progress 25 and 225 seconds left. requestUpdate queues the next tick, and
     * shakeWhenFinish starts the shake cycle once time is up.
     */
    private void updateProgress(boolean requestUpdate, boolean shakeWhenFinish) {
        if (liveTask != null && liveTask.getTask_status() == 2) {
            int progress = (int) (100 * lookedTime / liveTask.getInterval_time());
            float leftTime = liveTask.getInterval_time() - lookedTime;
            if (leftTime > 0) {
                // The cast truncates, so 224.9 and 224.1 both give 224 and the text is rewritten
                // once per second, not every tick.
                if (lastRemainingSecs != (int) leftTime) {
                    lastRemainingSecs = (int) leftTime;
                    String formatCountdown = DensityUtils.formatCountdown((int)leftTime);
                    if (usePrimary) {
                        primaryTimeText.setText(formatCountdown);
                    } else {
                        secondaryTimeText.setText(formatCountdown);
                    }
                }
                if (usePrimary) {
                    primaryProgress.setProgress(progress);
                } else {
                    secondaryProgress.setProgress(progress);
                }

                if (requestUpdate) {
                    handler.sendEmptyMessageDelayed(MSG_TICK, 100);
                }
            } else {
                // show chest and stop any changes
                handler.removeMessages(MSG_TICK);

                if (usePrimary) {
                    primaryProgress.setProgress(100);
                    primaryTimeText.setText(R.string.open_chest_box);
                } else {
                    secondaryProgress.setProgress(100);
                    secondaryTimeText.setText(R.string.open_chest_box);
                }

                if (shakeWhenFinish) {
                    shakeChest();
                }
            }
        }
    }

    /**
     * Plays the shake on the selected button with a two-cycle interpolator and reposts itself
     * after ten seconds, so shaking repeats until MSG_SHAKE is removed by a finish click or by
     * cancelPending.
     */
    private void shakeChest() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        shakeAnimation.setInterpolator(new CycleInterpolator(2));
        if (usePrimary) {
            primaryChestButton.startAnimation(shakeAnimation);
        } else {
            secondaryChestButton.startAnimation(shakeAnimation);
        }

        // plan a next shake
        handler.sendEmptyMessageDelayed(MSG_SHAKE, 10 * 1000);
    }

    private WatchTask findWatchTask() {
        User user = userSession.loadUser();
        WatchTask watchTask = null;
        if (user != null) {
            // Only the first stored record for the user id is used, so each user effectively has
            // one saved watch.
            List<WatchTask> watchTasks = WatchTask.find(WatchTask.class, "USERID = ?", String.valueOf(user.getUid()));
            if (watchTasks != null && watchTasks.size() > 0) {
                watchTask = watchTasks.get(0);
            }
        }
        return watchTask;
    }

    @Override
    public void onClick(View v) {
        // Tracked before the login check, so every click is counted.
        SdkUtil.trackEvent(activity.context, "click_liveroom_taskgift");
        if (activity.checkLogin()) {
            // Status 0 and 1 show tips, as does any other status before the interval is fully
            // watched; only a ready chest reaches the server.
            if (liveTask != null) {
                if (liveTask.getTask_status() == 0) {
                    showTip(R.string.task_chest_is_over);
                } else if (liveTask.getTask_status() == 1) {
                    showTip(R.string.task_chest_opend);
                } else if (lookedTime < liveTask.getInterval_time()) {
                    showTip(R.string.open_chest_send_xd);
                } else {
                    User loadUser = userSession.loadUser();
                    // Without a mobile number the bind-phone dialog is shown instead, in the
                    // layout matching usePrimary; the dialog is created once and reused.
                    if (TextUtils.isEmpty(loadUser.getMobile())) {
                        if (boundPhoneDialog == null) {
                            boundPhoneDialog = new BoundPhoneDialog(activity);
                        }
                        boundPhoneDialog.showInOrientation(usePrimary);
                    } else {
                        handler.removeMessages(MSG_SHAKE);
                        requestTaskFinish();
                    }
                }
            }
        }
    }

    /**
     * Shows the text for two seconds; removing the pending hide first restarts the two seconds
     * when tips follow each other.
     */
    private void showTip(int msgId) {
        tipText.setText(msgId);
        tipText.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_HIDE_TIP);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 2 * 1000);
    }

    public void selectChestSet(boolean pickPrimary) {
        this.usePrimary = pickPrimary;
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * A null task is ignored and the previous one kept. With no logged-in user nothing is restored
     * and no tick starts; both labels just invite opening the chest.
     */
    public void setLiveTask(LiveTask liveTask) {
        if (liveTask != null) {
            this.liveTask = liveTask;

            User loginUser = userSession.loadUser();
            if (loginUser != null) {
                refreshChestState();
            } else {
                primaryTimeText.setText(R.string.open_chest_box);
                secondaryTimeText.setText(R.string.open_chest_box);
            }
        }
    }

    private void requestTaskFinish() {
        if (!requestPending) {
            ApiClient apiClient = ApiClient.getInstance(activity.getApplicationContext());
            User loginUser = userSession.loadUser();
            if (loginUser != null) {
                requestPending = true;
                apiClient.finishLiveTask(loginUser.getUid(), liveTask.getTask_id(), finishCallback);
            }
        }
    }

    /**
     * Finish status 1 shows the reward dialog and saves balances, 2 saves balances and shows a
     * tip, and anything else shows an error tip. Each success then replaces the task with the
     * returned one and rebuilds the chest state. On failure, a network error gets a short toast,
     * and any other error gets a long toast with the server message.
     */
    private Callback<LiveTaskFinishResult> finishCallback = new Callback<LiveTaskFinishResult>() {

        @Override
        public void onCallback(LiveTaskFinishResult result) {
            if (result.isSuccess()) {
                LiveTaskFinish finished = result.getLiveTaskFinish();
                // 1: reward granted, 2: reward already received
                if (finished.getFinish_status() == 1) {
                    if (rewardDialog == null) {
                        rewardDialog = new RewardChestDialog(activity);
                    }
                    // The current number equalling the total marks the last chest; this reads the
                    // finished task, because the replacement happens below.
                    rewardDialog.bindReward(pickReward(), liveTask.getCurrent_task() == liveTask.getTotal_task());
                    rewardDialog.showChest();

                    // save the reward
                    saveUserReward(finished.getUser_info());
                } else if (finished.getFinish_status() == 2) {
                    saveUserReward(finished.getUser_info());
                    showTip(R.string.task_reward_reveived);
                } else {
                    showTip(R.string.task_reward_exceptional);
                }

                liveTask = finished.getLive_task();
                refreshChestState();
            } else {
                if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_LONG);
                }
            }
            // Cleared on every outcome, so the next click can send again.
            requestPending = false;
        }
    };

    /**
     * Copies the xd and yb balances from the response into the stored user, saves it, then
     * notifies the listener, which must have been set with setListener.
     */
    private void saveUserReward(UserRewardInfo info) {
        User user = userSession.loadUser();
        user.setXd(info.getXd());
        user.setYb(info.getYb());
        user.save();
        listener.onRewardSaved();
    }

    /**
     * Chooses between the first two gifts: a first gift of type 2 is kept if its count is
     * positive, else the second gift is used. For a first gift of type 1, the second replaces it
     * when the second's count is positive. Any other type gives null. E.g. first type 2 with count
     * 0 yields the second gift whatever its count.
     */
    private LiveReward pickReward() {
        ArrayList<LiveReward> giftList = liveTask.getGift_list();
        LiveReward liveReward = giftList.get(0);
        if (liveReward.getType_id() == 2) {
            if (liveReward.getCount() > 0) {
                // gift
                return liveReward;
            } else {
                liveReward = giftList.get(1);
            }
        } else if (liveReward.getType_id() == 1) {
            LiveReward anotherLiveReward = giftList.get(1);
            if (anotherLiveReward.getCount() > 0) {
                return anotherLiveReward;
            }
        } else {
            return null;
        }
        return liveReward;
    }

    /**
     * Saves lookedTime truncated to whole seconds, with the task number and formatted start date.
     * The record loaded by refreshChestState is reused when present, so it is updated rather than
     * added again. Nothing is saved without a user and a task.
     */
    public void saveWatchTask() {
        User user = userSession.loadUser();
        if (user != null && liveTask != null) {
            if (watchTask == null) {
                watchTask = new WatchTask(user.getUid(), (int) lookedTime, liveTask.getCurrent_task(), FormatUtil.formatDateLine(liveTask.getStart_time()));
            } else {
                watchTask.setCurrent_task(liveTask.getCurrent_task());
                watchTask.setLooked_time((int) lookedTime);
                watchTask.setDate(FormatUtil.formatDateLine(liveTask.getStart_time()));
            }
            watchTask.save();
        }
    }

    /**
     * Freezes the watched time; refreshProgress or a new setLiveTask restarts it.
     */
    public void cancelPending() {
        handler.removeMessages(MSG_TICK);
        handler.removeMessages(MSG_SHAKE);
    }

    /**
     * Resumes ticking after cancelPending; if time is already up, it redraws the ready chest and
     * starts shaking instead.
     */
    public void refreshProgress() {
        updateProgress(true, true);
    }

    public void setListener(ChestRewardListener listener) {
        this.listener = listener;
    }

    public interface ChestRewardListener {
        void onRewardSaved();
    }
}
