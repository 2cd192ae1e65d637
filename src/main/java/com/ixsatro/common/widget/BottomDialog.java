/*
 * Shows a bottom sheet of actions (follow or reply, report, delete, cancel) for a video or a
 * comment, and sends taps to caller-supplied listeners or to other screens. The constructor loads
 * the layout and the stored user. The caller then calls setupFollowState (video) or setupReply
 * (comment) to choose the visible entries and the follow entry's text, and registers its listeners
 * before tapping is possible. The follow and delete entries share one confirmListener, so
 * whichever setter or alias runs last wins. A follow tap checks login first and may ask for
 * confirmation before the listener runs.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.UserController;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.dashen.activity.ReportActivity;

public class BottomDialog extends Dialog implements View.OnClickListener {

    /**
     * Status codes matched against the followStatus given to setupFollowState: 1 and 4 count as
     * following, 3 as not following, and 0 and 5 hide the follow entry. Value 2 has no constant,
     * so updateFollowStatus leaves the entry as it was.
     */
    private static final int STATUS_NULL = 0;
    private static final int STATUS_FAN_OF_ANCHOR_FRIEND = 1;
    private static final int STATUS_UNFAN_OF_ANCHOR = 3;
    private static final int STATUS_FAN_OF_ANCHOR_SPECIAL_FOCUS = 4;
    private static final int STATUS_BLANK = 5;

    private Context context;
    private TextView reportView;
    private TextView cancelView;
    private TextView followView;
    private TextView deleteView;
    private View line1View;
    private View line2View;

    private int currentUid;
    private int anchorId;
    private int videoId;

    /**
     * Last status given to setupFollowState. onClick reads it to choose between
     * confirm-then-listener, a direct listener call, or ending the tap with no action.
     */
    private int followStatus;
    /**
     * Set by setupReply. When true, a follow-entry tap goes straight to confirmListener with no
     * login check.
     */
    private boolean isReplying;

    private UserController mUserManager;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public BottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // Must be assigned before initViews, which reads the stored user through it.
        mUserManager = UserController.getInstance(this.context.getApplicationContext());
        this.setCanceledOnTouchOutside(true);
        initViews();
        // Window attributes are set after the content view exists. The sheet sits at the bottom,
        // 15 px up, 80% opaque and 98% of the display width; a 1080 px display gives
        // (int)(1080*0.98) = 1058 px.
        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.8f;
        p.y = 15;
        p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98);
        window.setAttributes(p);
    }

    /**
     * Finds the entries and both divider lines, sends every entry's taps to this dialog's onClick,
     * and records the stored user's uid if there is one. The view fields stay null until this
     * runs.
     */
    private void initViews() {
        this.setContentView(R.layout.dialog_btn);
        line1View = findViewById(R.id.view_dialog_line);
        line2View = findViewById(R.id.view_dialog_line2);
        followView = (TextView) findViewById(R.id.tv_with_fous);
        reportView = (TextView) findViewById(R.id.tv_report);
        deleteView = (TextView) findViewById(R.id.tv_delete_video);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        reportView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        followView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        User user = mUserManager.loadUser();
        if (user != null) {
            currentUid = user.getUid();
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Checks run in order, and later ones can override earlier ones. The host's own video keeps
     * only delete and cancel; hideReport then hides report; one's own video returns with follow
     * hidden; a negative status hides follow. Otherwise delete is hidden and updateFollowStatus
     * sets the follow entry, unless the stored user is the player. Example: loginUid 7, playerId
     * 9, status 3, no host or hideReport gives report, "follow" and cancel.
     */
    public void setupFollowState(int loginUid, int playerId, int followStatus, int aid, int vid, boolean hideReport, boolean isHost) {
        this.anchorId = aid;
        this.videoId = vid;
        this.followStatus = followStatus;
        if (isHost && loginUid == playerId) {
            deleteView.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
        }
        if (hideReport) {
            reportView.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
        }
        if (loginUid == playerId) {
            followView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
            return;
        }
        // The delete entry's visibility is not changed in this branch.
        if (followStatus < 0) {
            followView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            User user = mUserManager.loadUser();
            // Follow stays hidden when the stored user's uid equals playerId. So
            // updateFollowStatus runs only when no user is stored or the uids differ.
            if (user != null && user.getUid() == playerId) {
                followView.setVisibility(View.GONE);
                line1View.setVisibility(View.GONE);
            } else {
                updateFollowStatus(followStatus);
            }
        }
    }

    /**
     * True hides the follow entry and its divider; false leaves them as they are rather than
     * showing them.
     */
    public void hideFollowButton(boolean isMe) {
        if (isMe) {
            followView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
        }
    }

    /**
     * On one's own comment the report entry and the first divider are hidden.
     */
    public void setupReply(boolean relayed, int loginUid, int playerId, int aid, int vid) {
        if (loginUid == playerId) {
            reportView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
        }
        // When relayed is false, the relabelled entry still takes the follow path in onClick with
        // the last followStatus. The default 0 makes a logged-in tap return without action.
        this.isReplying = relayed;
        this.anchorId = aid;
        this.videoId = vid;
        String reply = getContext().getResources().getString(R.string.reply_commit);
        followView.setText(reply);
    }

    /**
     * 3 shows the follow text, 1 or 4 the unfollow text, and 0 or 5 hides the entry and its
     * divider. Any other value changes nothing.
     */
    public void updateFollowStatus(int status) {
        if (status == STATUS_UNFAN_OF_ANCHOR) {
            String followText = getContext().getResources().getString(R.string.with_fous_status);
            followView.setText(followText);
        } else if (status == STATUS_FAN_OF_ANCHOR_FRIEND
                || status == STATUS_FAN_OF_ANCHOR_SPECIAL_FOCUS) {
            followView.setText(getContext().getResources().getString(R.string.cancel_with_fous_status));
        } else if (status == STATUS_NULL
                || status == STATUS_BLANK) {
            followView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // In follow mode, a logged-in tap with status 1 or 4 asks for confirmation first. Status 2
        // or 3 calls confirmListener at once. Any status outside 1..4 returns without closing the
        // sheet.
        if (v == followView) {
            if (isReplying) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            } else {
                // checkLogin has already opened the login screen, so the sheet only closes here.
                User user = checkLogin();
                if (user == null) {
                    this.cancel();
                    return;
                } else {
                    if (followStatus == STATUS_FAN_OF_ANCHOR_FRIEND
                            || followStatus == STATUS_FAN_OF_ANCHOR_SPECIAL_FOCUS) {
                        // The confirm dialog is handed confirmListener, so the action runs only if
                        // the user confirms there. This sheet is cancelled right after showing it.
                        new YSXDialogFragment.Builder(getContext())
                                .setCancelable(true)
                                .setTitle("提示")
                                .setMessage("确定要取消关注么？")
                                .setOnConfirmListener(confirmListener)
                                .build()
                                .createDialog(getContext(), v, false).show();
                    } else if (followStatus > STATUS_FAN_OF_ANCHOR_SPECIAL_FOCUS
                            || followStatus < STATUS_FAN_OF_ANCHOR_FRIEND) {
                        return;
                    } else {
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                }
            }
            this.cancel();
        } else if (v == reportView) {
            // Uses the anchor and video ids from the last setup call, or 0 if none was made.
            ReportActivity.start(context, anchorId, videoId);
            this.cancel();
        } else if (v == cancelView) {
            // The sheet is cancelled before cancelListener runs.
            this.cancel();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v == deleteView) {
            // The delete tap shares confirmListener with the follow entry and does not close the
            // sheet here.
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }

    /**
     * Returns the stored user. If there is none, it first opens the login screen and shows a short
     * not-logged-in toast; onClick treats null as a reason to close the sheet.
     */
    protected User checkLogin() {
        User mUser = mUserManager.loadUser();
        if (mUser == null) {
            LoginActivity.start(context);
            String text = context.getText(R.string.user_no_login).toString();
            ToastUtil.showToast(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        return mUser;
    }

    /** The sheet of a comment: the follow entry becomes a reply entry (see setupReply). */
    public void setCommentInfo(boolean relayed, int loginUid, int playerId, int aid, int vid) {
        setupReply(relayed, loginUid, playerId, aid, vid);
    }

    /**
     * Writes the single confirmListener field, as do setOnMenuClickListener and
     * setReplyClickListener.
     */
    public void setOnReplyClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    /** The sheet of a video: see setupFollowState. */
    public void setData(int loginUid, int playerId, int followStatus, int aid, int vid, boolean hideReport, boolean isHost) {
        setupFollowState(loginUid, playerId, followStatus, aid, vid, hideReport, isHost);
    }

    /**
     * Alias of hideFollowButton.
     */
    public void setWithFous(boolean isMe) {
        hideFollowButton(isMe);
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setReplyClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    /**
     * Alias of setCancelListener.
     */
    public void setDismissClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }
}
