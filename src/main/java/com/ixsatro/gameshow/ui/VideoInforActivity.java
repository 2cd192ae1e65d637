/*
 * Shows one video's player and, under it, a three-tab list of comments, same-category videos and
 * uploader videos. The static start methods open or reorder this screen with a video id or md5.
 * parseIntent reads the intent, loadCurrentTab on the first tab fetches the detail, and
 * videoDetailListener binds it and starts playback. The current tab is held in currentTab, and the
 * paging helpers pick one of three page/total counter pairs by its view id. Watch progress lives
 * in a MyHistoryVideo record that is created on the first status text, offered as a resume banner,
 * and saved on a new intent or on destroy.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.CommentAdapter;
import com.ixsatro.gameshow.adapter.VideoListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.AddCommentResult;
import com.ixsatro.gameshow.http.rs.CancelCollectResult;
import com.ixsatro.gameshow.http.rs.CommentListResult;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.http.rs.VideoDetailResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Comment;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.MyHistoryVideo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.model.VideoDetail;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.tools.ViewTagUtils;
import com.ixsatro.gameshow.view.AutoScrollTextView;
import com.ixsatro.gameshow.view.BottomDialog;
import com.ixsatro.gameshow.view.GameItemView;
import com.ixsatro.gameshow.view.NavigationTabs;
import com.ixsatro.gameshow.view.UserItemView;
import com.ixsatro.gameshow.widget.CommentLayout;
import com.ixsatro.gameshow.widget.CustomRefreshListView;
import com.ixsatro.gameshow.widget.FixedHeaderListView;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.WithFousButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the list's item listener, so onItemClick receives taps on video rows and comment
 * rows from every tab's adapter.
 */
public class VideoInforActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_MD5 = "md5";
    private static final String EXTRA_IS_COMMENT = "is_comment";
    public static final String EXTRA_IS_NOT_NETWORK="is_not_network";
    /**
     * 游戏item
     */
    GameItemView gameItem;
    UserItemView userItem;
    private FrameLayout contentFrame;
    ImageView backImage;
    private AutoScrollTextView titleText;
    ImageView rightHeaderImage;
    ImageView otherRightHeaderImage;
    private LinearLayout upLayout;
    TextView upText;
    ImageView praiseImage;
    private LinearLayout headerLayout;
    private RatioFrameLayout videoFrame;
    private LinearLayout operateBar;
    ImageButton horLockButton;
    ImageButton shareButton;
    ImageButton collectButton;
    ImageButton focusButton;
    /**
     * Copied from the bound detail's cid and uid in bindVideoDetail. Until a detail has been bound
     * both are 0, and the game and author tabs send them as query keys to getCategoryVideos and
     * getUploaderVideos.
     */
    private int categoryId;
    private int uploaderId;
    String md5;
    /**
     * Set from the intent's is_comment extra. bindVideoDetail consumes it once, clearing it before
     * it opens the comment input, so later detail binds for the same video do not reopen it.
     */
    private boolean showCommentOnLoad;

    private TextView playerCountText;
    TextView countText;
    FixedHeaderListView listView;
    CommentLayout commentLayout;
    private NavigationTabs navigationBar;
    private LinearLayout navigationLayout;

    VideoDetail videoDetail;
    /**
     * URL last handed to playVideo. videoDetailListener compares each new detail's URL against it
     * so a repeated detail response does not restart playback. resetState puts it back to empty
     * for the next video.
     */
    String playUrl = "";
    /**
     * Cleared by onPause only when no player exists. onResume then sets it again and restores the
     * list's scroll position.
     */
    boolean isVisible = true;
    VideoListAdapter authorAdapter;
    VideoListAdapter gameAdapter;
    CommentAdapter commentAdapter;
    Game game;
    /**
     * Mirrors the server's collected flag from bindVideoDetail, and is updated by the collect and
     * cancel callbacks. onCollectClicked reads it to choose between collecting and cancelling.
     */
    boolean collected;
    /**
     * History record for the current video and user, loaded or created in onStatusText.
     * onNewIntent and onDestroy write the player's saved position into it when that position is
     * above 0.1.
     */
    MyHistoryVideo historyVideo;
    UserManager accountManager;
    //comment var
    ArrayList<Comment> commentList;
    ArrayList<Comment> pendingCommentList;
    private int commentTabCount;
    /**
     * When true, onStatusText posts message 1 to uiHandler with the record's exit time, so that an
     * existing history record resumes playback.
     */
    boolean historyTimerPending = false;
    // track current page state
    View currentTab = null;
    LinearLayout historyLayout;
    private ImageButton historyCloseButton;
    private TextView historyText;
    private TextView continueText;

    protected Comment currentComment;
    int videoId;
    int currentUserId;
    /**
     * The three arrays are parallel by tab index (comment, game, author) and are passed together
     * to NavigationTabs. tabNavIds supplies the ids that currentTab is compared against.
     */
    private final int[] tabCheckIcons = new int[]{R.drawable.comment_check, R.drawable.game_check, R.drawable.more_check};
    private final int[] tabBackgrounds = new int[]{R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_yellow_shape};
    private final int[] tabTitles = new int[]{R.string.comment_str, R.string.game_str, R.string.ta_str};

    /**
     * Per-tab zero-based page index and server total count. hasNextPage assumes ten items per
     * page. resetState zeroes all six, and resetPage zeroes only the current tab's page.
     */
    int tabOnePage = 0;
    int tabOneTotal = 0;
    int tabTwoPage = 0;
    int tabTwoTotal = 0;
    int tabThreePage = 0;
    int tabThreeTotal = 0;
    /**
     * Guards onStatusText so the history lookup and record creation run once per video.
     * onNewIntent clears it when another video is opened.
     */
    boolean historyRecorded=false;

    /**
     * Toggled by the landscape lock button. While it is set, setControlsVisible hides the header,
     * the operate bar and the base controls, and onBackPressed refuses to leave.
     */
    boolean screenLocked;
    final int[] tabNavIds = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    private PopupWindow moreMenu;
    TextView reportText;
    TextView relayText;
    private View line1View;
    private View line2View;
    private View line3View;
    private TextView feedbackNetworkText;
    TextView backHomeText;

    /**
     * Opens the screen by numeric id. While the calling player is casting it only shows a toast
     * and returns. A calling LiveVideoActivity syncs its playback state before leaving. SINGLE_TOP
     * with REORDER_TO_FRONT lets an existing instance be brought forward and receive the intent in
     * onNewIntent instead of a second copy being created.
     */
    public static void start(Context context, int videoId) {
        if (context instanceof BasePlayerActivity && ((BasePlayerActivity) context).isCasting) {
            ToastUtils.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        if (context instanceof LiveVideoActivity) {
            LiveVideoActivity liveVideoActivity = (LiveVideoActivity) context;
            liveVideoActivity.syncPlaybackState();
        }
        intent.putExtra(EXTRA_ID, videoId);
        intent.putExtra("firstDelay",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens the screen by md5 and leaves the id extra unset, so parseIntent yields videoId 0 and
     * loadCurrentTab fetches the detail by md5.
     */
    public static void start(Context context, String md5) {
        if (context instanceof LiveVideoActivity) {
            LiveVideoActivity liveVideoActivity = (LiveVideoActivity) context;
            liveVideoActivity.syncPlaybackState();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_MD5, md5);
        intent.putExtra("firstDelay",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same as the id variant, taking the id from the Video's vid.
     */
    public static void start(Context context, Video video){
        if (context instanceof BasePlayerActivity && ((BasePlayerActivity) context).isCasting) {
            ToastUtils.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
            return;
        }
        if (context instanceof LiveVideoActivity) {
            LiveVideoActivity liveVideoActivity = (LiveVideoActivity) context;
            liveVideoActivity.syncPlaybackState();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(VideoInforActivity.EXTRA_ID,video.getVid());
        intent.putExtra("firstDelay",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Adds the is_comment flag, which makes bindVideoDetail open the comment input once the detail
     * arrives. Unlike the other variants, it puts no firstDelay extra.
     */
    public static void start(Context context, Video video, boolean isComment) {
        if (context instanceof BasePlayerActivity && ((BasePlayerActivity) context).isCasting) {
            ToastUtils.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
            return;
        }
        if (context instanceof LiveVideoActivity) {
            LiveVideoActivity liveVideoActivity = (LiveVideoActivity) context;
            liveVideoActivity.syncPlaybackState();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_ID, video.getVid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("cmm", "--------onCreate-------");
        // The intent is parsed before the adapters and views are built, so videoId and md5 are
        // ready when initViews selects the first tab.
        setProgressLocked(false);
        accountManager = UserManager.getInstance(getApplicationContext());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parseIntent(getIntent());
        // Read at creation and again after a login, 0 for a guest.
        currentUserId = accountManager.getCurrentUser() == null ? 0 : accountManager.getCurrentUser().getUid();
        // switchTab attaches these adapters to the list, so they are created before initViews
        // selects the first tab. resetState rebuilds them with the same settings when a new video
        // arrives.
        commentAdapter = new CommentAdapter(this, apiClient);
        commentAdapter.setMaxDepth(6);
        commentAdapter.setItemListener(commentAdapterListener);
        authorAdapter = new VideoListAdapter(this, apiClient);
        authorAdapter.setAutoLoad(false);
        gameAdapter = new VideoListAdapter(this, apiClient);
        gameAdapter.setAutoLoad(false);
        initViews();
    }

    /**
     * Reads the is_comment flag, then the int id. If that id is missing or not positive, it falls
     * back to a string "videoId" extra. That string is used only if StringUtils.isNumeric accepts
     * it, and a failed parse leaves 0. md5 is read every time, so it is null when the intent came
     * from an id-based start.
     */
    private void parseIntent(Intent intent) {
        if(intent != null){
            showCommentOnLoad = intent.getBooleanExtra(EXTRA_IS_COMMENT, false);
            videoId = intent.getIntExtra(EXTRA_ID, 0);
            if (videoId <= 0) {
                String tmpId = intent.getStringExtra("videoId");
                if (tmpId != null && StringUtils.isNumeric(tmpId)) {
                    try {
                        videoId = StringUtils.parseId(tmpId);
                    } catch (Exception e) {
                        videoId = 0;
                    }
                }
            }
            md5 = intent.getStringExtra(EXTRA_MD5);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_info;
    }

    /**
     * Runs when start hits an existing instance. The order is: persist the old progress, let super
     * reset the player, clear saved play progress and the per-video state, parse the new ids, and
     * reselect the comment tab so loading starts again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The old video's progress is saved before super clears the player's position.
        if (historyVideo != null && getSavedPosition() > 0.1f) {
            historyVideo.setExit_time(getSavedPosition());
            historyVideo.save();
        }
        super.onNewIntent(intent);
        setIntent(intent);
        PrefUtils.clearPlayProgress(this);
        resetState();
        historyVideo = null;
        historyRecorded = false;
        parseIntent(intent);
        navigationBar.selectTab(R.id.navigation_bar_1);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Close button of the resume banner. It zeroes the exit time of every history record for
        // this video and user, so the banner is not offered again. A guest is looked up with uid
        // -100, the same value onStatusText stores for guests.
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyCloseButton = (ImageButton) findViewById(R.id.hs_close);
        historyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除历史记录
                if(videoDetail!=null) {
                    User user = accountManager.getCurrentUser();
                    int historyUid = user != null ? user.getUid() : -100;
                    List<MyHistoryVideo> results = MyHistoryVideo.find(MyHistoryVideo.class,
                            "VIDEOID = ? and USERID = ?",
                            String.valueOf(videoDetail.getVid()),
                            String.valueOf(historyUid)

                    );
                    if (results != null) {
                        for (MyHistoryVideo video : results) {
                            video.setExit_time(0);
                            video.save();
                        }
                    }
                }
                historyLayout.setVisibility(View.GONE);
            }
        });
        //历史记录
        historyText = (TextView) findViewById(R.id.tx_history);
        historyText.setText(context.getString(R.string.video_history_time, DensityUtils.formatTime(0.0F)));
        continueText = (TextView) findViewById(R.id.tx_continue);
        // Continue seeks to the saved exit time only when it is at least 20, the same threshold
        // loadHistory uses before it shows the banner. The banner is hidden in every case.
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoDetail!=null && historyVideo!=null && streamingPlayer!=null){
                    float exitTime = historyVideo.getExit_time();
                    if(exitTime>=20.0){
                        streamingPlayer.seek(exitTime);
                    }
                }
                historyLayout.setVisibility(View.GONE);
            }
        });
        //up
        upLayout = (LinearLayout) findViewById(R.id.ll_up);
        upText = (TextView) findViewById(R.id.up_tv);
        praiseImage = (ImageView) findViewById(R.id.praise_img);
        upLayout.setOnClickListener(upClickListener);
        //comment
        commentLayout = (CommentLayout) findViewById(R.id.comment);
        commentLayout.setOnClickListener(commentClickListener);

        contentFrame = (FrameLayout) findViewById(R.id.content);
        videoFrame = (RatioFrameLayout) findViewById(R.id.video_frame_layout);

        operateBar = (LinearLayout) findViewById(R.id.ll_operate_bar);
        horLockButton = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
        playerCountText = (TextView) findViewById(R.id.plerCountTv);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        collectButton = (ImageButton) findViewById(R.id.ib_collect);

        backImage = (ImageView) findViewById(R.id.video_header_left_img);
        titleText = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
        rightHeaderImage = (ImageView)findViewById(R.id.video_header_right_img);
        focusButton = (ImageButton)findViewById(R.id.ibtn_hor_focus);
        otherRightHeaderImage = (ImageView)findViewById(R.id.video_header_other_right_img);
        headerLayout = (LinearLayout) findViewById(R.id.video_header_layout);

        // The list header stacks the game item, the user item, a 1dp divider and the centred count
        // text. switchTab shows or hides each part per tab, and the header is added before
        // listView.init().
        userItem = new UserItemView(context);
        userItem.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        int padding = AndroidUtils.dip2px(context, 10);
        userItem.setWithFousClickListener(new UserItemView.OnWithFousClickLinstener() {
            @Override
            public void onWithFousClick(WithFousButton withFousButton) {
                onFollowClicked(withFousButton);
            }
        });
        listView = new FixedHeaderListView(this);
        contentFrame.removeAllViews();
        contentFrame.addView(listView);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userItem.setFoucsBtn(R.drawable.user_fous_c_btn);
        userItem.setUserSignTvHide(false);
        LinearLayout headLayout = new LinearLayout(context);
        headLayout.setOrientation(LinearLayout.VERTICAL);

        /**
         * 游戏item view
         */
        gameItem = new GameItemView(this);
        gameItem.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        gameItem.setPadding(0, padding, 0, padding);
        gameItem.setListDivierVisibility(View.GONE);
        gameItem.setOnClickListener(gameItemClickListener);
        ImageView gameImageView = (ImageView) gameItem.findViewById(R.id.img);
        ViewGroup.LayoutParams imagePm = gameImageView.getLayoutParams();
        imagePm.width = AndroidUtils.dip2px(context, 40);
        imagePm.height = AndroidUtils.dip2px(context, 40);
        gameImageView.setLayoutParams(imagePm);
        gameItem.setRequest(apiClient);
        gameItem.setFousCountTvColor(Color.rgb(196, 196, 196));

        LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLp.leftMargin = AndroidUtils.dip2px(context, 8);
        headLayout.addView(gameItem, headLp);

        userItem.setListDivierVisibility(View.GONE);
        headLayout.addView(userItem);

        View lineView = new View(this);
        lineView.setBackgroundColor(Color.rgb(0xDC, 0xDC, 0xDC));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(context, 1));
        headLayout.addView(lineView, lineLp);

        userItem.setPadding(0, AndroidUtils.dip2px(context, 13), 0, AndroidUtils.dip2px(context, 13));
        countText = new TextView(context);
        countText.setGravity(Gravity.CENTER);
        countText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countText.setPadding(0, AndroidUtils.dip2px(context, 13), 0, 0);
        countText.setTextSize(12);
        headLayout.addView(countText);

        listView.getRefreshableView().setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        listView.addHeaderView(headLayout);
        listView.init();
        listView.setOnItemClickListener(this);
        // Pull-to-refresh reloads the current tab with its current page counter, and load-more
        // goes through onLoadMore.
        listView.setOnRefreshListener(new CustomRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentTab();
            }

            @Override
            public void onLoadMore() {
                VideoInforActivity.this.onLoadMore();
            }
        });
        PrefUtils.clearPlayProgress(this);
        commentTabCount = 0;
        horLockButton.setOnClickListener(mainClickListener);
        collectButton.setOnClickListener(mainClickListener);
        shareButton.setOnClickListener(mainClickListener);
        backImage.setOnClickListener(mainClickListener);
        rightHeaderImage.setOnClickListener(mainClickListener);
        focusButton.setOnClickListener(mainClickListener);
        otherRightHeaderImage.setOnClickListener(mainClickListener);

        // A tap on the video toggles the controls by the bottom panel's visibility. When it is
        // visible the controls are hidden, otherwise showControls is called.
        videoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    setControlsVisible(false);
                } else {
                    showControls();
                }
            }
        });

        super.showControls();

        /**
         * footer layout's view
         */
        navigationLayout = (LinearLayout) findViewById(R.id.ll_navigation);
        // Builds the three-tab footer from the parallel icon, background, title and id arrays,
        // with navigation_bar_1 initially checked, and routes its clicks to tabClickListener.
        navigationBar = new NavigationTabs(context, tabCheckIcons, tabBackgrounds, tabTitles, tabNavIds, R.id.navigation_bar_1);
        LinearLayout footerLayout = navigationBar.createLayout();
        navigationLayout.addView(footerLayout);
        navigationBar.setTabClickListener(tabClickListener);
        navigationBar.selectTab(R.id.navigation_bar_1);
    }

    /**
     * Hides the resume banner 8000 ms after loadHistory shows it. The hide does not check whether
     * the banner was already closed.
     */
    private void hideHistoryLater(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyLayout.setVisibility(View.GONE);
            }
        }, 8000L);
    }

    /**
     * up 按钮监听
     */
    private View.OnClickListener upClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = accountManager.getCurrentUser();
            if (user != null && user.getUid() > 0) {
                if (videoDetail != null && videoDetail.getPraised() > 0) {
                    ToastUtils.showToast(context, getString(R.string.str_hint_has_praise), Toast.LENGTH_SHORT);
                } else {
                    apiClient.upVideo(user.getUid(), videoId, new ResultCallback<IntegralResult>() {
                        @Override
                        public void onSuccess(IntegralResult integralResult) {
                            if (integralResult != null && integralResult.getIntegral_result() == 1) {
                                if (videoDetail != null) {
                                    videoDetail.setUp_count(videoDetail.getUp_count() + 1);
                                    upText.setText(StringUtils.formatCount(context, videoDetail.getUp_count()));
                                    videoDetail.setPraised(1);
                                }
                                praiseImage.setBackgroundResource(R.drawable.uped);
                                ToastUtils.showToast(context, getString(R.string.toast_praised), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.showToast(context, getString(R.string.toast_praise_failed), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.showToast(context, getString(R.string.str_operate_failed), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    };

    /**
     * Uses ten items per page. Example: with total 25, page 1 gives 25 > 20, so true. Page 2 gives
     * 25 > 30, so false. With no current tab, or an unknown id, both values are 0, so it returns
     * false.
     */
    final boolean hasNextPage(){
        int currentPage, total;
        if(currentTab!=null){
            int id = currentTab.getId();
            if(id == tabNavIds[0]){
                currentPage = tabOnePage;
                total = tabOneTotal;
            }else if(id == tabNavIds[1]){
                currentPage = tabTwoPage;
                total = tabTwoTotal;
            }else if(id == tabNavIds[2]){
                currentPage = tabThreePage;
                total = tabThreeTotal;
            }else{
                currentPage = 0;
                total = 0;
            }
        }else{
            currentPage = 0;
            total = 0;
        }
        return total > (currentPage+1)*10;
    }

    final int getCurrentPage(){
        if(currentTab!=null){
            int id = currentTab.getId();
            if(id == tabNavIds[0]){
                return tabOnePage;
            }else if(id == tabNavIds[1]){
                return tabTwoPage;
            }else if(id == tabNavIds[2]){
                return tabThreePage;
            }
        }
        return 0;
    }

    /**
     * Called after a successful reply so the following loadCurrentTab fetches page 0, which
     * commentListListener treats as a full replacement rather than an append.
     */
    final void resetPage(){
        if(currentTab!=null){
            int id = currentTab.getId();
            if(id == tabNavIds[0]){
                tabOnePage = 0;
            }else if(id == tabNavIds[1]){
                tabTwoPage = 0;
            }else if(id == tabNavIds[2]){
                tabThreePage = 0;
            }
        }
    }

    /**
     * Never takes a page below 0. onLoadMore uses it, and a tab without a current view is left
     * unchanged.
     */
    final void decrementPage(){
        if(currentTab!=null){
            int id = currentTab.getId();
            if(id == tabNavIds[0]){
                if(tabOnePage>0){
                    tabOnePage--;
                }
            }else if(id == tabNavIds[1]){
                if(tabTwoPage>0){
                    tabTwoPage--;
                }
            }else if(id == tabNavIds[2]){
                if(tabThreePage>0){
                    tabThreePage--;
                }
            }
        }
    }

    final void incrementPage(){
        if(currentTab!=null){
            int id = currentTab.getId();
            if(id == tabNavIds[0]){
                tabOnePage++;
            }else if(id == tabNavIds[1]){
                tabTwoPage++;
            }else if(id == tabNavIds[2]){
                tabThreePage++;
            }
        }
    }

    final void stopRefresh(){
        listView.stopRefresh();
    }

    /**
     * On a tab past page 0 it steps the page counter back and shows the not-active-network toast.
     * On page 0 it asks the list to load more when canLoadMore allows it, and otherwise shows the
     * same toast.
     */
    final void onLoadMore(){
        if(getCurrentPage()>0){
            decrementPage();
            ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }else if(listView.canLoadMore()){
            listView.loadMore();
        }else{
            ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A click on the tab already active is ignored. switchTab runs before currentTab is updated,
     * so its currentTab==null check is still true on the first selection, which lets an md5-opened
     * video (videoId 0) set up the comment tab once.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == currentTab){
                return;
            }
            switchTab(view.getId());
            currentTab = view;
            loadCurrentTab();
        }
    };
    /**
     * Binds the detail, then plays only if the URL differs from playUrl. A null URL always
     * differs, reaches playVideo, and there closes the screen after a toast. An empty URL equals
     * the initial empty playUrl and is skipped. A null detail is still passed to bindVideoDetail,
     * which ignores it.
     */
    private ResultCallback<VideoDetailResult> videoDetailListener = new ResultCallback<VideoDetailResult>() {
        @Override
        public void onSuccess(VideoDetailResult videoDetailResult) {
            VideoDetail info = videoDetailResult.getVideo_info();
            bindVideoDetail(info);
            if (info != null) {
                String videoUrl = info.getVideo_url();
                if(videoUrl == null || !videoUrl.equals(playUrl)){
                    playUrl = videoUrl;
                    playVideo(videoUrl);
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            stopRefresh();
            ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Replaces the game adapter's list with the returned page and records the total for
     * hasNextPage. The refresh indicator is stopped here only when the list reports it can load
     * more.
     */
    private ResultCallback<VideoResultList> gameListListener = new ResultCallback<VideoResultList>() {
        @Override
        public void onSuccess(VideoResultList result) {
            gameAdapter.setList(result.getList());
            tabTwoTotal = result.getTotal_count();
            if(listView!=null && listView.canLoadMore()){
                stopRefresh();
            }
        }

        @Override
        public void onFailure(String msg) {
            stopRefresh();
            ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Same as gameListListener, for the author tab's adapter and tabThreeTotal.
     */
    private ResultCallback<VideoResultList> authorListListener = new ResultCallback<VideoResultList>() {
        @Override
        public void onSuccess(VideoResultList result) {
            authorAdapter.setList(result.getList());
            tabThreeTotal = result.getTotal_count();
            if(listView!=null && listView.canLoadMore()){
                stopRefresh();
            }
        }

        @Override
        public void onFailure(String msg) {
            stopRefresh();
            ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Page 0 replaces the comments; later pages append, with the previous item count passed as the
     * offset. The owner uid is taken from the detail, or 0 when it is absent. Both totals take the
     * server count, and the play/comment counts are redrawn from the detail because they can be
     * bound before the list arrives.
     */
    ResultCallback<CommentListResult> commentListListener = new ResultCallback<CommentListResult>() {
        @Override
        public void onSuccess(CommentListResult result) {
            int prevCount = commentAdapter.getCount();
            int ownerUid = videoDetail != null ? videoDetail.getUid() : 0;
            if(tabOnePage==0){
                commentAdapter.setComments(result.getList(), ownerUid, 0);
            }else{
                commentAdapter.appendComments(result.getList(), ownerUid, prevCount);
            }

            tabOneTotal = result.getTotal_count();
            commentTabCount = result.getTotal_count();
            countText.setVisibility(View.VISIBLE);
            //評論數
            if (videoDetail != null) {
                String text = "当前共 <font color='#ff5215'>" + StringUtils.formatCount(context, videoDetail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp" +
                        "<font color='#ff5215'>" + StringUtils.formatCount(context, videoDetail.getComment_count()) + "</font> 条评论";
                countText.setText(Html.fromHtml(text));
            }
            if(listView.isRefreshing()) {
                stopRefresh();
            }
        }

        @Override
        public void onFailure(String msg) {
            if(listView.isRefreshing()) {
                stopRefresh();
            }
            ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
        }
    };

    ResultCallback<CommentListResult> hotCommentListListener = new ResultCallback<CommentListResult>() {
        @Override
        public void onSuccess(CommentListResult result) {
        }

        @Override
        public void onFailure(String msg) {

        }
    };

    private View.OnClickListener gameItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (game != null) {
                GameDetailActivity.start(VideoInforActivity.this, game);
            }
        }
    };

    /**
     * Dispatches on the active tab. For comments with a known id, the detail is fetched only when
     * none is bound yet, and the comments page is then requested. Without an id, only the detail
     * is fetched by md5, so no comments load on that path. The detail uses the user's current uid,
     * while the lists use currentUserId.
     */
    final void loadCurrentTab(){
        if(currentTab!=null){
            int id = currentTab.getId();
            if(tabNavIds[0]==id){
                User user = accountManager.getCurrentUser();
                int uid = 0;
                if (user != null) {
                    uid = user.getUid();
                }
                if(videoId>0) {
                    if (videoDetail == null) {
                        apiClient.getVideoDetail(videoId, uid, videoDetailListener);
                    }
                    apiClient.getVideoComments(videoId, currentUserId, tabOnePage, commentListListener);
                }else{
                    apiClient.getVideoDetail(md5, uid, videoDetailListener);

                }
            }else if(tabNavIds[1]==id){
                apiClient.getCategoryVideos(categoryId, currentUserId, tabTwoPage, gameListListener);
            }else if(tabNavIds[2]==id){
                apiClient.getUploaderVideos(uploaderId, currentUserId, tabThreePage, authorListListener);
            }
        }
    }

    /**
     * Opens the input for a logged-in user, meaning a user whose uid is above 0. Otherwise it
     * starts login for a result, which onLoginResult handles.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            User user = accountManager.getCurrentUser();
            if (user != null && user.getUid() > 0) {
                showCommentDialog();
            } else {
                //先跳转到登录界面
                LoginActivity.startForResult(VideoInforActivity.this, LoginActivity.REQUEST_CODE);
            }
        }
    };

    /**
     * Replies to the comment cached in commentLayout, if there is one, giving its id as pid and
     * its author as replyUid. Otherwise pid and replyUid stay 0, which makes a top-level comment.
     * The sender's uid is 0 when no user is logged in.
     */
    final void showCommentDialog(){
        BottomDialog dialog = new BottomDialog(context);
        dialog.show();
        User user = accountManager.getCurrentUser();
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
        Comment comment = commentLayout.getCacheComment();
        int pid = 0;
        int replyUid = 0;
        if(comment!=null){
            pid = comment.getId();
            replyUid = comment.getUid();
        }else{
            pid = 0;
        }
        dialog.setupReply(true, uid, replyUid, pid, 1);
        dialog.setConfirmListener(dialogReplyListener);
        dialog.setCancelListener(dialogCancelListener);
    }

    /**
     * Rows carry their adapter position as an Integer tag. A missing tag, a non-Integer tag, or
     * position 0 is ignored. Otherwise the row's comment is tagged with this videoId, cached as
     * the reply target, and the input is opened.
     */
    private View.OnClickListener commentAdapterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = view.getTag() instanceof Integer ? (Integer) view.getTag() : 0;
            if (position > 0) {
                CommentAdapter.CommentItem commentItem = (CommentAdapter.CommentItem) commentAdapter.getItem(position);
                currentComment = (Comment) commentItem.comment;
                currentComment.setVid(videoId);
                commentLayout.setCacheComment(currentComment);
                showCommentDialog();
            }
        }
    };

    /**
     * 回复，通过监听输入法的发送回应
     */
    private View.OnClickListener dialogReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                String commnetString = ((TextView) view).getText().toString();
                if (!TextUtils.isEmpty(commnetString)) {
                    User user = accountManager.getCurrentUser();
                    int uid = user != null ? user.getUid() : 0;
                    Comment comment = commentLayout.getCacheComment();

                    int replyUid = 0, replyId = 0;
                    if(comment!=null){
                        replyUid = comment.getUid();
                        replyId = comment.getId();
                    }

                    apiClient.replyComment(videoId, uid, replyUid, replyId, commnetString, new ResultCallback<AddCommentResult>() {
                        @Override
                        public void onSuccess(AddCommentResult addCommentResult) {
                            if(addCommentResult != null && addCommentResult.getResult()==1) {
                                commentLayout.setContent("");
                                commentLayout.setCacheComment(null);
                                ToastUtils.showToast(getApplicationContext(), R.string.str_comment_ok, Toast.LENGTH_SHORT);
                                resetPage();
                                loadCurrentTab();
                            }else{
                                ToastUtils.showToast(context, R.string.failed_generic, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    ToastUtils.showToast(getApplicationContext(), R.string.str_comment_null, Toast.LENGTH_SHORT);
                }
            }
        }
    };
    /**
     * Cancelling drops the cached reply target, so the next input opened from the comment bar
     * starts a top-level comment.
     */
    private View.OnClickListener dialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            commentLayout.setCacheComment(null);
        }
    };

    /**
     * Does nothing until the base class has created streamingPlayer. An empty or null URL shows a
     * toast and finishes the activity after 2000 ms. Any other URL starts playback with false and
     * appChannel.
     */
    private void playVideo(String url){
        if(streamingPlayer != null){
            if(TextUtils.isEmpty(url)) {
                Toast.makeText(getApplicationContext(), "该视频不存在", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000L);
            }else{
                streamingPlayer.play(url, false, appChannel);
            }
        }
    }

    /**
     * Fills the title, counts, collect and praise icons, uploader card and follow state from the
     * detail, and stores it for the other handlers. categoryId and uploaderId are taken from it
     * for the game and author tabs. Follow states 1 and 4 both mark the focus button selected. The
     * getShareTitle result is not used here.
     */
    private void bindVideoDetail(VideoDetail videoDetail) {
        if (videoDetail != null) {
            titleText.setText(videoDetail.getSub_title());
            //评论数
            String text = "当前共 <font color='#ff5215'>" + StringUtils.formatCount(context, videoDetail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp" +
                    "<font color='#ff5215'>" + StringUtils.formatCount(context, videoDetail.getComment_count()) + "</font> 条评论";
            countText.setText(Html.fromHtml(text));

            if (videoDetail.getCollected() > 0) {
                collected = true;
                collectButton.setImageResource(R.drawable.btn_collected);
            } else {
                collected = false;
                collectButton.setImageResource(R.drawable.btn_nor_collect);
            }
            if (showCommentOnLoad) {
                showCommentOnLoad = false;
                commentLayout.showDialog(1);
            }
            this.videoDetail = videoDetail;
            upText.setText(StringUtils.formatCount(context, this.videoDetail.getUp_count()));
            this.categoryId = this.videoDetail.getCid();
            this.uploaderId = this.videoDetail.getUid();
            if (videoDetail.getPraised() > 0) {
                praiseImage.setBackgroundResource(R.drawable.uped);
            } else {
                praiseImage.setBackgroundResource(R.drawable.nor_up);
            }

            getShareTitle(this.videoDetail);

            userItem.setUserInfoWithStats(videoDetail.getUid(), videoDetail.getAnchor_id(), videoDetail.getHead_image_url(), videoDetail.getNick(),
                    videoDetail.getSex(), videoDetail.getSignature(), videoDetail.getF_count(), videoDetail.getVideo_count());
            int relation = videoDetail.getFocus_user_state();
            userItem.setFocusState(videoDetail.getFocus_user_state());
            if(relation == 1 || relation == 4){
                focusButton.setSelected(true);
            }else{
                focusButton.setSelected(false);
            }
            authorAdapter.setUserId(videoDetail.getUid());
            gameAdapter.setUserId(videoDetail.getUid());
        }
    }

    /**
     * Looks up history rows for this video and user. The loop leaves historyVideo set to the last
     * match. The banner shows only when that record's exit time is at least 20, and is auto-hidden
     * by hideHistoryLater. With no detail, or no match, the banner is hidden.
     */
    private void loadHistory(int currentUserId){
        if(videoDetail==null){
            historyLayout.setVisibility(View.GONE);
            return;
        }
        //check history, show banner
        List<MyHistoryVideo> results = MyHistoryVideo.find(MyHistoryVideo.class,
                "VIDEOID = ? and USERID = ?",
                String.valueOf(videoDetail.getVid()),
                String.valueOf(currentUserId)

        );
        if(results.size()>0){
            for(int i=0;i<results.size();i++) {
                historyVideo = results.get(i);
            }
            float exitTime = historyVideo.getExit_time();
            if(exitTime>=20.0){
                historyLayout.setVisibility(View.VISIBLE);
                historyText.setText(context.getString(R.string.video_history_time, DensityUtils.formatTime(exitTime)));
                hideHistoryLater();
            }
        }else{
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per video after a detail is bound, guarded by historyRecorded. Guests are recorded
     * under uid -100. The status text is stored in a new record. When no record exists for this
     * video, the user's history list is trimmed first.
     */
    @Override
    protected void onStatusText(String status) {
        if (videoDetail != null && !historyRecorded) {
            historyRecorded = true;
            int uid = -100;
            User user = accountManager.getCurrentUser();
            if (user != null) {
                uid = user.getUid();
            }
            loadHistory(uid);
            if(historyVideo==null){
                //删除过期的历史记录
                List<MyHistoryVideo> results = MyHistoryVideo.find(MyHistoryVideo.class,
                        "USERID = ?",
                        String.valueOf(uid)
                );
                // Keeps the first 29 rows in the order the query returns them. Example: 35 rows
                // delete indices 34 down to 29, leaving 0 to 28. With 29 or fewer rows nothing is
                // deleted.
                int size = results.size();
                if (size > 29) {
                    for (int i = size - 1; i > 28; i--) {
                        MyHistoryVideo.delete(results.get(i));
                    }
                }
            }
            // A new record starts with exit time 0, so it is only persisted once onNewIntent or
            // onDestroy finds a saved position above 0.1. An existing record only gets its look
            // time refreshed.
            if(historyVideo==null) {
                historyVideo = new MyHistoryVideo(
                        uid,
                        videoDetail.getUid(),
                        videoDetail.getVid(),
                        2,
                        System.currentTimeMillis(),
                        videoDetail.getHead_image_url(),
                        videoDetail.getNick(),
                        videoDetail.getSex(),
                        videoDetail.getImage_url(),
                        videoDetail.getTitle(),
                        status,
                        videoDetail.getClick_num(),
                        0.0f
                );
            }else{
                historyVideo.setLook_time(System.currentTimeMillis());
                if(historyTimerPending){
                    // resume from the saved exit time
                    Message msg = uiHandler.obtainMessage(1);
                    // The exit time is scaled by 1000 into the message's int arg1, and the message
                    // is delivered 100 ms later.
                    msg.arg1 = (int) (historyVideo.getExit_time() * 1000);
                    uiHandler.sendMessageDelayed(msg, 100L);
                }
            }
        }
    }

    /**
     * Prefers the subtitle, then the title, then a fixed default. When the text contains "***",
     * the part after the first marker is kept and cut at the next marker. Example: "a***b***c"
     * gives "b", "a***b" gives "b", and "abc" stays "abc".
     */
    private String getShareTitle(VideoDetail videoDetail){
        String title = videoDetail.getSub_title();
        if (TextUtils.isEmpty(title))
            title = videoDetail.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "大神互动";
        } else {
            int index = title.indexOf("***");
            if (index != -1) {
                title = title.substring(index + "***".length());
                int lastIndex = title.indexOf("***");
                if (lastIndex != -1) {
                    title = title.substring(0, lastIndex);
                }
            }
        }
        return title;
    }

    /**
     * Reads the row type and data from view tags. Type 1 is a video row: the player is stopped and
     * this screen is restarted with that id, which the start flags deliver to onNewIntent. Type 4
     * is a comment row and opens a reply only when the item allows replies. Other types are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("tag", "onItemClick");
        int viewType = ViewTagUtils.getTagInt(view, R.id.fixed_tag_type);
        Object data = ViewTagUtils.getTag(view, R.id.fixed_tag_data);
        if (1 == viewType) {
            LogUtils.d("tag", "onItemClick");
            Video video = (Video) data;
            if (streamingPlayer != null) {
                streamingPlayer.stop();
            }
            VideoInforActivity.start(this, video.getVid());
        } else if (4 == viewType) {
            CommentAdapter.CommentItem commentItem = (CommentAdapter.CommentItem) data;
            if (commentItem.isReplyable()) {
                currentComment = (Comment) commentItem.comment;
                currentComment.setVid(videoId);
                commentLayout.setCacheComment(currentComment);
                showCommentDialog();
            }
        }
    }

    /**
     * Unfollows when the stored state is 1 or 4, and follows otherwise. The result code sets the
     * new state: 1 or 3 become 1, 4 stays 4, and anything else becomes 0. The detail, the passed
     * button and the focus button are all updated together. A failure is only logged.
     */
    private void onFollowClicked(final WithFousButton followButton){
        User user = requireUser();
       if (user != null && videoDetail != null) {
            ResultCallback<IntegralResult> integralListener = new ResultCallback<IntegralResult>() {
                @Override
                public void onSuccess(IntegralResult integralResult) {
                    if(integralResult.getIntegral_result()==1 || integralResult.getIntegral_result()==3 ) {
                        followButton.setFollowState(1);
                        videoDetail.setFocus_user_state(1);
                        focusButton.setSelected(true);
                    }else if(integralResult.getIntegral_result()==4 ){
                        followButton.setFollowState(4);
                        videoDetail.setFocus_user_state(4);
                        focusButton.setSelected(true);
                    }else{
                        followButton.setFollowState(0);
                        videoDetail.setFocus_user_state(0);
                        focusButton.setSelected(false);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.d("onFailure = " + msg);
                }
            };
            int focusState = videoDetail.getFocus_user_state();
            if (focusState == 1 || focusState == 4) {
                apiClient.unfollowUser(user.getUid(), videoDetail.getUid(), integralListener);
            } else {
                apiClient.followUser(user.getUid(), videoDetail.getUid(), integralListener);
            }
        }
    }


    ResultCallback<IntegralResult> integralListener = new ResultCallback<IntegralResult>() {
        @Override
        public void onSuccess(IntegralResult integralResult) {
            if (integralResult != null) {
                videoDetail.setFocus_user_state(1);

                if (integralResult.getIntegral_result() == 1) {
                    videoDetail.setFocus_user_state(1);
                    focusButton.setSelected(true);
                } else {
                    videoDetail.setFocus_user_state(0);
                    focusButton.setSelected(false);
                }
            }
        }

        @Override
        public void onFailure(String msg) {

        }
    };

    /**
     * Swaps the list adapter and header parts for the tab. The comment tab shows the user card,
     * the count text and the comment bar. The game tab shows the game card and hides the bar. The
     * author tab hides both cards. It is skipped when there is no id unless no tab was active yet,
     * and load-more is finished after each swap.
     */
    private void switchTab(int tabId){
        if(videoId > 0 || currentTab==null){
            if(tabNavIds[0]==tabId){
                if(countText.getVisibility()==View.GONE){
                    countText.setVisibility(View.VISIBLE);
                }
                gameItem.setVisibility(View.GONE);
                userItem.setVisibility(View.VISIBLE);
                commentLayout.show(1);
                commentTabCount++;
                listView.setAdapter(commentAdapter);
            }else if(tabNavIds[1]==tabId){
                gameItem.setVisibility(View.VISIBLE);
                userItem.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                listView.setAdapter(gameAdapter);
                commentLayout.hide();
            }else if(tabNavIds[2]==tabId){
                countText.setVisibility(View.GONE);
                gameItem.setVisibility(View.GONE);
                userItem.setVisibility(View.GONE);
                listView.setAdapter(authorAdapter);
                commentLayout.hide();
            }
            if(listView.canLoadMore()) {
                listView.finishLoad();
            }
        }
    }

    /**
     * Shows the wait dialog, then collects or cancels according to collected. Both request
     * callbacks dismiss the dialog. Type 2 is sent with both requests.
     */
    public void onCollectClicked(VideoDetail videoDetail) {
        if(!ensureLoggedIn()){
            ToastUtils.showToast(getApplicationContext(), getString(R.string.str_hint_login), Toast.LENGTH_SHORT);
            return;
        }
        User user = accountManager.getCurrentUser();
        if (user != null && user.getUid() > 0 && videoDetail != null) {
            showWaitDialog();
            if (!collected) {
                collectVideo(videoDetail, user);
            } else {
                cancelCollect(videoDetail, user);
            }
        }
    }

    /**
     * On result 1 the collected flag and icon are cleared. A null result only dismisses the
     * dialog, with no toast.
     */
    private void cancelCollect(VideoDetail videoDetail, User user) {
        apiClient.cancelCollect(user.getUid(), videoDetail.getVid(), 2, new ResultCallback<CancelCollectResult>() {
            @Override
            public void onSuccess(CancelCollectResult result) {
                dismissWaitDialog();
                if (result != null) {
                    if (result.getResult() == 1) {
                        collected = false;
                        collectButton.setImageResource(R.drawable.btn_nor_collect);
                        ToastUtils.showToast(getApplicationContext(), R.string.cancel_collect_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), R.string.cancel_collect_failed, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Marks the video collected only when integral_result is 1. Any other result, including null,
     * shows the failure toast.
     */
    private void collectVideo(VideoDetail videoDetail, User user) {
        apiClient.collectVideo(user.getUid(), videoDetail.getVid(), 2, new ResultCallback<IntegralResult>() {
            @Override
            public void onSuccess(IntegralResult integralResult) {
                dismissWaitDialog();
                if (integralResult != null && integralResult.getIntegral_result() == 1) {
                    collected = true;
                    collectButton.setImageResource(R.drawable.btn_collected);
                    ToastUtils.showToast(getApplicationContext(), R.string.collect_success, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(getApplicationContext(), R.string.collect_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.showToast(getApplicationContext(), R.string.failed_generic, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * After a successful login the cached user id is refreshed and the current tab is reloaded, so
     * the lists carry the new id. A failed or cancelled login finishes this screen.
     */
    @Override
    public void onLoginResult(boolean logined){
        if(logined){
            currentUserId = accountManager.getCurrentUser() == null ? 0 : accountManager.getCurrentUser().getUid();
            loadCurrentTab();
        }else{
            finish();
        }
    }

    /**
     * The boolean passed to share is true only when a logged-in user (non-zero id) is the video's
     * uploader.
     */
    public void shareVideo(VideoDetail videoDetail) {
        if (videoDetail != null) {
            ShareUtils.share(this, videoDetail.getVid(),videoDetail.getNick(), getShareTitle(videoDetail), videoDetail.getImage_url(), videoDetail.getShare_url(), videoDetail.getCat_name(), videoDetail.getUid() == currentUserId && currentUserId != 0, shareListener);
        }
    }


    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

        }
    };

    /**
     * Only ORIENTATION_LANDSCAPE counts as landscape, and every other value returns false.
     */
    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            case Configuration.ORIENTATION_SQUARE:
                return false;
            case Configuration.ORIENTATION_UNDEFINED:
                return false;
            default:
                return false;
        }
    }

    /**
     * Shared by the header, operate-bar and more-menu buttons, branching on view id. Unlocking
     * hides a visible header and bottom panel. The back image finishes the activity. Both follow
     * buttons pass the user card's btn_focus button to onFollowClicked. Report opens
     * ReportActivity with uid 0 for guests. Every click except the more button itself closes an
     * open menu.
     */
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ibtn_hor_lock_screen) {
                screenLocked = !screenLocked;
                if (screenLocked) {
                    horLockButton.setImageResource(R.drawable.lock_scre_btn_normal_small_h);
                } else {
                    horLockButton.setImageResource(R.drawable.lock_scre_btn_normal_small);
                    if (headerLayout.getVisibility() == View.VISIBLE) {
                        headerLayout.setVisibility(View.INVISIBLE);
                    }
                    if (bottomPanel.getVisibility() == View.VISIBLE) {
                        bottomPanel.setVisibility(View.INVISIBLE);
                    }
                }

            } else if (id == R.id.ib_collect) {
                onCollectClicked(videoDetail);

            } else if (id == R.id.ib_share) {
                shareVideo(videoDetail);
            } else if (id == R.id.video_header_left_img) {
                finish();
            } else if (id == R.id.video_header_right_img || id == R.id.ibtn_hor_focus) {
                //follow video uploader
                onFollowClicked((WithFousButton)findViewById(R.id.btn_focus));
            } else if(id == R.id.video_header_other_right_img){
                showMoreMenu(v);
            } else if(id == R.id.tv_report){
                moreMenu.dismiss();
                User user = accountManager.getCurrentUser();
                int uid = user!=null?user.getUid():0;
                ReportActivity.start(VideoInforActivity.this,videoId , uid);
            } else if(id == R.id.tv_relay){
                moreMenu.dismiss();
            } else if(id == R.id.tv_back_home){
                Intent intent = new Intent(VideoInforActivity.this, MainActivity.class);
                startActivity(intent);
            }
            if (moreMenu != null && otherRightHeaderImage.getId() != v.getId() && moreMenu.isShowing()) {
                moreMenu.dismiss();
            }
        }
    };

    /**
     * Inflates the popup once and reuses it. Its width is 35% of the display width, so 1080 px
     * gives 378. Report is hidden only for the logged-in uploader of this video. line2 is shown
     * only when downloads are allowed and a download URL exists.
     */
    private void showMoreMenu(View v) {
        if(moreMenu==null){
            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_player_header, null);
            int screenWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.35);
            moreMenu = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            moreMenu.setBackgroundDrawable(new ColorDrawable());
            reportText = (TextView) view.findViewById(R.id.tv_report);
            relayText = (TextView) view.findViewById(R.id.tv_relay);
            relayText.setVisibility(View.GONE);
            line1View = view.findViewById(R.id.view_line1);
            line2View = view.findViewById(R.id.view_line2);
            line2View.setVisibility(View.GONE);
            line3View = view.findViewById(R.id.view_line3);
            line3View.setVisibility(View.GONE);
            feedbackNetworkText = (TextView) view.findViewById(R.id.tv_feedback_network);
            feedbackNetworkText.setVisibility(View.GONE);
            backHomeText = (TextView) view.findViewById(R.id.tv_back_home);
            backHomeText.setOnClickListener(mainClickListener);
            reportText.setOnClickListener(mainClickListener);
            relayText.setOnClickListener(mainClickListener);
            moreMenu.setOutsideTouchable(true);
            moreMenu.setFocusable(true);
        }


        moreMenu.showAsDropDown(v, -10, 0);
        moreMenu.update();

        User user = accountManager.getCurrentUser();
        if(user!=null){
            if (videoDetail != null && user.getUid() == videoDetail.getUid()) {
                reportText.setVisibility(View.GONE);
                line1View.setVisibility(View.GONE);
            }else{
                reportText.setVisibility(View.VISIBLE);
                line1View.setVisibility(View.VISIBLE);
            }
        }else{
            reportText.setVisibility(View.VISIBLE);
            line1View.setVisibility(View.VISIBLE);
        }

        if(accountManager.canDownload() && videoDetail!=null && !TextUtils.isEmpty(videoDetail.getAndroid_download_url())){
            line2View.setVisibility(View.VISIBLE);
        }else{
            line2View.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a toggle: when the bottom panel is visible it hides all controls through
     * setControlsVisible, and otherwise it defers to the base class.
     */
    @Override
    protected void showControls() {
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            super.showControls();
        }
    }

    /**
     * In portrait the header and operate bar follow the request, and the lock button stays hidden.
     * In unlocked landscape all three follow it. In locked landscape the base controls, header and
     * bar stay hidden, and each call flips the lock button: visible with header gives lock only,
     * both gone gives lock only, anything else hides it. Casting always hides the lock button.
     */
    @Override
    public void setControlsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        if (isLandscape()) {
            if (screenLocked) {
                super.setControlsVisible(false);
                if(headerLayout.getVisibility()==View.VISIBLE && horLockButton.getVisibility()==View.VISIBLE){
                    headerLayout.setVisibility(View.GONE);
                    operateBar.setVisibility(View.GONE);
                    horLockButton.setVisibility(View.VISIBLE);
                }else if(headerLayout.getVisibility()==View.GONE && horLockButton.getVisibility()==View.GONE){
                    headerLayout.setVisibility(View.GONE);
                    operateBar.setVisibility(View.GONE);
                    horLockButton.setVisibility(View.VISIBLE);
                }else{
                    headerLayout.setVisibility(View.GONE);
                    operateBar.setVisibility(View.GONE);
                    horLockButton.setVisibility(View.GONE);
                }
            } else {
                super.setControlsVisible(visible);
                headerLayout.setVisibility(vis);
                operateBar.setVisibility(vis);
                horLockButton.setVisibility(vis);
            }
            if (isCasting) {
                horLockButton.setVisibility(View.GONE);
            }
        } else {
            super.setControlsVisible(visible);
            headerLayout.setVisibility(vis);
            operateBar.setVisibility(vis);
            horLockButton.setVisibility(View.GONE);
        }
        headerLayout.bringToFront();
        if (!visible && moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }

    /**
     * In landscape, back goes through the back image, which finishes the activity, and it is
     * refused with a toast while the screen is locked. In portrait the default handling applies.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            if (screenLocked) {
                ToastUtils.showToast(getApplicationContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT);
            } else {
                backImage.performClick();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests the opposite orientation of the current one: portrait becomes landscape, and
     * anything else becomes portrait.
     */
    @Override
    protected void onPlayerReady() {
        if (!isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape makes the window fullscreen, sets the video frame to the display height, hides the
     * tab content, and shows the focus and lock buttons unless casting. Portrait undoes each of
     * these and returns the frame to wrap content. The cast to LinearLayout.LayoutParams depends
     * on the frame's parent being a LinearLayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrame
                .getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenButton.setImageResource(R.drawable.video_zoom_icon);
            if (!isCasting) {
                focusButton.setVisibility(View.VISIBLE);
                horLockButton.setVisibility(View.VISIBLE);
            }

            contentFrame.setVisibility(View.GONE);
            layoutParams.height = screenHeight;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            horLockButton.setVisibility(View.GONE);
            focusButton.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            fullScreenButton.setImageResource(R.drawable.video_old_full_screen);
        }

        videoFrame.setLayoutParams(layoutParams);

    }

    /**
     * While casting, the base class handles play/pause. Locally, a stopped player is restarted
     * from the detail's URL. When the shown time equals the duration it is reset to 0:00 before
     * startPlayback. With no detail nothing happens. A player that is not stopped uses the base
     * toggle.
     */
    @Override
    protected void onPlayPause() {
        LogUtils.d("onPlayPause son. isPlayerStoped =" + isPlayerStopped());
        if(isCasting){
            //投屏，执行父类的
            super.onPlayPause();
        } else {
            //非投屏
            if(isPlayerStopped()){
                //播放结束，重播
                if(videoDetail!=null){
                    if(currentTimeText.getText().equals(durationText.getText())){
                        currentTimeText.setText("0:00");
                    }
                    playUrl = videoDetail.getVideo_url();
                    if(streamingPlayer!=null){
                        streamingPlayer.play(playUrl, false, appChannel);
                    }
                    startPlayback();
                }
            }else
                //普通播放
                super.onPlayPause();
        }
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
    }

    /**
     * After connecting, it seeks to the resume time the base class reports, but only when that
     * time is above 0.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        float time = getResumeTime();
        LogUtils.d("test", "time == "+time+" ,"+streamingPlayer.isPlaying());
        if(streamingPlayer!=null && time>0) {
            streamingPlayer.seek(time);
        }

    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
    }

    @Override
    public void onPlayTimeChanged(float time) {
        super.onPlayTimeChanged(time);
    }

    @Override
    protected void showTips(String tip, boolean show) {
        super.showTips(tip, show);
    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
    }

    /**
     * Clears everything tied to the previous video: tab selection, all page counters, comment
     * lists, the three adapters, the played URL and the bound detail. Nulling the detail makes the
     * next comment-tab load fetch it again. The loading tip is shown until playback replaces it.
     */
    private void resetState() {
        currentTab = null;
        tabOnePage = 0;
        tabOneTotal = 0;
        tabTwoPage = 0;
        tabTwoTotal = 0;
        tabThreePage = 0;
        tabThreeTotal = 0;
        if (commentList != null) {
            commentList.clear();
        }
        if(pendingCommentList!=null){
            pendingCommentList.clear();
        }
        commentAdapter = new CommentAdapter(this, apiClient);
        commentAdapter.setMaxDepth(6);
        commentAdapter.setItemListener(commentAdapterListener);
        authorAdapter = new VideoListAdapter(this, apiClient);
        authorAdapter.setAutoLoad(false);
        gameAdapter = new VideoListAdapter(this, apiClient);
        gameAdapter.setAutoLoad(false);
        playUrl = "";
        videoDetail = null;
        showTips("正在拼命加载中...", true);
    }

    @Override
    public void onPlayerRecreated() {
        // After the base class recreates the player, onPlayPause restarts or toggles playback
        // according to the state it finds.
        super.onPlayerRecreated();
        onPlayPause();
    }

    /**
     * The flag is checked before super.onResume, so the scroll restore (true, 200) runs only after
     * a pause in which no player existed.
     */
    @Override
    protected void onResume() {
        if (!isVisible) {
            isVisible = true;
            listView.restoreScroll(true, 200);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (streamingPlayer == null) {
            isVisible = false;
        }
        super.onPause();
    }

    /**
     * Progress is saved before super.onDestroy, while the saved position can still be read.
     * Positions of 0.1 or less are not written, so a barely started video keeps its earlier exit
     * time.
     */
    @Override
    protected void onDestroy() {
        if (historyVideo != null) {
            float offset = getSavedPosition();
            //保存播放进度
            if (offset > 0.1f) {
                historyVideo.setExit_time(offset);
                historyVideo.save();
            }
        }
        super.onDestroy();
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
    }

    /**
     * While casting, the focus, follow and collect buttons are hidden and the cast icon shows its
     * playing state. When casting ends they return, with the focus button shown only in landscape,
     * matching onConfigurationChanged.
     */
    @Override
    protected void setCastingMode(boolean mode){
        super.setCastingMode(mode);
        if(mode){
            otherRightHeaderImage.setImageResource(R.drawable.icon_hor_link_playing);
            focusButton.setVisibility(View.GONE);
            rightHeaderImage.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        }else{
            otherRightHeaderImage.setImageResource(R.drawable.icon_hor_link_play);
            if(isLandscape()) {
                focusButton.setVisibility(View.VISIBLE);
            }
            rightHeaderImage.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
        }
    }
}
