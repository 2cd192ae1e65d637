/*
 * Shows a video's comment section. The header holds the uploader's card and the play and comment
 * counts, and below it is a paged, pull-to-refresh comment list with an input box. setVideoDetail
 * fills the header and calls changeVideoId, which stores the id, sets pageIndex to 0 and asks the
 * list to refresh. The refresh listener calls loadComments, and commentListCallback handles each
 * page. A first page of more than eight comments also requests hot comments through
 * topCommentsCallback. Comment taps, replies, sending and following share selectedComment,
 * commentLayout's cached comment and videoDetail.
 */
package com.ixsatro.video.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.adapter.CommentRecyclerAdapter;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class VideoInteractionFragment extends BaseFragment {

    /**
     * Stays 0 until changeVideoId receives a positive id, and loadComments sends no request while
     * it is not positive.
     */
    private int videoId;
    /**
     * Recomputed on every loadComments from the stored user, 0 when nobody is logged in, and sent
     * with both the page and hot-comment requests.
     */
    private int userId;
    private TextView commentCountView;

    private YRecyclerView recyclerView;
    private CommentLayout commentLayout;
    private CommentRecyclerAdapter commentAdapter;
    private UserController userManager;
    private VideoDetail videoDetail;
    private UserItemView userItemView;

    private ImageButton actionButton;

    /**
     * Zero-based page number. onRefresh sets it to 0, onLoadMore increments it before requesting,
     * and a failed load steps it back.
     */
    private int pageIndex;
    /**
     * topComments holds the hot comments shown above the list and is set to null on each
     * pull-to-refresh. comments holds the last page received.
     */
    private ArrayList<Comment> topComments, comments;
    private Comment selectedComment; // 触发评论弹窗的item

    private static final int loginRequestCode = 244;
    /**
     * Receives each page of comments. It decides between an empty view, a new first page or an
     * appended page, and sets whether more pages can be loaded.
     */
    private Callback<CommentListResult> commentListCallback = new Callback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            handleCommentList(result);
        }

        private void handleCommentList(CommentListResult result) {
            // Finishing the refresh first means the indicator stops on every outcome, success or
            // failure.
            recyclerView.finishRefreshing();
            LogUtils.debug("VideoInteractionFragment", "isEmpty=" + result.isEmpty() + " mVideoCommentPageIndex = " + pageIndex);
            LogUtils.debug("VideoInteractionFragment", "onCallback result=" + result);
            if (result.isSuccess()) {
                comments = result.getList();
                if (result.isEmpty()) {
                    // An empty first page shows the empty view. An empty later page only means the
                    // list has ended, so load-more is switched off and the shown items stay.
                    if (pageIndex == 0) {
                        recyclerView.showEmptyView(null);
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                } else {
                    if (pageIndex == 0) {
                        // The first page replaces the adapter's contents. After a pull-to-refresh
                        // topComments is null, so only ordinary comments show until the hot
                        // comments arrive.
                        commentAdapter.setComments(topComments, comments);
                        // Hot comments are fetched only for a first page with more than eight
                        // items. A page of 10 triggers the request, and a page of 8 does not.
                        if (comments.size() > 8) {
                            httpClient.getVideoHotComments(videoId, userId, topCommentsCallback);
                        }
                    } else {
                        commentAdapter.addComments(null, comments);
                    }
                    // Load-more stays on only when the page is exactly 10 items long. With 10
                    // items another page may exist; with 7 the list is treated as complete.
                    recyclerView.setLoadingMoreEnabled(comments.size() == 10);
                }
            } else {
                // Undoes onLoadMore's increment so the next load-more asks for the same page
                // again. For example, a failed page 3 leaves pageIndex at 2. The first page stays
                // at 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                if (result.isNetworkErr()) {
                    recyclerView.showNetworkError();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Handles the hot-comment request made after a large first page. It runs after the first page
     * is already in the adapter, so the hot comments are added on top of it.
     */
    private Callback<CommentListResult> topCommentsCallback = new Callback<CommentListResult>() {

        @Override
        public void onCallback(CommentListResult result) {
            // The refresh is marked complete whatever the outcome. A failed hot-comment request is
            // ignored and leaves the ordinary list as it is.
            recyclerView.refreshComplete();
            handleCommentList(result);
        }

        private void handleCommentList(CommentListResult result) {
            if (result.isSuccess()) {
                topComments = result.getList();
                commentAdapter.addComments(topComments, null);
            }
        }

    };

    /**
     * Set on every comment row through the adapter. The Comment is read from the view's tag under
     * R.id.content and stamped with videoId. It is then cached in commentLayout, where
     * showCommentDialog needs it.
     */
    private View.OnClickListener commentItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentTextView2 textView = (CommentTextView2) v;
            // When the text view reports it is intercepting the tap, the row click is dropped and
            // no dialog opens.
            if (textView.isIntercepting())
                return;
            selectedComment = (Comment) UiUtil.getTag(v, R.id.content);
            if (selectedComment != null) {
                selectedComment.setVid(videoId);
                commentLayout.setCacheComment(selectedComment);
            }
            showCommentDialog();
        }

    };

    /**
     * Reply action of the bottom dialog. A user who is not logged in is sent to login. While
     * isCommentEnabled is true, a user without a mobile number gets the bind-phone prompt.
     * Otherwise the inline input opens, addressed to selectedComment's author.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            User user = getLoggedInUser();
            if (user != null) {
                if (isCommentEnabled() && TextUtils.isEmpty(user.getMobile())) {
                    showBindPhoneDialog();
                } else {
                    if (selectedComment != null) {
                        commentLayout.showInline(2);
                        commentLayout.setCacheComment(selectedComment);
                        commentLayout.setHint("回复@" + selectedComment.getNick() + ":");
                    }
                }
            }
        }
    };

    /**
     * Send handler attached to commentLayout. A cached comment makes the post a reply whose parent
     * id is that comment's id. Without one, 0 is sent as the parent and the post is a top-level
     * comment.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Comment cacheComment = commentLayout.getCacheComment();
            User user = getLoggedInUser();
            if (user != null) {
                if (isCommentEnabled() && TextUtils.isEmpty(user.getMobile())) {
                    showBindPhoneDialog();
                } else {
                    DensityUtils.hideSoftInput(v);
                    // The send button stays disabled while the request is pending so repeated taps
                    // cannot post twice. sendCommentCallback enables it again on both success and
                    // failure.
                    commentLayout.setCommentBtnEnabled(false);
                    if (cacheComment != null) {
                        httpClient.addComment(2, user.getUid(), videoId, commentLayout.getText().toString(), cacheComment.getId(), sendCommentCallback);
                    } else {
                        httpClient.addComment(2, user.getUid(), videoId, commentLayout.getText().toString(), 0, sendCommentCallback);
                    }
                }
            }
        }
    };

    /**
     * Handles the response to a posted comment. It shows any reward messages, updates the header
     * count and reloads the list. An error message appears as a short toast.
     */
    private Callback<IntegralResult> sendCommentCallback = new Callback<IntegralResult>() {

        @Override
        public void onCallback(IntegralResult result) {
            handleIntegralResult(result);
        }

        private void handleIntegralResult(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = result.getResult_data();
                // result_data can be null. Then the user refresh and the reward toasts are
                // skipped, but the count update and list reload below still run.
                if (result_data != null) {
                    GameShowService.startRefreshUser(context);
                    Integral integral = result_data.getIntegral();
                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        ToastUtil.showToast(context, reward_info, Toast.LENGTH_LONG);
                    }
                    String promote_tip = integral.getPromote_tip();
                    // The promotion tip is shown only when is_promote equals 1 and the tip text is
                    // not empty.
                    if (integral.getIs_promote() == 1) {
                        if (!TextUtils.isEmpty(promote_tip)) {
                            ToastUtil.showToast(context, promote_tip, Toast.LENGTH_LONG);
                        }
                    }
                }
                // Success
                if (videoDetail != null) {
                    // The count is raised locally so the header updates without fetching the video
                    // again, for example from 41 to 42. The header text puts the formatted play
                    // and comment counts in highlighted font tags.
                    videoDetail.setComment_count(videoDetail.getComment_count() + 1);
                    String click_nun = "全部评论（当前共 <font color='#ff5215'>" + FormatUtil.formatCount(context, videoDetail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp<font" +
                            " color='#ff5215'>" + FormatUtil.formatCount(context, videoDetail.getComment_count()) + "</font> 条评论）";
                    commentCountView.setText(Html.fromHtml(click_nun));
                }
                // Clears the input, then asks the list to refresh so the new comment can appear.
                commentLayout.reset();
                recyclerView.refreshDelayed();
            } else {
                ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
            }
            commentLayout.setCommentBtnEnabled(true);
        }

    };

    /**
     * Given to the bottom dialog as its dismiss action. It closes commentLayout's dialog.
     */
    private View.OnClickListener commentLayoutToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            commentLayout.dismissDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is set up here, before onCreateView, because setupList passes it to the
        // adapter.
        httpClient = ApiClient.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_interaction_fragment_layout, container, false);
        recyclerView = (YRecyclerView) view.findViewById(R.id.yv_list);
        commentLayout = (CommentLayout) view.findViewById(R.id.comment);
        commentLayout.setOnClickListener(sendClickListener);
        recyclerView.setLayoutManager(createLayoutManager());
        // Pull-down restarts from page 0 and drops the hot comments. Load-more requests the next
        // page. Both go through loadComments.
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug("VideoInteractionFragment", "onPullDownToRefresh");
                pageIndex = 0;
                // Clearing topComments keeps stale hot comments out of the new first page. They
                // are fetched again if that page is large enough.
                topComments = null;
                loadComments();
            }

            @Override
            public void onLoadMore() {
                LogUtils.debug("VideoInteractionFragment", "onPullDownToRefresh");
                pageIndex++;
                loadComments();
            }
        });
        setupList(view, recyclerView);
        return view;
    }

    /**
     * Public and non-final, so a subclass can supply a different layout manager.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /**
     * Adds the header before the adapter is attached. It also obtains userManager, which
     * loadComments uses, so setupList must run before any refresh.
     */
    protected void setupList(View rootView, YRecyclerView recyclerView) {
        addHeaderViews(recyclerView);
        commentAdapter = new CommentRecyclerAdapter(context, httpClient);
        commentAdapter.setTargetType(6);
        commentAdapter.setClickListener(commentItemClickListener);
        recyclerView.setAdapter(commentAdapter);
        userManager = UserController.getInstance(getContext());
    }

    /**
     * Builds the list header from top to bottom: a 10dp spacer, a 0.5dp divider, the uploader card
     * with its follow button, a divider with a 10dp top margin, the centred count text and a
     * bottom divider. commentCountView and userItemView are kept as fields so setVideoDetail can
     * fill them later.
     */
    private void addHeaderViews(YRecyclerView recyclerView) {
        LinearLayout headerViewContainer = new LinearLayout(context);
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        headerViewContainer.addView(new View(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 10)));
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        headerViewContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 0.5f)));
        userItemView = new UserItemView(context);
        userItemView.setBackgroundColor(getResources().getColor(R.color.white));
        userItemView.setWithFousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow((WithFousButton) v);
            }
        });
        userItemView.setFoucsBtn(R.drawable.user_fous_c_btn);
        userItemView.setUserSignTvHide(false);
        userItemView.setListDivierVisibility(View.VISIBLE);
        headerViewContainer.addView(userItemView);
        LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 0.5f));
        tLayoutParams.topMargin = DensityUtils.dip2px(context, 10);
        View aboveCount = new View(context);
        aboveCount.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        headerViewContainer.addView(aboveCount, tLayoutParams);
        commentCountView = new TextView(context);
        commentCountView.setGravity(Gravity.CENTER);
        commentCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        commentCountView.setPadding(0, DensityUtils.dip2px(context, 13), 0, DensityUtils.dip2px(context, 13));
        commentCountView.setTextSize(14);
        commentCountView.setTextColor(context.getResources().getColor(R.color.color_333333));
        commentCountView.setBackgroundColor(context.getResources().getColor(R.color.white_text_color));
        headerViewContainer.addView(commentCountView);
        View bottom = new View(context);
        bottom.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        headerViewContainer.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 0.5f)));
        recyclerView.addHeaderView(headerViewContainer);
    }

    private void loadComments() {
        LogUtils.verbose("VideoInteractionFragment", "loadData mVideoId=" + videoId);
        // userId becomes 0 when no user is stored, so comments can load for guests.
        userId = userManager.loadUser() == null ? 0 : userManager.loadUser().getUid();
        if (videoId > 0) {
            LogUtils.info("VideoInteractionFragment", "loadData loadComment mVideoId="
                    + videoId);
            httpClient.getVideoComments(videoId, userId, pageIndex, commentListCallback);
        }
    }

    /**
     * Clears any existing adapter contents, then fills the header and starts loading comments for
     * the new video. It uses commentCountView and userItemView, so it must be called after
     * onCreateView. A null detail only clears the adapter.
     */
    public void setVideoDetail(VideoDetail videoDetail) {
        LogUtils.debug("VideoInteractionFragment", "setmVideoDetail videoDetail = " + videoDetail);
        LogUtils.debug("VideoInteractionFragment", "setmVideoDetail mContext = " + context);
        this.videoDetail = videoDetail;
        if (commentAdapter != null) {
            commentAdapter.clear();
        }
        if (videoDetail != null) {
            int commentCnt = videoDetail.getComment_count();
            videoDetail.setComment_count(commentCnt);
            // With a context the header shows the formatted play and comment counts. Without one
            // it falls back to the text "0".
            if (context != null) {
                String click_nun = "全部评论（当前共 <font color='#ff5215'>" + FormatUtil.formatCount(context, videoDetail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp<font " +
                        "color='#ff5215'>" + FormatUtil.formatCount(context, videoDetail.getComment_count()) + "</font> 条评论）";
                commentCountView.setText(Html.fromHtml(click_nun));
            } else {
                commentCountView.setText("0");
            }

            userItemView.setFansInfo(videoDetail.getUid(), videoDetail.getAnchor_id(), videoDetail.getHead_image_url(), videoDetail.getNick(), videoDetail.getSex(), videoDetail.getSignature(), videoDetail.getF_count(), videoDetail.getVideo_count(), null);
            int state = videoDetail.getFocus_user_state();
            userItemView.setFocusState(videoDetail.getFocus_user_state());
            int videoId = videoDetail.getVid();
            changeVideoId(videoDetail.getVid());
        }
    }

    /**
     * Non-positive ids are ignored, which keeps the current video id and page. A valid id resets
     * paging to the first page before the refresh.
     */
    private void changeVideoId(int videoId) {
        LogUtils.debug("VideoInteractionFragment ", "changeVideoId videoId = " + videoId);
        if (videoId > 0) {
            this.videoId = videoId;
            pageIndex = 0;
            recyclerView.refreshDelayed();
        }
    }

    /**
     * Needs a cached comment from commentItemClickListener and returns quietly without one. The
     * dialog receives the viewer's uid (0 for guests), the comment author's uid and the comment
     * id. No login is needed just to open it.
     */
    private void showCommentDialog() {
        Comment commentCache = commentLayout.getCacheComment();
        if (commentCache == null) {
            return;
        }
        BottomDialog bottomDialog = new BottomDialog(context);
        bottomDialog.show();
        UserController userController = UserController.getInstance(context);
        User loginUser = userController.loadUser();
        int curUser = loginUser != null ? loginUser.getUid() : 0;
        int targetId = commentCache.getId();
        bottomDialog.setCommentInfo(true, curUser, commentCache.getUid(), targetId, 1);
        bottomDialog.setReplyClickListener(replyClickListener);
        bottomDialog.setDismissClickListener(commentLayoutToggleListener);
    }

    /**
     * True only when the stored int under this key equals 1. A missing value reads as 0, so the
     * result is false. When it is true, replying and sending require a bound mobile number.
     */
    public boolean isCommentEnabled() {
        return PrefUtils.getInt(context, "module_switch_201", 0) == 1;
    }

    /**
     * Single-button prompt that cannot be dismissed by back or an outside touch. Its button opens
     * BindPhoneNewActivity.
     */
    private void showBindPhoneDialog() {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(getContext());
        YSXDialogFragment durationNotNetYSXDialog = builder.setSingleButton(true).setTitle("提示").setPositiveText("去绑定").setMessage("应国家相关法律要求，使用信息发布、即时通讯等互联网服务需进行身份信息验证。您需绑定手机号后才可进行发言哦~！").setPositiveListener(new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BindPhoneNewActivity.start(getActivity());
                    }
                }).build();
        Dialog dialog = durationNotNetYSXDialog.createDialog(getActivity(), null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens commentLayout's input dialog directly. No cached comment is set here.
     */
    public void showCommentInput() {
        commentLayout.showDialog(1);
    }

    /**
     * Builds a fresh adapter configured like setupList's and clears both lists in place. pageIndex
     * and videoId are left as they are.
     */
    public void resetComments() {
        LogUtils.debug("VideoInteractionFragment", "clear");
        commentAdapter = new CommentRecyclerAdapter(context, httpClient);
        commentAdapter.setTargetType(6);
        commentAdapter.setClickListener(commentItemClickListener);
        recyclerView.setAdapter(commentAdapter);
        if (topComments != null) {
            topComments.clear();
        }
        if (comments != null) {
            comments.clear();
        }
    }

    /**
     * Follow and unfollow are both requests the current user makes about the video's uploader, and
     * both need a login. On success the button's next state is stored in videoDetail, the button,
     * the user card and, when present, the host VideoInforActivity. v is final so the callback can
     * use it.
     */
    private void toggleFollow(final WithFousButton v) {
        User user = getLoggedInUser();
        if (user != null) {
            Callback<SimpleResult> callback = new Callback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult simpleResult) {
                    handleFollowResult(simpleResult);
                }

                private void handleFollowResult(SimpleResult result) {
                    if (result.isSuccess()) {
                        int curState = v.getNextState();
                        videoDetail.setFocus_user_state(curState);
                        v.setState(curState);
                        userItemView.setFocusState(videoDetail.getFocus_user_state());
                        if (getActivity() instanceof VideoInforActivity) {
                            ((VideoInforActivity) getActivity()).setFocusState(curState);
                        }
                    }
                }
            };
            int state = videoDetail.getFocus_user_state();
            // states 1 and 4: already following
            if (state == 1 || state == 4)
                httpClient.unfollowUserByUid(user.getUid(), videoDetail.getUid(), callback);
            else
                httpClient.followUserByUid(user.getUid(), videoDetail.getUid(), callback);
        }
    }

    /**
     * Delegates to the user card's clickFocusButton.
     */
    public void refreshUserView() {
        userItemView.clickFocusButton();
    }

    /**
     * Returns the stored user. When there is none, it opens LoginActivity with loginRequestCode,
     * shows a not-logged-in toast and returns null, so callers must stop on null. It uses
     * getActivity() and so needs the fragment attached.
     */
    protected User getLoggedInUser() {
        UserController userController = UserController.getInstance(getActivity().getApplicationContext());
        User user = userController.loadUser();
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, loginRequestCode);
            ToastUtil.showToast(getActivity().getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
            return null;
        }
        return user;
    }


}
