/*
 * Screen for one reposted item: the video or repost detail sits in the list header and the
 * comments fill the list below it, with an input bar at the bottom for commenting or replying.
 * Each refresh sets pageIndex and calls loadComments. That asks for the repost detail and the hot
 * comments, and the hot-comments callback then asks for the requested page of ordinary comments,
 * so oldComments is set before handleCommentList reads it. Tapping a comment stores it as
 * selectedComment and in the input's cache, then opens a bottom dialog whose reply action puts the
 * input into reply mode. A successful submit clears the input and reloads from page 0.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.CommentListAdapter;
import com.ixsatro.common.adapter.EmptyStateAdapter;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.ReprintResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.ReprintDetail;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.common.view.HideKeyboardLayout;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class ForwordInfoActivity extends BaseActivity {
    /**
     * Intent extra keys. The fid extra becomes videoId, the id sent with every request this screen
     * makes.
     */
    private static final String EXTRA_VIDEO = "VIDEO";
    private static final String EXTRA_FID = "fid";
    private static final String EXTRA_IS_COMMENT = "is_comment";
    private RefreshableListView listView;
    private CommentListAdapter adapter;
    private VideoItemView videoHeaderView;
    /**
     * Zero-based page of ordinary comments. Pull-down sets it to 0, pull-up adds 1, and a failed
     * load of a later page takes it back one, so the next pull-up asks for the same page again.
     */
    private int pageIndex = 0;
    private int totalCount;
    /**
     * oldComments holds the hot comments and is replaced only when a hot-comments request
     * succeeds, so a failed request keeps the previous list (null at first). newComments is the
     * page most recently received.
     */
    private ArrayList<Comment> newComments, oldComments;
    private int videoId;
    /**
     * Comment last tapped, used as the target of a reply.
     */
    private Comment selectedComment;
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 commentTextView2 = (CommentTextView2) v;
            // When the text view reports that it is intercepting the tap, no reply dialog opens.
            if (commentTextView2.isIntercepting()) {
                return;
            }
            selectedComment = (Comment) UiUtil.getTag(v, R.id.content);
            if (selectedComment != null) {
                commentLayout.setCacheComment(selectedComment);
                showReplyDialog();
            }
        }
    };
    private UserController userCenter;
    private CommentLayout commentLayout;
    private int userId;
    private View.OnClickListener replyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = requireUser();
            if (user == null) {
                return;
            }
            if (selectedComment == null) {
                return;
            }
            // Inline mode 2 is used here, while the initial setup uses 1. The hint becomes "Reply
            // @nick:" for the cached comment, so the next submit goes to that comment as a reply.
            commentLayout.showInline(2);
            commentLayout.setCacheComment(selectedComment);
            commentLayout.setHint("回复@" + selectedComment.getNick() + ":");
        }
    };
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null cache means the submit posts a top-level comment; otherwise it replies to the
            // cached comment.
            final Comment cacheComment = ((CommentLayout) v).getCacheComment();
            final User user = requireUser();
            if (user == null) {
                return;
            }

            DensityUtils.hideSoftInput(v);
            Callback callback = new Callback() {
                @Override
                public void onCallback(Object result) {
                    handleIntegral((IntegralResult) result);
                }

                // On success it asks for the user to be refreshed, toasts any reward text, and
                // toasts the promotion tip only when is_promote is 1 and the tip is not empty. It
                // then clears the input and reloads from page 0 so the new comment appears. The
                // submit button is re-enabled on both success and failure.
                public void handleIntegral(IntegralResult result) {
                    if (result.isSuccess()) {
                        IntegralNodeResult<Integral> integralNodeResult = (IntegralNodeResult) result.getResult_data();
                        if (integralNodeResult != null) {
                            GameShowService.startRefreshUser(context);
                            Integral intergral = integralNodeResult.getIntegral();
                            String rewardInfo = intergral.getReward_info();
                            if (!TextUtils.isEmpty(rewardInfo)) {
                                ToastUtil.showToast(getApplicationContext(), rewardInfo, Toast.LENGTH_LONG);
                            }
                            String promoteTip = intergral.getPromote_tip();
                            if (intergral.getIs_promote() == 1 && !TextUtils.isEmpty(promoteTip)) {
                                ToastUtil.showToast(getApplicationContext(), promoteTip, Toast.LENGTH_LONG);
                            }
                        }
                        commentLayout.reset();
                        pageIndex = 0;
                        listView.startRefresh();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                    commentLayout.setCommentBtnEnabled(true);
                }

            };

            // The button stays disabled until the callback re-enables it, so a second tap cannot
            // post again while a request is pending.
            commentLayout.setCommentBtnEnabled(false);
            if (cacheComment != null) {
                // The parent id is the cached comment's id when replying and 0 for a top-level
                // comment.
                httpManager.addComment(5, user.getUid(), videoId, commentLayout.getText().toString(),
                        cacheComment.getId(), callback);
            } else {
                httpManager.addComment(5, user.getUid(), videoId, commentLayout.getText().toString(), 0, callback);
            }
        }
    };
    private Callback<CommentListResult> commentListCallback = new Callback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            handleCommentList(result);
        }

        // Always ends the refresh indicator first. For page 0 it replaces the adapter's contents,
        // or shows the empty view when both the hot and the new lists are empty; for later pages
        // it appends. A network failure goes to handleNetworkError, and any other failure takes
        // pageIndex back one and toasts the server message.
        public void handleCommentList(CommentListResult result) {
            finishRefresh();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                listView.setHasMoreData(hasMoreData());
                newComments = result.getList();
                if (pageIndex == 0) {
                    if (CollectionUtils.bothEmpty(oldComments, newComments)) {
                        listView.showEmptyView();
                    } else {
                        // The adapter is set again because showEmptyView swaps in an
                        // EmptyStateAdapter, so a reload after an empty result has to put the
                        // comment adapter back.
                        listView.setAdapter(adapter);
                        adapter.setComments(oldComments, newComments);
                    }
                } else {
                    adapter.addComments(oldComments, newComments);
                }
            } else {
                if (result.isNetworkErr()) {
                    handleNetworkError();
                } else {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }
    };
    private Callback<CommentListResult> hotCommentsCallback = new Callback<CommentListResult>() {

        @Override
        public void onCallback(CommentListResult result) {
            handleHotComments(result);
        }

        // The comment-list request is chained here, so it runs whether or not the hot comments
        // loaded. It uses the userId and pageIndex current at this moment.
        public void handleHotComments(CommentListResult result) {
            if (result.isSuccess()) {
                oldComments = result.getList();
            }
            httpManager.loadCommentList(videoId, userId, pageIndex, commentListCallback);
        }
    };

    private void finishRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Pages hold 10 comments each. With totalCount 25: at pageIndex 1, 25 > 20 means there is
     * more; at pageIndex 2, 25 > 30 does not.
     */
    private boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    /**
     * On a later page it takes pageIndex back and toasts. On page 0 the error view replaces the
     * list only when nothing is shown yet; otherwise a toast appears and the existing rows stay.
     */
    private void handleNetworkError() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else { // 第一次进来，网路不好使
            if (listView.hasNoData()) {
                listView.showNetworkErrorView();
            } else {
                ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    private Callback<ReprintResult> reprintCallback = new Callback<ReprintResult>() {

        @Override
        public void onCallback(ReprintResult result) {
            handleReprint(result);
        }

        // Also ends the refresh indicator, because this request runs alongside the comment chain.
        // On success the detail is bound to the header.
        public void handleReprint(ReprintResult result) {
            finishRefresh();
            if (result.isSuccess()) {
                ReprintDetail reprintDetail = result.getResult_data();
                videoHeaderView.bindReprint(reprintDetail);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
            }
        }
    };

    public static void start(Context context, Video video) {
        startWithCommentFlag(context, video, false);
    }

    /**
     * The id sent as fid is the video's rid, not another id of the video.
     */
    public static void startWithCommentFlag(Context context, Video video, boolean isComment) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_FID, video.getRid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        context.startActivity(intent);
    }

    /**
     * Only the id is passed, so the header gets its content only from the repost detail response.
     */
    public static void startByFid(Context context, int fid) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_FID, fid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.log("onCreate");
        super.onCreate(savedInstanceState);
        userCenter = UserController.getInstance(getApplicationContext());
        Intent intent = getIntent();
        // Defaults to 0 when the fid extra is missing.
        videoId = intent.getIntExtra(EXTRA_FID, 0);
        adapter = new CommentListAdapter(this, httpManager);
        adapter.setTargetType(5);
        adapter.setClickListener(contentClickListener);
        // Has to run before the video is bound, because it sets the layout and creates
        // videoHeaderView, which would otherwise still be null.
        initStatusBar();

        Video video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
        if (video != null) {
            // The header shows the passed video at once; the repost detail response binds more
            // data to it later.
            videoHeaderView.bindVideo(video);
        }

    }

    private void initStatusBar() {
        setContentView(R.layout.activity_info_common);
        setTitleText("正文");
        commentLayout = (CommentLayout) findViewById(R.id.comment);
        commentLayout.setOnClickListener(submitListener);
        commentLayout.showInline(1);
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // Overrides the empty view so the inner list gets an EmptyStateAdapter with its icon
        // hidden.
        listView = new RefreshableListView(this) {

            @Override
            public void showEmptyView() {
                super.showEmptyView();
                getRefreshableView().setAdapter(new EmptyStateAdapter(context, 2).hideIcon());
            }
        };

        contentLayout.removeAllViews();
        // Hiding the keyboard by touching outside the input also resets the comment input's mode,
        // leaving reply mode.
        HideKeyboardLayout hideKeyboardLayout = new HideKeyboardLayout(this) {
            @Override
            protected void hideKeyboard() {
                super.hideKeyboard();
                if (commentLayout != null) {
                    commentLayout.resetMode();
                }
            }
        };
        hideKeyboardLayout.addView(listView);
        contentLayout.addView(hideKeyboardLayout);

        videoHeaderView = new VideoItemView(this, httpManager);
        videoHeaderView.setOnCommentClickListener(new VideoItemView.CommentClickListener() {
            @Override
            public void onCommentClick() {
                commentLayout.focusInput();
            }
        });
        listView.addHeader(videoHeaderView);
        listView.enablePullRefresh();
        listView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() { // down
                pageIndex = 0;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh() { // up
                pageIndex++;
                loadComments();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows tagged with type 4 whose CommentItem is a comment open the reply
                // dialog.
                int tagType = UiUtil.getTagInt(view, R.id.fixed_tag_type);
                Object object = UiUtil.getTag(view, R.id.fixed_tag_data);
                if (object != null && tagType == 4) {
                    CommentListAdapter.CommentItem commentItem = (CommentListAdapter.CommentItem) object;
                    if (commentItem.isComment()) {
                        selectedComment = (Comment) commentItem.data;
                        commentLayout.setCacheComment(selectedComment);
                        showReplyDialog();
                    }
                }
            }
        });

        bindBackButton();
        // Called last, after the header and the refresh listener are in place.
        listView.startRefresh();
    }

    private void showReplyDialog() {
        // Does nothing unless a comment is cached. commentuid holds the comment's id, not a user
        // id. The viewer's uid is passed as 0 when no user is logged in, together with the comment
        // author's uid.
        Comment cacheComment = commentLayout.getCacheComment();
        if (cacheComment != null) {
            int commentuid = cacheComment.getId();
            BottomDialog dialog = new BottomDialog(context);
            dialog.show();
            int myuid;
            User loginUser = userCenter.loadUser();
            if (loginUser != null) {
                myuid = loginUser.getUid();
            } else {
                myuid = 0;
            }
            dialog.setCommentInfo(true, myuid, cacheComment.getUid(), commentuid, 3);
            dialog.setOnReplyClickListener(replyListener);
        }
    }

    private void loadComments() {
        // userId is read again on every load, 0 when logged out, and is stored so the chained
        // comment-list request can use it.
        User user = userCenter.loadUser();
        userId = user == null ? 0 : user.getUid();
        httpManager.loadHotComments(videoId, userId, hotCommentsCallback);
        httpManager.loadReprintDetail(videoId, userId, pageIndex, reprintCallback);
    }
}
