/*
 * Shows an anchor's profile page with three switchable sections (home details, a photo album grid
 * and gift lists) and lets the viewer follow, share, report or enter the live room, or, on their
 * own page, edit their info and upload an avatar or album photos. onCreate reads the anchor id and
 * uid extras, then setupPage finds the views, builds the navigation tabs and picks owner or
 * visitor mode by comparing the logged-in uid with the uid extra. Header buttons and tabs all go
 * through onClick, and a tab starts a refresh only when its section looks unloaded. A photo change
 * runs from the action sheet to the picker or camera, then to onActivityResult and an upload, and
 * isAlbumUpload, currentAlbum and captureUri carry state between those calls. Network replies come
 * back through separate callback objects that are given this activity.
 */
package com.ixsatro.gameshow.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Achieve;
import com.ixsatro.common.model.AchieveList;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.model.FunsPopularity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.PopularityRanking;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.BlurUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.view.AnchorPhotoDialog;
import com.ixsatro.common.view.IntegralLevelView;
import com.ixsatro.common.view.TextViewStretch;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.view.ShowBigAvatarDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.AlBumAdapter;
import com.ixsatro.gameshow.adapter.AnchorGiftAdapter;
import com.ixsatro.gameshow.adapter.GuardianStarAdapter;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.view.FunsPopularityView;
import com.ixsatro.gameshow.view.LoginPromptDialog;
import com.ixsatro.gameshow.view.NavigationTabs;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.video.activity.MyVideoActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableGridView;
import net.lanvofen.pullrefresh.RefreshableListView;
import net.lanvofen.pullrefresh.RefreshableView;

/**
 * Listens to the gift RadioGroup through onCheckedChanged, to the photo action sheet through
 * onShare, onAddFromAlbum, onAddFromCamera, onDeletePhoto and onReport, and to the login prompt
 * through onFollowConfirm; view and tab clicks arrive through onClick, overridden from
 * BaseActivity.
 */
public class AnchorPageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AnchorPhotoDialog.AnchorPhotoListener, LoginPromptDialog.LoginPromptListener {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    private static final String EXTRA_UID = "uid";

    /**
     * Launches the page for one anchor. anchor_id keys the anchor requests and uploads, while uid
     * is the anchor's user id, compared with the logged-in uid to choose owner mode and used as
     * the target of follow and unfollow.
     */
    public static void start(Context context, int anchor_id, int uid) {
        Intent intent = new Intent(context, AnchorPageActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchor_id);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * Request codes told apart in onActivityResult: pick and capture lead to an upload, edit-info
     * to a reload; REQUEST_REPORT is only passed to ReportActivity.start.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private static final int REQUEST_CAPTURE_IMAGE = 2;

    private static final int REQUEST_EDIT_INFO = 3;
    private static final int REQUEST_REPORT = 6;

    /**
     * Anchor id from the intent, 0 when the extra is missing; sent with every anchor request,
     * upload and delete, and used as both house id and anchor id of the live info.
     */
    int anchorId;

    /**
     * The anchor's user id from the intent, 0 when missing. Owner mode needs currentUid to be
     * non-zero and equal to it, so a missing extra always gives visitor mode.
     */
    int userId;

    private UserController userManager;

    private LinearLayout headerLayout;

    private ImageButton backButton;

    private ImageButton moreButton;

    private ImageButton editButton;

    ImageView avatarView;

    TextView nameView;

    private ImageView firstAchieveView;

    private ImageView secondAchieveView;

    TextViewStretch signatureView;

    private LinearLayout.LayoutParams achieveLayoutParams;

    private LinearLayout userWealthLayout;
    TextView xdView;
    TextView ybView;
    IntegralLevelView integralLevelView;
    private LinearLayout followOrEnterLayout;

    private LinearLayout followLayout;

    private TextView followTextView;
    private TextView enterRoomView;

    TextView followCountView;

    private ImageButton shareButton;

    private TextView firstAttrView;

    private TextView lastAttrView;

    private LinearLayout detailsTabLayout;

    private NavigationTabs tabBar;

    private static final int MAX_TABS = 5;

    /**
     * Latest anchor details, null until they arrive; while null the avatar preview, enter-room,
     * share and album tab handlers skip their work, and the home tab starts a refresh.
     */
    AnchorInfo anchorInfo;

    int pageNumber = 0;

    RefreshableView homeRefreshView;

    RefreshableListView giftListView;

    RefreshableGridView albumRefreshGrid;

    private LinearLayout giftDetailsLayout;

    RadioGroup giftTabGroup;

    private LinearLayout achieveImageLayout;

    TextView popularityCountView;

    TextView videosCountView;

    private TextView noRankingView;

    private HorizontalScrollView funsScrollView;

    private LinearLayout funsRankingLayout;

    TextView nicknameView;

    TextView sexView;

    TextView birthdayView;

    TextView hobbyView;

    GuardianStarAdapter guardianAdapter;

    AnchorGiftAdapter giftAdapter;

    AlBumAdapter albumAdapter;

    /**
     * Content URI reserved in the media store by onAddFromCamera, kept so onActivityResult can
     * read the photo when the camera returns no data.
     */
    private Uri captureUri;

    private AnchorPhotoDialog actionSheet;

    /**
     * Set by openAlbumSheet or openAlbumEditSheet; onActivityResult uploads the chosen image as an
     * album photo when true and as the avatar when false, and the value stays until one of them is
     * called again.
     */
    private boolean isAlbumUpload;

    /**
     * Album targeted by photo replace and delete, set only by openAlbumEditSheet; null yields
     * album id 0, which uploadAlbumPhoto and deleteAlbum reject.
     */
    Album currentAlbum;

    /**
     * onFollowConfirm takes the login path only while this dialog is showing; otherwise it
     * unfollows.
     */
    private LoginPromptDialog loginDialog;

    private LoginPromptDialog cancelDialog;

    /**
     * Parallel arrays for the three navigation tabs, indexed by tab position (0 home, 1 album, 2
     * gift); onClick matches navigationBarIds entries against the clicked view id to switch
     * sections.
     */
    private final int[] iconResIds = new int[]{R.drawable.icon_home_page, R.drawable.icon_album, R.drawable.icon_gift};
    private final int[] lineBgResIds = new int[]{R.drawable.line_bg_home_shape, R.drawable.line_bg_album_shape, R.drawable.line_bg_gift_shape};
    private final int[] titleResIds = new int[]{R.string.anchor_home_page, R.string.anchor_album, R.string.anchor_gift};
    private final int[] navigationBarIds = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_page);
        Intent intent = getIntent();
        // Both extras default to 0 when absent; see the fields for what 0 leads to.
        anchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        userId = intent.getIntExtra(EXTRA_UID, 0);
        // Must be set before setupPage, which reads the logged-in user from it.
        userManager = UserController.getInstance(getApplicationContext());
        setupPage();
    }

    /** Immersive: the header runs under the status bar, which is not tinted. */
    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    //当前用户id
    int currentUid = 0;

    /**
     * Builds the page in a fixed order: the four find methods must run before anything touches the
     * views, and the album adapter is created only after owner mode is known because its
     * constructor flag depends on it. Only the home section is shown and refreshed at start; the
     * album and gift sections load when their tab is first opened.
     */
    private void setupPage() {
        User user = userManager.getUser();
        if (user != null) {
            currentUid = user.getUid();
        }
        findHeaderViews();
        findHomeViews();
        findAlbumViews();
        findGiftViews();
        homeRefreshView.setVisibility(View.VISIBLE);
        // Tab clicks go to this activity's onClick; navigation_bar_1 is passed as the initially
        // selected tab, matching the home section made visible above.
        NavigationTabs navigationTabs = new NavigationTabs(
                context, iconResIds, lineBgResIds, titleResIds, navigationBarIds, R.id.navigation_bar_1);
        navigationTabs.setOnTabClickListener(this);
        LinearLayout tabLayout = navigationTabs.getTabLayout();
        detailsTabLayout.addView(tabLayout);
        homeRefreshView.startRefresh();
        // Owner mode shows the share and edit buttons, the wealth row and an editable album grid
        // with long-click, and hides the follow/enter row. Example: logged in as uid 42 and opened
        // with uid 42 gives owner mode; not logged in leaves currentUid 0 and always gives visitor
        // mode.
        if (currentUid != 0 && currentUid == userId) {
            shareButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            albumAdapter = new AlBumAdapter(this, true);
            followOrEnterLayout.setVisibility(View.GONE);
            userWealthLayout.setVisibility(View.VISIBLE);
            albumRefreshGrid.setOnItemClickListener(new PopularityItemClickListener(this));
            albumRefreshGrid.getRefreshableView().setOnItemLongClickListener(new AlbumLongClickListener(this));
        } else {
            userWealthLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            albumAdapter = new AlBumAdapter(this, false);
            followOrEnterLayout.setVisibility(View.VISIBLE);
            albumRefreshGrid.setOnItemClickListener(new AlbumClickListener(this));
        }
        albumRefreshGrid.setAdapter(albumAdapter);
        // Starts the grid with an empty list so the adapter holds data before any album request
        // returns.
        albumAdapter.setData(new ArrayList<Album>());
    }

    private void findHeaderViews() {
        headerLayout = (LinearLayout) findViewById(R.id.ll_anchor_header);
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        moreButton = (ImageButton) findViewById(R.id.ibtn_more);
        shareButton = (ImageButton) findViewById(R.id.ibtn_share);
        editButton = (ImageButton) findViewById(R.id.ibtn_edit);

        followOrEnterLayout = (LinearLayout) findViewById(R.id.ll_follow_or_enter);
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        followTextView = (TextView) findViewById(R.id.tv_follow);
        enterRoomView = (TextView) findViewById(R.id.tv_enter_room);

        integralLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
        userWealthLayout = (LinearLayout) findViewById(R.id.ll_user_wealth);
        xdView = (TextView) findViewById(R.id.tv_xd);
        ybView = (TextView) findViewById(R.id.tv_yb);

        avatarView = (ImageView) findViewById(R.id.iv_user_icon);
        // Avatar taps open a large preview in onClick once anchor info is loaded.
        avatarView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_anchor_name);

        firstAchieveView = (ImageView) findViewById(R.id.iv_first_achieve);
        secondAchieveView = (ImageView) findViewById(R.id.iv_second_achieve);

        signatureView = (TextViewStretch) findViewById(R.id.tv_anchor_signature);
        signatureView.setTextGravity(true);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        enterRoomView.setOnClickListener(this);

        followCountView = (TextView) findViewById(R.id.tv_num_of_follow);

        firstAttrView = (TextView) findViewById(R.id.tv_anchor_first_attr);
        lastAttrView = (TextView) findViewById(R.id.tv_anchor_last_attr);

        detailsTabLayout = (LinearLayout) findViewById(R.id.ll_details_tab);
    }

    private void findGiftViews() {
        giftDetailsLayout = (LinearLayout) findViewById(R.id.ll_gift_details);
        giftListView = (RefreshableListView) findViewById(R.id.rlv_gift);
        giftListView.init();
        giftListView.setDividerDrawable(new ColorDrawable(0xffe5e5e5));
        giftTabGroup = (RadioGroup) findViewById(R.id.rg_gift_tab);
        // Gift list adapters are created lazily in onCheckedChanged, not here.
        giftTabGroup.setOnCheckedChangeListener(this);
        giftListView.setOnRefreshListener(new GiftRefreshListener(this));
    }

    private void findAlbumViews() {
        albumRefreshGrid = (RefreshableGridView) findViewById(R.id.rgv_album_details);
        GridView albumGridView = albumRefreshGrid.getRefreshableView();
        // 5dp converted to pixels, used for spacing and padding alike so the three columns sit
        // evenly inside the grid.
        int gridInterval = AndroidUtils.dip2px(context, 5);
        albumGridView.setHorizontalSpacing(gridInterval);
        albumGridView.setVerticalSpacing(gridInterval);
        albumGridView.setPadding(gridInterval, gridInterval, gridInterval, gridInterval);
        albumGridView.setBackgroundDrawable(null);
        albumGridView.setSelector(R.color.transparent);
        albumGridView.setCacheColorHint(0);
        albumGridView.setNumColumns(3);

        // Marks the album grid as having no further pages, so it only ever loads through a
        // refresh.
        albumRefreshGrid.setHasMoreData(false);

        albumRefreshGrid.setOnRefreshListener(new AlbumRefreshListener(this));

    }

    private void findHomeViews() {
        homeRefreshView = (RefreshableView) findViewById(R.id.rv_home_details);
        achieveImageLayout = (LinearLayout) findViewById(R.id.ll_achieve_image);

        popularityCountView = (TextView) findViewById(R.id.tv_num_of_popularity);
        videosCountView = (TextView) findViewById(R.id.tv_anchor_videos);

        noRankingView = (TextView) findViewById(R.id.tv_no_ranking);
        noRankingView.setVisibility(View.GONE);
        funsScrollView = (HorizontalScrollView) findViewById(R.id.hsv_funs);
        funsRankingLayout = (LinearLayout) findViewById(R.id.ll_funs_ranking);

        nicknameView = (TextView) findViewById(R.id.tv_anchor_nickname);
        sexView = (TextView) findViewById(R.id.tv_anchor_sex);
        birthdayView = (TextView) findViewById(R.id.tv_anchor_birthday);
        hobbyView = (TextView) findViewById(R.id.tv_anchor_hobby);

        // Shows 0 videos until real data arrives; this text is also the tap target that opens the
        // anchor's video list.
        videosCountView.setText(this.getString(R.string.num_of_videos, 0));
        videosCountView.setOnClickListener(this);

        homeRefreshView.setOnRefreshListener(new HomeRefreshListener(this));
    }

    /**
     * Null or empty values become an empty string, so text from an earlier load is cleared.
     */
    void setAttributes(String firsAattr, String lastAttr) {
        firstAttrView.setText(TextUtils.isEmpty(firsAattr) ? "" : firsAattr);
        lastAttrView.setText(TextUtils.isEmpty(lastAttr) ? "" : lastAttr);
    }

    /**
     * Fills the fan ranking row with at most ten entries, rebuilt from scratch each time. Null or
     * a count of zero hides the scroll row and shows the no-ranking text instead. Example: a count
     * of 25 adds views for entries 0 to 9; a count of 3 adds three.
     */
    void showPopularity(PopularityRanking popularityRanking) {
        if (popularityRanking != null) {
            int count = popularityRanking.getCount();
            if (count == 0) {
                funsScrollView.setVisibility(View.GONE);
                noRankingView.setVisibility(View.VISIBLE);
                LogUtils.d("the Popularity Ranking count is 0");
                return;
            }
            if (count > 10) {
                count = 10;
            }
            List<FunsPopularity> funsPopularity = popularityRanking.getResult();
            // Clears earlier entries so a repeat load does not append duplicates.
            funsRankingLayout.removeAllViews();
            for (int index = 0; index < count; index++) {
                FunsPopularityView raningView = new FunsPopularityView(AnchorPageActivity.this);
                raningView.setData(funsPopularity.get(index));
                funsRankingLayout.addView(raningView);
            }
        } else {
            funsScrollView.setVisibility(View.GONE);
            noRankingView.setVisibility(View.VISIBLE);
            LogUtils.d("the Popularity Ranking is null");
        }
    }

    /**
     * Shows each achievement badge as an image loaded from its URL, rebuilding the row on every
     * call. Badges are 22dp tall with width from a 146:46 ratio; for example a 66px height (22dp
     * at 3x density) gives 66 / 46 * 146 = 209.47, truncated to 209px. Each badge gets a 10dp left
     * and 5dp right margin and is centred vertically.
     */
    void showAchieves(AchieveList achieveList) {
        int achieveHeight = AndroidUtils.dip2px(this, 22);
        int achieveWidth = (int) (achieveHeight / 46f * 146);
        achieveLayoutParams = new LinearLayout.LayoutParams(achieveWidth, achieveHeight);
        int marginLeft = AndroidUtils.dip2px(this, 10);
        achieveLayoutParams.setMargins(marginLeft, 0, marginLeft / 2, 0);
        achieveLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The row is cleared even when the list is null, so a null result leaves no badges.
        achieveImageLayout.removeAllViews();
        if (achieveList != null) {
            List<Achieve> achiveList = achieveList.getResult();
            for (int i = 0; i < achiveList.size(); i++) {
                Achieve achieve = achiveList.get(i);
                ImageView achieveImage = new ImageView(context);
                ImageLoaderHelper.getInstance().displayImage(achieve.getAchieve_image(), achieveImage);
                achieveImage.setPadding(0, 0, 0, 0);
                achieveImageLayout.addView(achieveImage, achieveLayoutParams);
            }
        } else {
            LogUtils.d("the achieve_list is null");
        }
    }

    /**
     * Header views are matched by reference and each branch returns, so only clicks matching none
     * of them reach the tab id checks below; super.onClick runs first for every click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            finish();
            return;
        }
        if (v == editButton) {
            Intent intent = new Intent(AnchorPageActivity.this, EditMyInfoAcitivity.class);
            startActivityForResult(intent, REQUEST_EDIT_INFO);
            return;
        }
        if (v == moreButton) {
            showActionSheet(false, false);
            return;
        }
        if (v == shareButton) {
            onShare();
            return;
        }
        if (v == avatarView) {
            if (anchorInfo != null) {
                new ShowBigAvatarDialog(this).showAvatar(anchorInfo.getHead_image_url());
            }
            return;
        }
        if (v == followLayout) {
            // With nobody logged in, a follow tap opens login instead.
            if (currentUid == 0) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            // Statuses 1 and 4 are the ones setFollowStatus shows as already followed, so a tap
            // asks to confirm unfollowing; any other status follows at once, with followCallback
            // handling the reply.
            if (followStatus == 1 || followStatus == 4) {
                new YSXDialogFragment.Builder(context).setCancelOnTouchOutside(true).setTitle("提示").setContent("确定要取消关注么？")
                        .setConfirmListener(new CancelFollowListener(this))
                        .build().createDialog(context, v, false).show();
            } else {
                httpManager.focusUser(currentUid, userId, followCallback);
            }
            return;
        }
        if (v == enterRoomView) {
            // Only a live value of 1 opens the room; setLiveState also disables this view when
            // live is 0.
            if (anchorInfo != null && anchorInfo.getLive() == 1) {
                LiveInfo liveInfo = buildLiveInfo();
                LiveVideoActivity.start(context, liveInfo);
            }
            return;
        }
        if (v == videosCountView) {
            // Opens the video list for the anchor's user id, not anchorId.
            MyVideoActivity.start(context, userId, false);
            return;
        }
        // Tab clicks: each shows one section and hides the other two.
        int vid = v.getId();
        if (vid == navigationBarIds[0]) {
            homeRefreshView.setVisibility(View.VISIBLE);
            albumRefreshGrid.setVisibility(View.GONE);
            giftDetailsLayout.setVisibility(View.GONE);
            // Calls startRefresh() only when no anchor info has arrived yet.
            if (anchorInfo == null) {
                homeRefreshView.startRefresh();
            }
        } else if (vid == navigationBarIds[1]) {
            homeRefreshView.setVisibility(View.GONE);
            albumRefreshGrid.setVisibility(View.VISIBLE);
            giftDetailsLayout.setVisibility(View.GONE);
            // Refreshes the album only when it looks unloaded. Owner mode is checked here by
            // comparing currentUid as a string with the anchor info uid; for the owner a count of
            // exactly 1 triggers a refresh, for a visitor a count of 0. Example: a visitor whose
            // grid already shows 6 photos gets no reload.
            if (anchorInfo != null && albumAdapter != null) {
                int count = albumAdapter.getCount();
                if (String.valueOf(currentUid).equals(anchorInfo.getUid())) {
                    if (count == 1) {
                        albumRefreshGrid.startRefresh();
                    }
                } else {
                    if (count == 0) {
                        albumRefreshGrid.startRefresh();
                    }
                }
            }
        } else if (vid == navigationBarIds[2]) {
            homeRefreshView.setVisibility(View.GONE);
            albumRefreshGrid.setVisibility(View.GONE);
            giftDetailsLayout.setVisibility(View.VISIBLE);
            // Calls startRefresh() only when the adapter for the checked gift tab is missing or empty, so
            // rows already loaded are not reloaded.
            if (giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                if (guardianAdapter == null || guardianAdapter.getCount() == 0) {
                    giftListView.startRefresh();
                }
            } else {
                if (giftAdapter == null || giftAdapter.getCount() == 0) {
                    giftListView.startRefresh();
                }
            }
        }
    }

    /**
     * Builds the live info from what this page knows: anchorId fills both house and anchor id, and
     * the nick fills both nick and name; without anchor info only the ids are set.
     */
    private LiveInfo buildLiveInfo() {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_house_id(anchorId);
        liveInfo.setAnchor_id(anchorId);
        if (anchorInfo != null) {
            liveInfo.setHead_image_url(anchorInfo.getHead_image_url());
            liveInfo.setNick(anchorInfo.getNick());
            liveInfo.setName(anchorInfo.getNick());
        }
        return liveInfo;
    }

    /**
     * Downloads the image at imageUrl, crops part of it and hands the result to the UI thread
     * through avatarView.post; the method blocks on the network, so it must run off the UI thread.
     * An empty or malformed URL, or an image that fails to decode, returns without posting
     * anything; an IOException posts the default-cover runnable instead.
     */
    void loadCoverImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            URL newurl = null;
            try {
                newurl = new URL(imageUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) newurl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                Bitmap src = BitmapFactory.decodeStream(is);
                if (src == null)
                    return;
                int w = src.getWidth();
                int h = src.getHeight();
                // The crop starts at a third of the width and a quarter of the height, sized w/3
                // by h/2 but capped at 480 by 270. Example: 1920x1080 gives start (640, 270) and
                // size 640x540, capped to 480x270, ending at (1120, 540), inside the source.
                int desW = w / 3;
                int desH = h / 2;
                if (desW > 480) {
                    desW = 480;
                }
                if (desH > 270) {
                    desH = 270;
                }
                Bitmap desBm = Bitmap.createBitmap(src, w / 3, h / 4, desW, desH);
                // The source is recycled right after the copy to free its pixels; only desBm is
                // used afterwards.
                src.recycle();
                avatarView.post(new SetCoverRunnable(this, desBm));
            } catch (IOException e) {
                LogUtils.e("returnBitMap e == " + e.toString());
                avatarView.post(new DefaultCoverRunnable(this));
            } finally {
                // Runs on every path once the stream is open, including the early return after a
                // failed decode.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    }
                }
            }
        }
    }

    /**
     * Fallback header background: crops the bundled default image from (w/3, h/4) with size w/3 by
     * h/2, then blurs it with radius 15. Example: a 300x300 image is cropped to 100x150 from (100,
     * 75). Decoding and blurring run on the calling thread.
     */
    final void setDefaultCover() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + w / 2 + ", width / 3 = " + w / 3);
        // 取剪切图x, y坐标
        bitmap = Bitmap.createBitmap(bitmap, w / 3, h / 4, w / 3, h / 2);
        bitmap = BlurUtils.blur(AnchorPageActivity.this, bitmap, 15);
        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        setHeaderBackground(background);
    }

    /**
     * One shared callback for both follow and unfollow requests, created with this activity during
     * field initialisation.
     */
    ResultCallback<SimpleResult> followCallback = new FollowCallback(this);

    public void setHeaderBackground(Drawable background) {
        headerLayout.setBackgroundDrawable(background);
    }

    /**
     * Follow relation code; 1 and 4 count as followed in the button text and click handling, and
     * the starting 0 counts as not followed.
     */
    private int followStatus = 0;

    void setFollowStatus(int status) {
        followStatus = status;
        if (status == 1 || status == 4) {
            followTextView.setText(R.string.anchor_already_focus);
        } else {
            followTextView.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Fetches anchor info again after profile editing. It reads the logged-in user afresh instead
     * of using currentUid, sending 0 when nobody is logged in.
     */
    final void reloadAnchorInfo() {
        User user = userManager.getUser();
        int uid = user == null ? 0 : user.getUid();
        Request.getInstance(context).getAnchorInfo(uid, anchorId, new AnchorInfoCallback(this));
    }

    /**
     * 0 disables the enter-room button and shows the not-live text; any other value enables it.
     */
    void setLiveState(int live) {
        if (live == 0) {
            enterRoomView.setEnabled(false);
            enterRoomView.setText(R.string.no_living);
        } else {
            enterRoomView.setEnabled(true);
            enterRoomView.setText(R.string.enter_living_room);
        }
    }

    /**
     * Same anchor-info request as reloadAnchorInfo, but with currentUid as taken in setupPage and
     * PopularityCallback as receiver.
     */
    final void loadPopularityRanking() {
        Request.getInstance(context).getAnchorInfo(currentUid, anchorId, new PopularityCallback(this));
    }

    /**
     * Album list request keyed only by anchorId, with the reply going to
     * PopularityRankingCallback.
     */
    final void loadAlbumPage() {
        httpManager.getAlbumList(anchorId, new PopularityRankingCallback(this));
    }

    /**
     * An empty path only hides the wait dialog; otherwise the file is uploaded for anchorId and
     * the reply, along with the local path, goes to AvatarUploadCallback.
     */
    private void uploadAvatar(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            hideWaitDialog();
            return;
        }
        File file = new File(imagePath);
        Request.getInstance(context).uploadAnchorAvatar(anchorId, file, new AvatarUploadCallback(this, imagePath));
    }

    /**
     * A third use of the anchor-info request, here with AchieveCallback and currentUid, as in
     * loadPopularityRanking.
     */
    final void loadAchieves() {
        Request.getInstance(context).getAnchorInfo(currentUid, anchorId, new AchieveCallback(this));
    }

    /**
     * A non-positive album id, as given when currentAlbum is null, or an empty path hides the wait
     * dialog and skips the upload.
     */
    private void uploadAlbumPhoto(int albumId, String imagePath, String imageUrl) {
        if (albumId <= 0 || TextUtils.isEmpty(imagePath)) {
            hideWaitDialog();
            return;
        }
        File file = new File(imagePath);
        httpManager.editAnchorAlbum(anchorId, albumId, file, new AlbumUploadCallback(this));
    }

    /**
     * Non-positive ids are ignored; otherwise the delete request goes out with
     * DeleteAlbumCallback.
     */
    private void deleteAlbum(int albumId) {
        if (albumId <= 0) {
            return;
        }
        httpManager.deleteAnchorAlbum(anchorId, albumId, new DeleteAlbumCallback(this));
    }

    /**
     * Creates a new action sheet on every call and keeps it in actionSheet so the handlers can
     * dismiss it. ownAlbum is passed to the dialog and isAlbum hides its player controls; the more
     * button opens it with both false.
     */
    private void showActionSheet(boolean ownAlbum, boolean isAlbum) {
        actionSheet = new AnchorPhotoDialog(context, ownAlbum);
        actionSheet.setListener(this);
        if (isAlbum) {
            actionSheet.hidePlayerControls();
        }
        actionSheet.show();
    }

    /**
     * The sheet is dismissed first in every case. Owner status is recomputed from the current user
     * by comparing the anchor uid string with the user's uid; without anchor info nothing is
     * shared.
     */
    @Override
    public void onShare() {
        dismissActionSheet();
        if (anchorInfo != null) {
            User user = userManager.getUser();
            boolean isOwner = (user != null && anchorInfo.getUid().equals(String.valueOf(user.getUid())));
            ShareUtils.shareLive(this, anchorInfo.getHead_image_url(), anchorInfo.getNick(), anchorInfo.getShare_url(),
                    isOwner, false, null, null, anchorId, null);
        }
    }

    /**
     * Opens the sheet for adding a photo. currentAlbum is left as it was, so an album upload that
     * follows uses the album set last, or id 0 when none was set.
     */
    public void openAlbumSheet(Album album, boolean isAlbumUpload) {
        this.isAlbumUpload = isAlbumUpload;
        showActionSheet(true, true);
    }

    /**
     * Opens the sheet for an existing photo, recording the album that a replace or delete will
     * target.
     */
    public void openAlbumEditSheet(Album album, boolean isAlbumUpload) {
        currentAlbum = album;
        this.isAlbumUpload = isAlbumUpload;
        showActionSheet(true, false);
    }

    @Override
    public void onAddFromAlbum() {
        // Any image type may be picked; the result arrives in onActivityResult with
        // REQUEST_PICK_IMAGE.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        dismissActionSheet();
    }

    private void dismissActionSheet() {
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
        }
    }

    @Override
    public void onAddFromCamera() {
        // Reserves a media store row titled with a yyyy_MM_dd_HH_mm_ss timestamp and asks the
        // camera to write into it, keeping the URI in captureUri for onActivityResult.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.TITLE, filename);
        captureUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
        dismissActionSheet();
    }

    @Override
    public void onDeletePhoto() {
        // Shows the loading dialog, then deletes the album held in currentAlbum, or passes id 0
        // when it is null.
        dismissActionSheet();
        showLoadingDialog();
        deleteAlbum(currentAlbum == null ? 0 : currentAlbum.getAlbum_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_CAPTURE_IMAGE) {
                String imageUri = "";
                // A pick result carries its URI in data. When data or its URI is null, the URI reserved in
                // onAddFromCamera is used, since the camera may return no data when EXTRA_OUTPUT is set.
                Uri sourceUri = data != null && data.getData() != null ? data.getData() : captureUri;
                LogUtils.warn("onActivityResult uri == " + sourceUri);
                if (sourceUri == null) {
                    return;
                }
                // Resolves the URI to a file path through the media store DATA column, reading
                // only the first row. A query that throws shows a toast and leaves the path null,
                // a null cursor also leaves it null, and either way no upload starts.
                String imagePath = null;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(sourceUri, filePathColumn, null, null, null);
                try {
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A usable path opens the loading dialog and sends the image to the album or to
                // the avatar, depending on isAlbumUpload as set by the last sheet opener.
                if (!TextUtils.isEmpty(imagePath)) {
                    Uri uri = Uri.fromFile(new File(imagePath));
                    imageUri = uri.toString();
                    showLoadingDialog();
                    if (isAlbumUpload) {
                        uploadAlbumPhoto(currentAlbum == null ? 0 : currentAlbum.getAlbum_id(), imagePath, imageUri);
                    } else {
                        uploadAvatar(imagePath);
                    }
                }
            } else if (requestCode == REQUEST_EDIT_INFO) {
                // After the user edits their own info, anchor details are fetched again.
                reloadAnchorInfo();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_star_of_anchor) {
            // Each gift tab's adapter is created the first time that tab is selected, and only
            // then is startRefresh() called. Later switches just reattach the existing adapter and keep its
            // rows.
            if (guardianAdapter == null) {
                guardianAdapter = new GuardianStarAdapter(context);
                giftListView.setAdapter(guardianAdapter);
                giftListView.startRefresh();
            } else {
                giftListView.setAdapter(guardianAdapter);
            }
        } else {
            if (giftAdapter == null) {
                giftAdapter = new AnchorGiftAdapter(context);
                giftListView.setAdapter(giftAdapter);
                giftListView.startRefresh();
            } else {
                giftListView.setAdapter(giftAdapter);
            }
        }
    }

    @Override
    public void onReport() {
        // Passes REQUEST_REPORT through to ReportActivity; this class handles no result for it.
        ReportActivity.start(AnchorPageActivity.this, anchorId, REQUEST_REPORT);
        dismissActionSheet();
    }

    public void showAlbumImage(Album album) {
        if (album != null) {
            album.getImage_url();
        } else {
            LogUtils.warn("the album is null, so no big photo to show");
        }
    }

    @Override
    public void onFollowConfirm() {
        if (loginDialog != null && loginDialog.isShowing()) {
            startActivity(new Intent(context, LoginActivity.class));
            loginDialog.dismiss();
        } else {
            httpManager.unfocusUser(currentUid, userId, followCallback);
            if (cancelDialog != null) {
                cancelDialog.dismiss();
            }
        }
    }

    /**
     * Maps followStatus by swapping 1 with 3 and 2 with 4; any other value, 0 included, gives 5.
     * Example: status 4 returns 2 and status 0 returns 5.
     */
    public int getFollowCode() {
        return (followStatus == 1) ? 3 : (followStatus == 3) ? 1 : (followStatus == 2) ? 4 : (followStatus == 4) ? 2
                : 5;
    }

}
