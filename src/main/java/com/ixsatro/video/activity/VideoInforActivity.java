/*
 * Shows one on-demand video: it reads a video id or md5 from the launching intent, requests the
 * video's detail, starts playback through the inherited player, and fills the header, praise,
 * collect and follow controls plus a three-page tab pager from that detail. Each detail answer
 * goes through videoDetailCallback into refreshData, which rebuilds the pager and hands the
 * detail, cid and author uid to the pages; a game request then feeds the game page. A local
 * history row, looked up once playback reports a status, lets the viewer resume from a saved exit
 * time and is saved with the play time on a new intent or on destroy. Launches use single-top
 * reorder flags, so another video reaches an open page through onNewIntent, which saves history,
 * clears detail and URL, and loads again. Landscape adds a full-screen layout and a screen lock
 * that limits the controls and the back key.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.adapter.CommentListAdapter;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoDetailResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.widget.BottomListDialog;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.video.fragment.VideoInAuthorFragment;
import com.ixsatro.video.fragment.VideoInGameFragment;
import com.ixsatro.video.fragment.VideoInteractionFragment;

import java.util.List;

/**
 * 点播页面(视频详情)界面
 */
public class VideoInforActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener {

    public static final String NOT_NETWORK_EXTRA = "is_not_network";
    private static final String TAG = "VideoInforActivity";

    /**
     * Int extra holding the video id. The start methods set it and processIntent reads it; 0 or
     * less means no id was given.
     */
    private static final String ID_EXTRA = "id";

    /**
     * String extra used when the video is known only by md5; loadData falls back to it whenever
     * videoId is not positive.
     */
    private static final String MD5_EXTRA = "md5";

    /**
     * Boolean extra set only by startWithComment; processIntent reads it on every intent and gets
     * false when it is absent.
     */
    private static final String IS_COMMENT_EXTRA = "is_comment";

    // 接口调用
    private UserController accountManager;

    // 视频相关信息
    private int currentUid;

    /**
     * Latest successful detail answer: null until one arrives and null again after clearState.
     * Most click handlers check it before acting, and loadData skips its request while it is set
     * and videoId is positive.
     */
    private VideoDetail videoDetail;

    /**
     * Local history row for the current video and user, found by checkHistory or built in
     * onStatusChanged; it is written with the play time only in clearState and onDestroy.
     */
    private MyHistoryVideo historyVideo;

    /**
     * 0 means no id; an md5 launch fills it from the first successful answer.
     */
    private int videoId;

    private String md5;

    /**
     * URL last taken for playback. It starts as an empty string so the first answer's URL always
     * counts as new; clearState resets it for the same reason.
     */
    private String videoUrl = "";

    private Game game;

    /**
     * Copied from the detail in refreshData and handed to the game page by bindPages; authorUid
     * below goes to the author page the same way.
     */
    private int cid;

    private int authorUid;

    /**
     * Cleared by onPause when the player is gone and set again by onResume; detail answers that
     * arrive while it is false are dropped.
     */
    private boolean initialized = true;

    /**
     * Picks between the collect and uncollect request. Only refreshData and the successful answers
     * of those two requests change it.
     */
    private boolean collected;

    // view
    private ViewPager viewPager;

    private TabLayout tabLayout;

    private LinearLayout upLayout;

    private TextView upCountText;

    private ImageView praiseImage;

    private TextView historyTimeText;

    private ImageButton focusButton;

    private boolean isCommentRequested;

    /**
     * resumeFromHistory is set when the viewer taps continue; historyRecorded marks that
     * onStatusChanged has already run for the URL now playing and is cleared whenever a new URL
     * starts.
     */
    private boolean resumeFromHistory = false;
    private boolean historyRecorded = false;

    /**
     * Toggled by the lock button; in landscape it hides the header and operate bar and makes the
     * back key show a toast instead of leaving.
     */
    private boolean screenLocked;

    private LinearLayout operateBar;

    private ImageButton shareButton;

    private ImageButton collectButton;

    private AutoScrollTextView titleText;

    private ImageView backButton;

    private ImageView moreButton;

    private ImageButton lockScreenButton;

    private ImageView otherRightButton;

    private LinearLayout historyLayout;

    private ImageButton historyCloseButton;

    private TextView continueText;

    private RatioFrameLayout videoFrame;

    private LinearLayout headerLayout;

    /**
     * Built lazily by showMoreDialog and set back to null after each detail and each login so its
     * owner check runs again.
     */
    private BottomListDialog moreDialog;

    /**
     * The three page fragments are assigned by the pager adapter when it creates them, so each
     * stays null until then; bindPages and several handlers check for that.
     */
    private VideoInteractionFragment interactionFragment;

    private VideoInGameFragment gameFragment;

    private VideoInAuthorFragment authorFragment;

    /**
     * 外部intent调用入口
     */
    public static void startById(Context context, int vid) {
        // A caller that is casting gets a toast and nothing starts.
        if (context instanceof BasePlayerActivity) {
            if (((BasePlayerActivity) context).casting) {
                ToastUtil.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
                return;
            }
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        // Live playback in the calling activity is paused before this page opens.
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).pauseLive();
        }
        intent.putExtra(ID_EXTRA, vid);
        intent.putExtra("firstDelay", true);
        // With single-top plus reorder-to-front, an existing instance is brought forward and
        // receives the new id through onNewIntent instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens the page by md5 only. It has no casting check, and processIntent leaves videoId at 0,
     * so loadData takes the md5 path.
     */
    public static void startByMd5(Context context, String md5) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).pauseLive();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(MD5_EXTRA, md5);
        intent.putExtra("firstDelay", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same as startById but takes the id from a Video, which must not be null.
     */
    public static void startWithVideo(Context context, Video video) {
        if (context instanceof BasePlayerActivity) {
            if (((BasePlayerActivity) context).casting) {
                ToastUtil.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).pauseLive();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(ID_EXTRA, video.getVid());
        intent.putExtra("firstDelay", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Like startWithVideo but also passes the comment flag and no firstDelay extra.
     */
    public static void startWithComment(Context context, Video video, boolean isComment) {
        if (context instanceof BasePlayerActivity) {
            if (((BasePlayerActivity) context).casting) {
                ToastUtil.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).pauseLive();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(ID_EXTRA, video.getVid());
        intent.putExtra(IS_COMMENT_EXTRA, isComment);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("cmm", "--------onCreate-------");
        setScreenInterrupted(false);

        accountManager = UserController.getInstance(getApplicationContext());

        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Intent data must be read before toggleViewRatio, which ends by calling loadData and
        // needs videoId or md5.
        processIntent(getIntent());

        // Computed here and again after login, with 0 meaning logged out. shareVideo compares
        // against it to decide whether the viewer owns the video.
        currentUid = accountManager.loadUser() == null ? 0 : accountManager.loadUser().getUid();

        // Binds the views and listeners and triggers the first detail request.
        toggleViewRatio();

    }

    /**
     * Reads the comment flag, the id and the md5 from the intent; a null intent leaves all three
     * unchanged.
     */
    private void processIntent(Intent intent) {
        LogUtils.d(TAG, "processIntentData intent = " + intent);
        if (intent != null) {
            isCommentRequested = intent.getBooleanExtra(IS_COMMENT_EXTRA, false);
            videoId = intent.getIntExtra(ID_EXTRA, 0);
            LogUtils.d(TAG, "processIntentData before mVideoId = " + videoId);
            // Without an int id, a string extra named videoId is tried: "123" gives 123, while a
            // non-numeric string or a parse failure leaves 0.
            if (videoId <= 0) {
                String videoIdStr = intent.getStringExtra("videoId");
                if (null != videoIdStr && FormatUtil.isInteger(videoIdStr)) {
                    try {
                        videoId = FormatUtil.stringToInt(videoIdStr);
                    } catch (Exception e) {
                        videoId = 0;
                    }
                }
            }
            LogUtils.d(TAG, "processIntentData after mVideoId = " + videoId);
            // Read on every intent, so it becomes null when the new intent carries none.
            md5 = intent.getStringExtra(MD5_EXTRA);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_info;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent intent = " + intent);

        // Makes later getIntent calls return this intent rather than the one the page was created
        // with.
        setIntent(intent);

        AppPreferences.removeFinishedDownloads(this);
        // Saves the old video's history and clears detail and URL; without videoDetail being
        // cleared, loadData would skip the request for the new id.
        clearState();

        processIntent(intent);

        loadData();
    }


    /**
     * Binds every view and listener of the page and ends with the first loadData; it runs once
     * from onCreate.
     */
    private void toggleViewRatio() {
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyCloseButton = (ImageButton) findViewById(R.id.hs_close);
        historyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLayout.setVisibility(View.GONE);
            }
        });
        historyTimeText = (TextView) findViewById(R.id.tx_history);
        // The banner shows a zero duration until checkHistory fills in the saved time.
        historyTimeText.setText(context.getString(R.string.video_history_time, DensityUtils.formatDuration(0)));
        continueText = (TextView) findViewById(R.id.tx_continue);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeFromHistory = true;
                historyLayout.setVisibility(View.GONE);
                // If onStatusChanged has already run, the seek is posted here; otherwise
                // onStatusChanged posts it when it finds the history row, because
                // resumeFromHistory is now set.
                if (historyRecorded) {
                    Message message = uiHandler.obtainMessage(1);
                    // arg1 carries exit_time times 1000, e.g. 42.5 becomes 42500; message 1
                    // reaches uiHandler after 100 ms.
                    message.arg1 = (int) (historyVideo.getExit_time() * 1000);
                    uiHandler.sendMessageDelayed(message, 100);
                }

            }
        });
        updateFromVideoInfo();
        upLayout = (LinearLayout) findViewById(R.id.ll_up);
        upCountText = (TextView) findViewById(R.id.up_tv);
        praiseImage = (ImageView) findViewById(R.id.praise_img);
        upLayout.setOnClickListener(praiseClickListener);
        videoFrame = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        operateBar = (LinearLayout) findViewById(R.id.ll_operate_bar);
        lockScreenButton = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        collectButton = (ImageButton) findViewById(R.id.ib_collect);
        backButton = (ImageView) findViewById(R.id.video_header_left_img);
        titleText = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
        moreButton = (ImageView) findViewById(R.id.video_header_right_img);
        focusButton = (ImageButton) findViewById(R.id.ibtn_hor_focus);
        otherRightButton = (ImageView) findViewById(R.id.video_header_other_right_img);
        headerLayout = (LinearLayout) findViewById(R.id.video_header_layout);
        AppPreferences.removeFinishedDownloads(this);
        lockScreenButton.setOnClickListener(buttonClickListener);
        collectButton.setOnClickListener(buttonClickListener);
        shareButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
        moreButton.setOnClickListener(buttonClickListener);
        focusButton.setOnClickListener(buttonClickListener);
        otherRightButton.setOnClickListener(buttonClickListener);
        // Tapping the video area toggles the controls through the showControls override below.
        videoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                LogUtils.d("xiaoming", "showControls");
            }
        });
        // Calls the base showControls directly so the controls start visible instead of being
        // toggled.
        super.showControls();
        loadData();
    }

    private void updateFromVideoInfo() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }


    /**
     * Title order must match the positions built in getItem: index 0, 1 and 2 here label pages 0,
     * 1 and 2.
     */
    private final int[] tabTitleIds = {R.string.comment_str, R.string.game_str, R.string.ta_str};

    /**
     * Called on every refreshData, so each detail gets a new adapter. FragmentPagerAdapter looks
     * up already attached fragments by position before calling getItem, so getItem and its field
     * assignments run only for pages not yet created.
     */
    private void setupViewPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                LogUtils.d(TAG, "getItem position = " + position);
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        interactionFragment = new VideoInteractionFragment();
                        fragment = interactionFragment;
                        break;
                    case 1:
                        gameFragment = new VideoInGameFragment();
                        fragment = gameFragment;
                        break;
                    case 2:
                        authorFragment = new VideoInAuthorFragment();
                        fragment = authorFragment;
                        break;
                    // Positions past 2 are never asked for, since getCount is 3.
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitleIds[position]);
            }
        });
        // A limit of 3 keeps all three pages alive, so every fragment field is set after the first
        // layout rather than on swipe.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Hides the history banner 8 seconds after it is shown, whether or not the viewer has used it.
     */
    private void scheduleHistoryHide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                historyLayout.setVisibility(View.GONE);
            }
        }, 8 * 1000);
    }

    /**
     * Logged-out viewers are sent uid 0. With a positive id the request runs only while no detail
     * is held, so a page already loaded stays as it is after login; without an id it always asks
     * by md5, which may be null.
     */
    private void loadData() {
        LogUtils.d(TAG, "loadData mVideoId = " + videoId + " mVideoDetail = " + videoDetail);
        User user = accountManager.loadUser();
        int uid = user == null ? 0 : user.getUid();
        if (videoId > 0) {
            if (videoDetail == null) {
                httpManager.loadVideoDetail(videoId, uid, videoDetailCallback);
            }
        } else {
            httpManager.loadVideoDetailByMd5(md5, uid, videoDetailCallback);
        }
    }

    // 设置视频url && play
    private void playVideo(String url) {

        // Does nothing when the player is gone. An empty or null URL shows a not-found toast and
        // closes the page after 2 seconds.
        if (player != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast(getApplicationContext(), "该视频不存在", Toast.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            } else {
                player.play(url, false, recordPath);
            }
        }
    }

    /**
     * Applies a detail to the header and controls, stores it and hands it to the pages; a null
     * detail changes nothing.
     */
    private void refreshData(VideoDetail videoDetail) {
        LogUtils.d(TAG, "refreshData detail = " + videoDetail);

        if (videoDetail != null) {
            titleText.setText(videoDetail.getSub_title());
            if (videoDetail.getCollected() > 0) {
                collected = true;
                collectButton.setImageResource(R.drawable.btn_collected);
            } else {
                collected = false;
                collectButton.setImageResource(R.drawable.btn_nor_collect);
            }

            this.videoDetail = videoDetail;
            // Dropping the cached dialog makes the next open recheck owner status against this
            // detail.
            moreDialog = null;
            upCountText.setText(FormatUtil.formatCount(context, this.videoDetail.getUp_count()));
            cid = this.videoDetail.getCid();
            authorUid = this.videoDetail.getUid();
            // A praised video shows the filled icon with the layout unselected; an unpraised one
            // shows the plain icon and is selected.
            if (videoDetail.getPraised() > 0) {
                praiseImage.setBackgroundResource(R.drawable.uped);
                upLayout.setSelected(false);
            } else {
                praiseImage.setBackgroundResource(R.drawable.nor_up);
                upLayout.setSelected(true);
            }
            int focus_state = videoDetail.getFocus_user_state();
            // Focus states 1 and 4 show as selected and all others as not, the same split
            // followUser uses to choose its request.
            if (focus_state == 1 || focus_state == 4) {
                focusButton.setSelected(true);
            } else {
                focusButton.setSelected(false);
            }
            setupViewPager();
            // Pages already exist, so the data is handed over at once.
            if (interactionFragment != null) {
                bindPages();
            } else {
                // An answer that comes before the pager's first layout: the pages are made at that
                // layout, and the posted hand-over runs after it.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        bindPages();
                    }
                });
            }
        }
    }

    /**
     * Passes the stored detail, cid and author uid to whichever pages exist. A page still missing
     * is skipped and gets nothing more from here.
     */
    private void bindPages() {
        if (interactionFragment != null) {
            interactionFragment.setVideoDetail(this.videoDetail);
        }
        if (gameFragment != null) {
            gameFragment.setGameId(cid);
        }
        if (authorFragment != null) {
            authorFragment.setAuthorId(authorUid);
        }
    }

    /**
     * Looks up the local row for this video and user. With several matches the loop leaves the
     * last one in historyVideo. An exit time of 20 or more, e.g. 95, shows the resume banner with
     * that time formatted and hides it 8 seconds later; below 20 the banner is left as it was, but
     * historyVideo is still set.
     */
    private void checkHistory(int userId) {
        if (videoDetail == null) {
            historyLayout.setVisibility(View.GONE);
        } else {
            List<MyHistoryVideo> videoHistoryList = MyHistoryVideo.find(MyHistoryVideo.class,
                    "VIDEOID = ? and USERID = ?",
                    String.valueOf(videoDetail.getVid()),
                    String.valueOf(userId));
            if (videoHistoryList.size() > 0) {
                for (int i = 0; i < videoHistoryList.size(); i++) {
                    historyVideo = videoHistoryList.get(i);
                }
                float time = historyVideo.getExit_time();
                if (time >= 20) {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyTimeText.setText(context.getString(R.string.video_history_time,
                            DensityUtils.formatDuration(time)));
                    scheduleHistoryHide();
                }
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Does its history work once per playing URL: historyRecorded blocks repeats until
     * videoDetailCallback starts a new URL, and nothing happens before a detail is held.
     */
    @Override
    protected void onStatusChanged(String status) {
        if (videoDetail == null || historyRecorded) {
            return;
        }
        historyRecorded = true;

        // Logged-out viewers are recorded under -100, not the 0 used in requests.
        int userId = -100;
        User user = accountManager.loadUser();
        if (user != null) {
            userId = user.getUid();
        }

        checkHistory(userId);
        // The user's list is trimmed only when this video has no row: entries after the first 29
        // of the query result are deleted from the end, e.g. 32 rows lose indices 31, 30 and 29.
        if (historyVideo == null) {
            List<MyHistoryVideo> history = MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ?", String.valueOf(userId));
            int size = history.size();
            if (size > 29) {
                for (int i = size - 1; i > 28; i--) {
                    MyHistoryVideo.delete(history.get(i));
                }
            }
        }

        // The new row, which carries the status text, is only held in memory here; clearState or
        // onDestroy saves it once play time passes 0.1.
        if (historyVideo == null) {
            historyVideo = new MyHistoryVideo(userId,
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
                    0);
        } else {
            // An existing row gets a new look time; if continue was already tapped, the seek to
            // the saved exit time is posted now.
            historyVideo.setLook_time(System.currentTimeMillis());
            if (resumeFromHistory) {
                Message message = uiHandler.obtainMessage(1);
                message.arg1 = (int) (historyVideo.getExit_time() * 1000);
                uiHandler.sendMessageDelayed(message, 100);
            }

        }
    }

    // 获取视频标题
    private String getShareTitle(VideoDetail videoDetail) {
        // Prefers the sub-title, then the title, then a fixed default. Text between the first two
        // "***" markers is kept, e.g. "a***Best play***b" gives "Best play"; with one marker
        // everything after it is kept, e.g. "a***Best" gives "Best".
        String title = videoDetail.getSub_title();
        if (TextUtils.isEmpty(title)) {
            title = videoDetail.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "大神互动";
        } else {
            int startIndex = title.indexOf("***");
            if (startIndex != -1) {
                title = title.substring(startIndex + 3);
                int endIndex = title.indexOf("***");
                if (endIndex != -1) {
                    title = title.substring(0, endIndex);
                }
            }
        }
        return title;
    }

    //监听列表
    //点播:视频列表
    //评论列表:评论列表
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row type and its data come from tags set on the clicked view.
        LogUtils.d("tag", "onItemClick");

        int type = UiUtil.getTagInt(view, R.id.fixed_tag_type);
        Object data = UiUtil.getTag(view, R.id.fixed_tag_data);

        // Type 1 rows carry a Video: local playback stops and the page is reopened through
        // startById, whose flags bring the new id back to this instance through onNewIntent.
        if (1 == type) {
            LogUtils.d("tag", "onItemClick");
            Video video = (Video) data;
            if (player != null) {
                player.stop();
            }
            VideoInforActivity.startById(this, video.getVid());

        } else if (4 == type) {
            CommentListAdapter.CommentItem item = (CommentListAdapter.CommentItem) data;
            if (item.isComment()) {
                selectedComment = (Comment) item.data;
                selectedComment.setVid(videoId);
            }
        }
    }

    /**
     * Follows or unfollows the author depending on the current focus state; without a logged-in
     * user requireUser returns null and no request is sent. On success the new state is taken from
     * the passed button's next state, stored in the detail and shown on both that button and the
     * full-screen focus button.
     */
    private void followUser(final WithFousButton focusButton) {
        User user = requireUser();
        if (user == null) {
            return;
        }

        /** 结果回调 */
        Callback<SimpleResult> callback = new Callback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    int state = focusButton.getNextState();
                    videoDetail.setFocus_user_state(state);
                    focusButton.setState(state);
                    if (state == 1 || state == 4) {
                        VideoInforActivity.this.focusButton.setSelected(true);
                    } else {
                        VideoInforActivity.this.focusButton.setSelected(false);
                    }
                }
            }
        };

        // Needs videoDetail to be set; states 1 and 4 send an unfollow and the rest a follow.
        int state = videoDetail.getFocus_user_state();

        if (state == 1 || state == 4) {
            httpManager.unfocusUser(user.getUid(), videoDetail.getUid(), callback);
        } else {
            httpManager.focusUser(user.getUid(), videoDetail.getUid(), callback);
        }
    }

    /**
     * The interaction page follows the author for the full-screen focus button, whose state is
     * shown here.
     */
    public void setFocusState(int state) {
        focusButton.setSelected(state == 1 || state == 4);
    }

    /**
     * After a successful login the uid used for owner checks is recomputed and the dialog dropped,
     * so its items are rebuilt for the new user.
     */
    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            currentUid = accountManager.loadUser() == null ? 0 : accountManager.loadUser().getUid();
            moreDialog = null;
            // 若已获取视频详情则不需要再刷新详情
            loadData();
        }
    }

    /**
     * Needs login, a positive uid and a detail. Each early exit happens before the loading dialog
     * opens, and each request callback closes it again.
     */
    public void toggleCollect(VideoDetail video) {
        if (!checkLogin()) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.str_hint_login), Toast.LENGTH_SHORT);
            return;
        }
        User user = accountManager.loadUser();
        if (user == null || user.getUid() <= 0) {
            return;
        }
        if (video == null) {
            return;
        }
        showLoadingDialog();

        if (!collected) {
            addCollect(video, user);
        } else {
            cancelCollect(video, user);
        }
    }

    /**
     * Closes the loading dialog first; icon and flag change only on success, and a failure shows
     * the server message.
     */
    private void cancelCollect(VideoDetail video, User user) {
        httpManager.uncollectVideo(user.getUid(), video.getVid(), 2, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    collected = false;
                    collectButton.setImageResource(R.drawable.btn_nor_collect);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_cancel_collect_success),
                            Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Mirrors cancelCollect, and also records a tracking event on success.
     */
    private void addCollect(VideoDetail video, User user) {
        // 添加收藏
        httpManager.collectVideo(user.getUid(), video.getVid(), 2, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    collected = true;
                    collectButton.setImageResource(R.drawable.btn_collected);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_collect_success),
                            Toast.LENGTH_SHORT);
                    SdkUtil.trackEvent(context, "click_video_collection");

                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * The owner flag needs a matching, non-zero uid, so a logged-out viewer (currentUid 0) is
     * never treated as owner even when the detail's uid is 0. The outcome arrives in
     * shareListener.
     */
    public void shareVideo(VideoDetail videoDetail) {
        if (videoDetail != null) {
            ShareUtils.shareVideo(this,
                    videoDetail.getVid(),
                    videoDetail.getNick(),
                    getShareTitle(videoDetail),
                    videoDetail.getImage_url(),
                    videoDetail.getShare_url(),
                    videoDetail.getCat_name(),
                    videoDetail.getUid() == currentUid && currentUid != 0,
                    shareListener);
        }
    }

    /**
     * Every activity result is also passed to the share SDK, which needs it to complete shares
     * started from this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 判断当前是否为横屏(全屏)
     */
    public boolean initLinkPlay() {
        boolean linkPlay = false;
        // Only landscape gives true. Back, the lock, control visibility and casting all branch on
        // this as the full-screen test.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                linkPlay = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                linkPlay = false;
                break;
            default:
                linkPlay = false;
                break;
        }
        return linkPlay;

    }

    /**
     * Praising is one-way: a logged-out viewer, a missing detail or an already praised video ends
     * the click without a request.
     */
    private View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = requireUser();
            if (user == null || videoDetail == null) {
                return;
            }
            if (videoDetail.getPraised()>0){
                return;
            }
            Callback<IntegralResult> callback = new Callback<IntegralResult>() {

                @Override
                public void onCallback(IntegralResult result) {
                    if (result.isSuccess()) {
                        // The reward block is optional; when present the user data is refreshed
                        // and the reward text is toasted, plus the promotion tip only when
                        // is_promote is 1.
                        IntegralNodeResult<Integral> noder = result.getResult_data();
                        if (noder != null) {
                            GameShowService.startRefreshUser(context);//刷新获取用户信息
                            Integral integral = noder.getIntegral();
                            String reward_info = integral.getReward_info();
                            if (!TextUtils.isEmpty(reward_info)) {
                                ToastUtil.showToast(getApplicationContext(), reward_info, Toast.LENGTH_LONG);
                            }
                            String promote_tip = integral.getPromote_tip();
                            if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                            }
                        }
                        // The count is updated locally instead of reloading, e.g. 12 becomes 13,
                        // and the icon switches to the praised look.
                        if (videoDetail != null) {
                            videoDetail.setPraised(1);
                            videoDetail.setUp_count(videoDetail.getUp_count() + 1);
                            upCountText.setText(FormatUtil.formatCount(context, videoDetail.getUp_count()));
                            if (videoDetail.getPraised() > 0) {
                                praiseImage.setBackgroundResource(R.drawable.uped);
                                upLayout.setSelected(false);
                                SdkUtil.trackEvent(context, "click_chat_aLike");

                            } else {
                                praiseImage.setBackgroundResource(R.drawable.nor_up);
                                upLayout.setSelected(true);
                            }

                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            };
            httpManager.praiseVideo(2, user.getUid(), videoDetail.getVid(), callback);
        }
    };


    /**
     * Handles every detail answer, both the first load and later ones after login or a new intent.
     */
    private Callback<VideoDetailResult> videoDetailCallback = new Callback<VideoDetailResult>() {
        @Override
        public void onCallback(VideoDetailResult result) {

            LogUtils.d(TAG, "onCallback result = " + result);

            if (result.isSuccess()) {
                LogUtils.d(TAG, "onCallback isInited = " + initialized);
                // Answers that arrive while initialized is false or after the activity is
                // destroyed are dropped without touching any view.
                if (!initialized || isActivityDestroyed()) {
                    return;
                }
                VideoDetail videoDetail = result.getVideoDetail();
                Integral integral = videoDetail.getIntegral();
                if (integral != null) {
                    GameShowService.startRefreshUser(context);//刷新获取用户信息
                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        ToastUtil.showToast(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG);
                    }
                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                    }

                }
                curTimeView.setText("0:00");
                allTimeView.setText("0:00");
                // Playback starts only when the URL differs from the one already taken, so a
                // reload with the same URL leaves the player running.
                if (!videoUrl.equals(videoDetail.getVideo_url())) {
                    videoUrl = videoDetail.getVideo_url();

                    // On a mobile network playback needs the user's setting; without it only a
                    // status message is shown and historyRecorded stays as it was. videoUrl is
                    // already updated, so the next play press, through togglePlayPause, is what
                    // starts this URL.
                    if (DensityUtils.isMobileNetwork(context)) {
                        if (AppPreferences.is3gPlayAllowed(VideoInforActivity.this, "3gcanplayvideo")) {
                            showStatus("正在拼命加载中...", true);
                            playVideo(videoDetail.getVideo_url());
                            historyRecorded = false;
                        } else {
                            showStatus("当前为2G/3G/4G网络," +
                                    "可以到设置页里开启允许哦!", true);
                        }
                    } else {
                        showStatus("正在拼命加载中...", true);
                        playVideo(videoDetail.getVideo_url());
                        historyRecorded = false;
                    }
                    LogUtils.d("xiaoming", "mVideoUrl=" + videoUrl);

                    updateSeekBarMax();
                }

                // An md5 launch adopts the id from the answer, so later loadData calls take the id
                // path and reporting gets a real id.
                if (videoId <= 0) {
                    videoId = videoDetail.getVid();
                    if (videoId <= 0 || TextUtils.isEmpty(md5)) {
                        LogUtils.d("videoId is null");
                    }

                }

                refreshData(videoDetail);
                int cid = videoDetail.getCid();
                // The game request uses this detail's cid and feeds gameCallback.
                httpManager.loadGame(cid, currentUid, gameCallback);
            } else if (result.getResult_code() == 1081) {
                ToastUtil.showToast(getApplicationContext(), "该视频已被删除", Toast.LENGTH_SHORT);
                finish();
            } else if (result.getResult_code() == 1171) {
                ToastUtil.showToast(getApplicationContext(), "该视频正在审核", Toast.LENGTH_SHORT);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Set by onItemClick for comment rows, with the vid filled in.
     */
    protected Comment selectedComment;

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * The game is stored and pushed to the game page only if that page exists; failures show a
     * long toast.
     */
    private Callback<GameResult> gameCallback = new Callback<GameResult>() {
        @Override
        public void onCallback(GameResult result) {
            if (result.isSuccess()) {
                game = result.getGame();
                if (gameFragment != null) {
                    gameFragment.setGame(game);
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this),
                        Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * One listener for all header and operate-bar buttons, dispatched by view identity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == collectButton) {
                if (videoDetail != null) {
                    toggleCollect(videoDetail);
                    scheduleHideControls();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回",
                            Toast.LENGTH_SHORT);
                }
            } else if (v == shareButton) {
                if (videoDetail != null) {
                    shareVideo(videoDetail);
                    scheduleHideControls();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回",
                            Toast.LENGTH_SHORT);
                }
            } else if (v == backButton) {
                // In landscape the back arrow only returns to portrait; in portrait it closes the
                // page.
                if (initLinkPlay()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }

            } else if (v == moreButton) {
                showMoreDialog(moreButton);
                scheduleHideControls();
            } else if (v == otherRightButton) {
                // The link dialog gets the landscape flag and the current URL.
                showLinkDialog(initLinkPlay(),videoUrl);
                scheduleHideControls();
            } else if (v == lockScreenButton) {
                // The lock follows the button's selected state, and showControls runs so
                // setControlsVisible applies it.
                boolean selected = lockScreenButton.isSelected();
                screenLocked = !selected;
                lockScreenButton.setSelected(screenLocked);
                showControls();
            } else if (v == focusButton) {
                // Needs the interaction page to exist; before that only the wait toast shows.
                if (interactionFragment != null) {
                    interactionFragment.refreshUserView();
                    scheduleHideControls();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回",
                            Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Share points are requested only for a logged-in user; the success toast and tracking
            // event run regardless.
            int user_id = 0;
            if (accountManager.loadUser() == null) {
                user_id = 0;
            } else {
                user_id = accountManager.loadUser().getUid();
            }
            if (user_id > 0)
                httpManager.shareIntegral(2, user_id, share_media, videoId,
                        shareIntegralCallback);
            ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            SdkUtil.trackEvent(context, "click_video_share");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (null != throwable) {
                String errorMsg = throwable.getMessage();
                LogUtils.e("throw", "throw:" + errorMsg);
                // A message containing "2008" gets the not-installed toast; any other message, or
                // no throwable, gets the generic failure toast.
                if (errorMsg != null && errorMsg.contains("2008")) {
                    ToastUtil.showToast(context, "未安装该应用，请安装后重试", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(context, "分享失败啦", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(context, "分享失败啦", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(getApplicationContext(), "分享取消了", Toast.LENGTH_SHORT);
        }
    };


    /**
     * Same reward handling as the praise callback: refresh the user, toast the reward, and toast
     * the promotion tip when is_promote is 1.
     */
    private Callback<IntegralResult> shareIntegralCallback = new Callback<IntegralResult>() {

        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> noder = result.getResult_data();
                if (noder != null) {
                    GameShowService.startRefreshUser(context);//刷新获取用户信息
                    Integral integral = noder.getIntegral();

                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        ToastUtil.showToast(getApplicationContext(), reward_info, Toast.LENGTH_LONG);
                    }
                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                    }
                }

            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(context),
                        Toast.LENGTH_LONG);
            }
        }
    };


    @Override
    public void onBackPressed() {
        // In landscape back is intercepted: while locked it only shows a toast, otherwise it
        // clicks the back arrow, which returns to portrait. Only in portrait is back handled
        // normally.
        if (initLinkPlay()) {
            if (screenLocked) {
                ToastUtil.showToast(getApplicationContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT);
            } else {
                backButton.performClick();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onMaxClick() {
        // Flips the requested orientation; the layout change follows in onConfigurationChanged.
        if (!initLinkPlay()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    private void showMoreDialog(final View anchor) {
        // The dialog and its items are built on the first open after each detail arrives and reused
        // until the next one. Owner status is decided at that moment.
        if (moreDialog == null) {
            User user = accountManager.loadUser();
            final String[] items;
            final boolean isOwner;
            // Owner means logged in with the detail's uid; item 1 then deletes, otherwise it
            // reports.
            if (user != null && null != videoDetail && user.getUid() == videoDetail.getUid()) {
                isOwner = true;
                items = new String[]{getString(R.string.str_return_home), getString(R.string.delete_video)};
            } else {
                isOwner = false;
                items = new String[]{getString(R.string.str_return_home), getString(R.string.report)};
            }
            moreDialog = new BottomListDialog(context);
            moreDialog.setItems(items);
            moreDialog.setCanceledOnTouchOutside(true);
            moreDialog.setOnItemClickListener(new BottomListDialog.OnDialogItemClickListener() {
                @Override
                public void onItemSelected(int position) {
                    // Closes this page and opens the main activity; clear-top with single-top
                    // reuses a running instance and removes activities above it.
                    if (position == 0) { // 游戏秀首页
                        finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else if (position == 1) {
                        if (isOwner) { // 删除
                            confirmDelete(anchor);
                        } else { // 举报
                            if (null != videoDetail) {
                                ReportActivity.start(VideoInforActivity.this, videoId, 0);
                            }
                        }
                    }
                }
            });
        }

        moreDialog.show();
    }

    private void confirmDelete(View anchor) {
        // Asks for confirmation anchored to the more button; confirming runs
        // deleteCallbackListener.
        new YSXDialogFragment.Builder(context)
                .setTitle("提示")
                .setMessage("确定删除该视频？")
                .setConfirmListener(deleteCallbackListener)
                .build()
                .showAt(context, anchor, false)
                .show();
    }

    private View.OnClickListener deleteCallbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Assumes a logged-in user and a detail, since the delete item is built only for the
            // owner.
            showLoadingDialog();
            User user = accountManager.loadUser();
            httpManager.deleteVideo(user.getUid(), videoDetail.getVid(), new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    // Success closes the page; failure keeps it open with the server message.
                    if (result.isSuccess()) {
                        ToastUtil.showToast(context.getApplicationContext(), "视频删除成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtil.showToast(context.getApplicationContext(),
                                result.getMsg(context),
                                Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape makes the window full screen and gives the video frame the full display
        // height; portrait restores wrap_content and hides the landscape-only buttons.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Display defaultDisplay = ((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            int height = defaultDisplay.getHeight();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            maxButton.setImageResource(R.drawable.video_zoom_icon);
            // While casting, the focus and lock buttons stay hidden even in landscape.
            if (!casting) {
                focusButton.setVisibility(View.VISIBLE);
                lockScreenButton.setVisibility(View.VISIBLE);
            }
            layoutParams.height = height;
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lockScreenButton.setVisibility(View.GONE);
            focusButton.setVisibility(View.GONE);
            maxButton.setImageResource(R.drawable.video_old_full_screen);
        }
        videoFrame.setLayoutParams(layoutParams);
    }


    @Override
    protected void showControls() {
        // Acts as a toggle: a visible bottom panel means hide everything through
        // setControlsVisible(false); otherwise the base class shows them.
        if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            super.showControls();
        }

    }

    @Override
    public void setControlsVisible(boolean visible) {
        // While locked in landscape the argument is ignored and the base controls are hidden. The
        // lock button alone cycles: shown when header and lock were both visible or both gone,
        // hidden otherwise, so repeated taps show and hide just the lock.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (initLinkPlay()) {
            if (screenLocked) {
                super.setControlsVisible(false);
                if (headerLayout.getVisibility() == View.VISIBLE && lockScreenButton.getVisibility() == View.VISIBLE) {
                    headerLayout.setVisibility(View.GONE);
                    operateBar.setVisibility(View.GONE);
                    lockScreenButton.setVisibility(View.VISIBLE);
                } else if (headerLayout.getVisibility() == View.GONE && lockScreenButton.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.GONE);
                    operateBar.setVisibility(View.GONE);
                    lockScreenButton.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                    operateBar.setVisibility(View.GONE);
                    lockScreenButton.setVisibility(View.GONE);
                }
            } else {
                super.setControlsVisible(visible);
                headerLayout.setVisibility(visibility);
                operateBar.setVisibility(visibility);
                lockScreenButton.setVisibility(visibility);
            }
            // Casting hides the lock in landscape, whatever the branch above did.
            if (casting) {
                lockScreenButton.setVisibility(View.GONE);
            }
        } else {
            super.setControlsVisible(visible);
            headerLayout.setVisibility(visibility);
            operateBar.setVisibility(visibility);
            // The lock button never shows in portrait.
            lockScreenButton.setVisibility(View.GONE);
        }
        // Keeps the header above its siblings in draw order.
        headerLayout.bringToFront();
    }

    @Override
    protected void togglePlayPause() {


        LogUtils.d("onPlayPause son. isPlayerStoped =" + isPlayerIdle());
        // While casting the base class handles it. An idle local player restarts the detail's URL
        // rather than resuming; if the position text equals the duration text, e.g. both 3:20
        // after the end, it is reset to 0:00 first. With no detail an idle press does nothing.
        if (casting) {
            super.togglePlayPause();
        } else {
            if (isPlayerIdle()) {
                if (videoDetail != null) {
                    if (curTimeView.getText().equals(allTimeView.getText())) {
                        curTimeView.setText("0:00");
                    }
                    videoUrl = videoDetail.getVideo_url();
                    if (player != null) {
                        player.play(videoUrl, false, recordPath);
                    }
                    updateSeekBarMax();
                }
            } else {
                super.togglePlayPause();
            }
        }

    }

    @Override
    public void onConnecting() {
        super.onConnecting();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Once connected, a positive resume time from the base class is used to seek.
        float resumeTime = getResumeTime();
        LogUtils.d("test", "time == " + resumeTime + " ," + player.isPlaying());
        if (player != null && resumeTime > 0) {
            player.seek(resumeTime);
        }
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
    }

    @Override
    public void onPlayTimeChanged(float pos) {
        super.onPlayTimeChanged(pos);
    }

    @Override
    protected void showStatus(String statusText, boolean showRefresh) {
        super.showStatus(statusText, showRefresh);
    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
    }

    private void clearState() {
        // Saves the history row when play time is over 0.1, e.g. 0.05 is not saved, then forgets
        // row, URL and detail so the next answer is treated as a new video and plays.
        LogUtils.d(TAG, "clearAll");
        if (null != historyVideo) {
            float time = getPlayTime();
            if (time > 0.1f) {
                historyVideo.setExit_time(time);
                historyVideo.save();
            }
            historyVideo = null;
        }
        videoUrl = "";
        videoDetail = null;
        showStatus("正在拼命加载中...", true);
    }

    @Override
    public void onResumePlayback() {
        // After the base class resumes, togglePlayPause either restarts an idle player or toggles
        // the current one.
        super.onResumePlayback();
        togglePlayPause();
    }

    @Override
    protected void onResume() {
        if (!initialized) {
            initialized = true;
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        // A missing player at pause makes detail answers be dropped until onResume sets the flag
        // again.
        if (player == null) {
            // 如果 player 为空了，标记一下初始化被破坏了,
            initialized = false;
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Same save rule as clearState, then releases the share SDK for this activity.
        if (null != historyVideo) {
            float time = getPlayTime();
            if (time > 0.1f) {
                historyVideo.setExit_time(time);
                historyVideo.save();
            }
        }
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void setCasting(boolean casting) {
        // Casting hides focus, more and collect and swaps the link icon; ending it restores more
        // and collect, and the focus button only in landscape.
        super.setCasting(casting);
        if (casting) {
            otherRightButton.setImageResource(R.drawable.icon_hor_link_playing);
            focusButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        } else {
            otherRightButton.setImageResource(R.drawable.icon_hor_link_play);
            if (initLinkPlay()) // 横屏
                focusButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
        }
    }
}
