/*
 * A feed row that shows one video or repost: its author line, the title or repost text, the video
 * preview and any tags. Callers build it with an ApiClient, set the display flags and owner id,
 * then call bindVideo or bindReprint. Binding stores the Video in a field that every click handler
 * reads later, so taps always act on the most recently bound item. The author line's more button
 * opens a BottomDialog whose menu can follow or unfollow the author or delete the video. The
 * delete path shows a confirmation, calls the server and on success reports back through
 * VideoItemCallback.
 */
package com.ixsatro.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.ReprintDetail;
import com.ixsatro.common.model.TagInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.LablesActivity;
import com.ixsatro.video.activity.VideoInforActivity;

/**
 * Implements View.OnClickListener so a single onClick serves the info block, the title text and
 * the repost text.
 */
public class VideoItemView extends LinearLayout implements View.OnClickListener {
    /**
     * A static object shared by every instance: bindVideo sets its margins to 10 on every bind and
     * hands this same object to each tag icon and tag label in every row.
     */
    private static final android.widget.LinearLayout.LayoutParams LAYOUT_PARAMS = new android.widget.LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    /**
     * The host's hook for results; onVideoDeleted is called only after the server confirms a
     * delete.
     */
    public interface VideoItemCallback {
        public void onVideoDeleted(Video v);

        public void onIntegralGot(Integral integral);
    }

    public interface CommentClickListener {

        public void onCommentClick();
    }

    private CommentClickListener commentClickListener;

    private RelativeLayout forwordContainer;
    private CommentTextView transmitText;
    private UserItemView userItem;
    private LinearLayout forwordContent;
    private CommentTextView contentText;
    private VideoView videoView;
    /**
     * The item most recently bound; it is null until bindVideo runs, and the click handlers, the
     * focus handlers and the delete request all read it.
     */
    private Video video;
    private boolean showTag;

    private boolean showFollow;
    private boolean showBadge;

    /**
     * A new dialog is built each time the more button is tapped; the delete callback cancels
     * whichever one was built last.
     */
    protected BottomDialog moreDialog;
    /**
     * Set by confirmDelete and read by deleteClickListener, so a delete request is only sent after
     * confirmDelete has loaded a logged-in user.
     */
    private User currentUser;

    private Context context;
    /**
     * When false, bindVideo and the more dialog ignore the video's own focus state and use 0
     * instead.
     */
    private boolean isOwner;
    private ApiClient apiClient;
    private VideoItemCallback callback;
    private LinearLayout tagInfoLayout;
    private LinearLayout videoInfoLayout;
    /**
     * Passed both to the author line's focus-state setup and to the more dialog, alongside the
     * author's uid.
     */
    private int ownerId;
    private boolean hideState;
    private boolean withFous = false;

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setOnCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public void setCallBack(VideoItemCallback callback) {
        this.callback = callback;
    }

    /**
     * The layout is inflated before isOwner is stored; this order works because isOwner is only
     * read when binding or on a click.
     */
    public VideoItemView(Context context, ApiClient apiClient, boolean isOwner) {
        super(context);
        this.context = getContext();
        this.apiClient = apiClient;
        initViews();
        this.isOwner = isOwner;
    }

    public VideoItemView(Context context, ApiClient apiClient) {
        this(context, apiClient, true);
    }

    /**
     * Inflating with attachToRoot set to true adds the layout under this view, so the lookups
     * below search its children. apiClient must already be set here, because both comment text
     * views receive it.
     */
    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item = mInflater.inflate(R.layout.item_playmate, this, true);

        userItem = (UserItemView) item.findViewById(R.id.user_item);
        userItem.setFocusStateEnable(false);
        forwordContent = (LinearLayout) item.findViewById(R.id.forword_content);
        transmitText = (CommentTextView) item.findViewById(R.id.transmitTv);
        videoInfoLayout = (LinearLayout) item.findViewById(R.id.video_info);
        contentText = (CommentTextView) item.findViewById(R.id.contentTv);
        videoView = (VideoView) item.findViewById(R.id.video_view);
        tagInfoLayout = (LinearLayout) item.findViewById(R.id.tag_info);
        transmitText.setOnClickListener(this);
        transmitText.setRequest(apiClient);
        videoInfoLayout.setOnClickListener(this);
        contentText.setOnClickListener(this);
        contentText.setRequest(apiClient);
    }

    /** The row's divider (its user line's), which the old list adapters hide. */
    public void setListDivierVisibility(int visibility) {
        userItem.setListDivierVisibility(visibility);
    }

    /**
     * Passing null removes the listener, so a tap on the repost text then does nothing.
     */
    public void setForwordContentClickable(boolean clickable) {
        transmitText.setOnClickListener(clickable ? this : null);
    }

    /**
     * The sizes are in pixels. The cast assumes the video view sits inside a LinearLayout.
     */
    public void setVideoSize(int w, int h) {
        android.widget.LinearLayout.LayoutParams videoLayoutParams = (android.widget.LinearLayout.LayoutParams) videoView.getLayoutParams();
        videoLayoutParams.width = w;
        videoLayoutParams.height = h;
        videoView.setLayoutParams(videoLayoutParams);
    }

    /**
     * Turns a repost into a Video so that one bind path draws both kinds of item. rid takes the
     * repost id, and bindVideo treats rid > 0 as a repost. vid, title, image, duration and click
     * count come from the original video, while nick and avatar belong to the reposter and
     * video_nick to the original author.
     */
    public void bindReprint(ReprintDetail reprint) {
        Video v = new Video();
        v.setUid(reprint.getUid());
        v.setNick(reprint.getNick());
        v.setVideo_nick(reprint.getOriginalNick());
        v.setHead_image_url(reprint.getHead_image_url());
        v.setSex(reprint.getSex());
        v.setPraised(reprint.getPraised());
        v.setIs_live(reprint.getIs_live());
        v.setVid(reprint.getOriginal_id());
        v.setImage_url(reprint.getOriginalImageUrl());
        v.setDuration(reprint.getOriginalDuration());
        v.setAdd_time(reprint.getAdd_time());
        v.setTitle(reprint.getOriginalTitle());
        v.setRid(reprint.getId());
        v.setContent(reprint.getContent());
        v.setUp_count(reprint.getUp_count());

        v.setR_count(reprint.getR_count());

        v.setComment_count(reprint.getComment_count());
        v.setClick_num(reprint.getOriginalClick_num());
        v.setFocus_user_state(reprint.getFocus_user_state());
        v.setAnchor_id(reprint.getAnchor_id());
        bindVideo(v);
    }

    /**
     * Also stores the item as the view's tag, so a caller holding only the view can get its Video
     * back.
     */
    public void bindVideo(Video v) {
        video = v;
        setTag(video);

        String title = video.getTitle();

        // For a repost, the original title is shown with the original author's nick through
        // buildAtText, and the author line's pull image is hidden. For a plain video (rid of 0 or
        // less), a null or empty title shows as an empty string.
        if (video.getRid() > 0) {

            contentText.setCommentText(FormatUtil.buildAtText(title, video.getVideo_nick()));
            userItem.setHidePullImageView(true);

        } else {
            userItem.setHidePullImageView(false);
            contentText.setCommentText(TextUtils.isEmpty(title) ? "" : title);
        }

        // The repost's own text goes in the upper text view; for a plain video this view sits in
        // the block hidden just below.
        transmitText.setCommentText(FormatUtil.getRepeatLabel(context, video.getContent()));
        userItem.setHideFocusButton(showFollow);
        userItem.setSelfFocusVisible(showBadge);
        userItem.setUserLevel(v.getUser_level());
        userItem.setNameColor(v.getName_color());

        userItem.setUserInfo(v.getUid(), video.getAnchor_id(), v.getHead_image_url(), v.getNick(), v.getSex(),
                video.getAdd_time(), video.getDan_info());

        // A repost shows the forwarded block and greys the embedded video area; a plain video
        // hides the block and clears the background.
        if (video.getRid() > 0) {
            forwordContent.setVisibility(VISIBLE);
            videoInfoLayout.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
        } else {
            forwordContent.setVisibility(GONE);
            videoInfoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        videoView.setVideo(video);

        // Inside these anonymous listeners, video is the outer field and not the parameter v, so a
        // later bind changes which item they act on.
        userItem.setWithFousClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                WithFousButton focusButton = (WithFousButton) v;

                handleFocus(video, focusButton);
            }
        });
        userItem.setDialogClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before setData is called. A non-owner row passes focus state
                // 0, whatever the video holds.
                moreDialog = new BottomDialog(context);
                moreDialog.show();
                int focusState = isOwner ? video.getFocus_user_state() : 0;
                moreDialog.setData(video.getUid(), ownerId, focusState, video.getVid(), 0, showFollow, showTag);
                moreDialog.setWithFous(withFous);
                moreDialog.setOnMenuClickListener(moreMenuClickListener);
            }
        });

        if (isOwner) {
            userItem.setFocusStateByUser(ownerId, v.getFocus_user_state());
        } else {
            userItem.setFocusState(0);
        }

        // Tag信息
        tagInfoLayout.removeAllViews();
        LAYOUT_PARAMS.setMargins(10, 10, 10, 10);
        DensityUtils.dpToPx(context, 80.0F);

        ResultList<TagInfo> tags;
        // Tags are drawn only when the list is non-null and its count is above zero: one icon
        // first, then one single-line, ellipsized label per tag, each opening LablesActivity with
        // its tag id.
        if ((tags = video.getTag()) != null && tags.getCount() > 0) {

            ImageView view = new ImageView(context);
            view.setPadding(15, 0, 15, 0);
            view.setImageResource(R.drawable.tag_icon);
            tagInfoLayout.addView(view, LAYOUT_PARAMS);

            for (final TagInfo tagInfo : tags.getResult()) {
                TextView tag = new TextView(context);
                tag.setPadding(40, 10, 40, 10);
                tag.setBackgroundResource(R.drawable.tag_click_bg);
                tag.setText(tagInfo.getTag_name());
                tag.setTextSize(12);
                tag.setTextColor(getResources().getColorStateList(R.color.selector_tag_text_color));
                tag.setGravity(Gravity.CENTER);
                tag.setLayoutParams(LAYOUT_PARAMS);
                tag.setSingleLine(true);
                tag.setEllipsize(TruncateAt.END);

                tagInfoLayout.addView(tag);

                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LablesActivity.start(getContext(), tagInfo.getTag_id());
                    }
                });
            }
        }
    }

    public void setHideState(boolean hideState) {
        this.hideState = hideState;
    }

    @Override
    public void onClick(View v) {

        if (v == videoInfoLayout || v == contentText) {

            VideoInforActivity.startWithVideo(context, video);
        } else if (v == forwordContainer) {

            if (video.getRid() > 0) {
                ForwordInfoActivity.start(context, video);
            } else {
                VideoInforActivity.startWithVideo(context, video);
            }
        } else if (v == transmitText) {
            if (video.getRid() > 0) {
                ForwordInfoActivity.start(context, video);
            }
        }
    }

    /**
     * Does nothing if no user is logged in, since getCurrentUser then opens login itself. The
     * request is chosen from the video's stored state: 1 or 4 sends an unfollow, any other value a
     * follow. On success, both the video and the button take the button's next state; on failure,
     * the server's message is shown.
     */
    private void handleFocus(final Video video, final WithFousButton btn) {
        final User user = getCurrentUser();
        if (user != null) {
            final int nextState = btn.getNextState();
            final int focusState = video.getFocus_user_state();
            Callback<SimpleResult> callback = new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        video.setFocus_user_state(nextState);
                        btn.setState(nextState);
                    } else {
                        ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            };
            if (focusState != 1 && focusState != 4) {
                apiClient.followUserByUid(user.getUid(), video.getUid(), callback);
            } else {
                apiClient.unfollowUserByUid(user.getUid(), video.getUid(), callback);
            }
        }

    }

    /**
     * The menu version of handleFocus: it picks the same request the same way but writes fixed
     * states and updates no button. For example, stored state 2 sends a follow and on success
     * becomes 4, while stored state 4 sends an unfollow and becomes 3.
     */
    private void toggleFocus(final Video video) {
        final User user = getCurrentUser();
        if (user != null) {
            final int focusState = video.getFocus_user_state();
            Callback<SimpleResult> callback = new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        if (focusState != 1 && focusState != 4) {
                            video.setFocus_user_state(4);
                            ToastUtil.showToast(context.getApplicationContext(), "关注成功", Toast.LENGTH_SHORT);
                        } else {
                            video.setFocus_user_state(3);
                            ToastUtil.showToast(context.getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT);
                        }
                    } else {

                        ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            };
            if (focusState != 1 && focusState != 4) {
                apiClient.followUserByUid(user.getUid(), video.getUid(), callback);
            } else {
                apiClient.unfollowUserByUid(user.getUid(), video.getUid(), callback);
            }
        }

    }

    /**
     * Confirming the dialog runs deleteClickListener; without a logged-in user no dialog appears.
     */
    private void confirmDelete(View anchorView) {
        currentUser = getCurrentUser();
        if (currentUser != null) {
            new YSXDialogFragment.Builder(context)
                    .setTitle("提示")
                    .setContent("确定删除云端视频？")

                    .setPositiveListener(deleteClickListener).build().createDialog(context, anchorView, false).show();
        }
    }

    /**
     * Menu items are told apart by view id; any other id is ignored.
     */
    private OnClickListener moreMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_with_fous) {
                /** 关注 */
                toggleFocus(video);
            } else if (v.getId() == R.id.tv_delete_video) {
                /** 删除视频 */
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                confirmDelete(v);
            }
        }
    };

    /**
     * Casts the host context to BaseActivity to show a loading dialog, which is hidden again when
     * the reply arrives, whether it succeeded or failed.
     */
    private OnClickListener deleteClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            ((BaseActivity) getContext()).showLoadingDialog();
            apiClient.deleteVideo(currentUser.getUid(), video.getVid(), new Callback<SimpleResult>() {
                public void onCallback(SimpleResult result) {
                    ((BaseActivity) getContext()).hideWaitDialog();
                    if (result.isSuccess()) {
                        // On success the last more dialog is cancelled and the host is told which
                        // video went, so it can drop the row.
                        moreDialog.cancel();
                        ToastUtil.showToast(context.getApplicationContext(), "视频删除成功", Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.onVideoDeleted(video);
                        }
                    } else {
                        ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };

    /**
     * Returns null when no user is logged in, after opening the login screen and showing a toast,
     * so every caller must check for null before using the result.
     */
    protected User getCurrentUser() {
        User user = UserController.getInstance(context.getApplicationContext()).loadUser();
        if (user == null) {

            LoginActivity.start(context);
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return user;
    }

    /**
     * This value is only read when the more dialog is next opened; a dialog already on screen
     * keeps its old value.
     */
    public void setWithFous(boolean withFous) {
        this.withFous = withFous;
    }
}
