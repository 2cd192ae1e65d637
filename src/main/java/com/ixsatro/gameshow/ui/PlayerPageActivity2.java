/*
 * Builds and runs a profile screen for a live-show anchor or a plain user. The screen is a
 * two-column YRecyclerView whose headers hold the avatar, tags, follow and enter-room buttons, a
 * tab bar, album tiles and a video sort row. onCreate reads an anchor id and a uid from the
 * Intent, and setupView then loads either anchor info (non-zero anchor id) or user info (anchor id
 * 0). Server callbacks fill the views and swap the recycler's adapter between videos, weekly or
 * total guardian-star ranks and the gift rank. Follow toggles, menu actions and gallery or camera
 * results feed the follow, avatar and album requests, and the fields selectedTab, showingAlbums,
 * albumIndex and pendingState carry state between these steps.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.AnchorGiftAdapter;
import com.ixsatro.gameshow.adapter.NewGuardianStarAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Album;
import com.ixsatro.gameshow.model.AnchorInfo;
import com.ixsatro.gameshow.model.AnchorTag;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.recycler.adapter.PlayerVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.BlurUtils;
import com.ixsatro.gameshow.tools.DimenUtils;
import com.ixsatro.gameshow.tools.ImageLoader;
import com.ixsatro.gameshow.tools.MoneyFormatter;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.view.AlbumItemView;
import com.ixsatro.gameshow.view.IntegralLevelView;
import com.ixsatro.gameshow.view.MenuDialog;
import com.ixsatro.gameshow.view.NavigationBarView;
import com.ixsatro.gameshow.view.PromptDialog;
import com.ixsatro.gameshow.view.ShowBigAvatarDialog;
import com.ixsatro.gameshow.widget.TextViewStretch;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Receives its own callbacks from three places: gift-tab changes through onCheckedChanged, menu
 * actions (share, gallery, camera, delete, report) through MenuDialog.MenuListener, and
 * followOrLogin through PromptDialog.PromptListener. Header views and tab buttons also pass this
 * activity to setOnClickListener, so onClick dispatches their clicks.
 */
public class PlayerPageActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MenuDialog.MenuListener, PromptDialog.PromptListener {

    /**
     * Intent extra keys written by start2 and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String uidKey = "uid";
    private static final String anchorIdKey = "anchor_id";

    /**
     * Passed unchanged as the type argument of ReportActivity.start when the menu's report item is
     * chosen.
     */
    private static final int reportType = 6;

    /**
     * Request codes for startActivityForResult; onActivityResult treats the first two the same way
     * (resolve a file path, then upload), and requestRefresh only reloads anchor info.
     */
    private static final int requestPickImage = 1;
    private static final int requestTakePhoto = 2;
    private static final int requestRefresh = 3;
    /**
     * Set as the whole content view, so every other view on the page is added to it as a header
     * view or shown by one of its adapters.
     */
    YRecyclerView recyclerView;

    private LinearLayout headerSlotLayout;
    private LinearLayout anchorHeaderLayout;
    private ImageButton backButton, moreButton;
    private LinearLayout noVideosLayout;
    ImageView userIcon;
    TextView ybView, xdView, followCount, anchorName, videoCountText;
    private TextView noAlbumText;
    TextViewStretch anchorSignature;
    private ImageView firstAchieveIcon, secondAchieveIcon;
    IntegralLevelView integralLevelView;
    private LinearLayout userWealthLayout, hiddenAlbumLayout;
    private LinearLayout followOrEnterLayout, followLayout;
    private ImageButton shareButton;
    private TextView followText, enterRoomText;
    private TextView firstAttrText, lastAttrText;
    private RadioGroup navigationGroup;
    private LinearLayout sectionLayoutV;
    private LinearLayout homeDetailsLayout;
    private LinearLayout sectionLayoutX;
    RadioGroup giftTabGroup;
    private RadioButton giftOfAnchorRadio;
    private LinearLayout giftRankLayout;
    LinearLayout weekOfAnchorLayout, totalOfAnchorLayout;
    TextView weekOfAnchorText, totalOfAnchorText;
    private TextView roomsText, noticeText;
    TextView albumCountText;
    LinearLayout albumLayout;

    /**
     * These four arrays are read by index, so entry 0 of each describes the home tab and entry 1
     * the gift tab; onClick compares clicked ids against tabIds to pick selectedTab 0 or 1.
     */
    private final int[] tabIcons = new int[]{R.drawable.icon_home_page, R.drawable.icon_gift};
    private final int[] tabBackgrounds = new int[]{R.drawable.line_bg_home_shape, R.drawable.line_bg_gift_shape};
    private final int[] tabTitles = new int[]{R.string.anchor_home_page, R.string.anchor_gift};
    private final int[] tabIds = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2};

    PlayerVideoRecyclerAdapter videoAdapter;

    NewGuardianStarAdapter weekStarAdapter;
    NewGuardianStarAdapter totalStarAdapter;

    AnchorGiftAdapter giftAdapter;

    /**
     * Zero when the extra is missing; setupView then takes the user-profile path (loadFollowState)
     * instead of loadAnchorInfo.
     */
    private int anchorId;
    AnchorInfo anchorInfo;

    User anchorUser;
    /**
     * Server follow code; setFollowState shows the "already followed" label only for 1 and 4, and
     * getFollowType maps it to the code expected after a toggle.
     */
    private int followState = 0;

    /**
     * Follow code computed by getFollowType before a follow or unfollow request; simpleCallback
     * writes it into followState only when that request succeeds.
     */
    private int pendingState;
    /**
     * currentUid is the logged-in user's uid, or 0 when nobody is logged in, which the follow
     * button treats as "send to login". requestUid is the profile owner's uid from the Intent;
     * loadVideos replaces a value of 0 or less with the logged-in uid.
     */
    int currentUid = 0, requestUid;

    private UserManager userManager;

    private MenuDialog menuDialog;
    private PromptDialog loginPromptDialog;
    private PromptDialog confirmDialog;

    /**
     * MediaStore row created by takePhoto for the camera to write into; onActivityResult falls
     * back to it when the result Intent has no data Uri.
     */
    private Uri captureUri;
    /**
     * Chooses the upload in onActivityResult: true sends the picked image to uploadAlbumPhoto,
     * false to uploadAvatar.
     */
    private boolean uploadToAlbum;
    /**
     * albumView is the tile chosen by setAlbumView, whose album id drives album upload and delete;
     * coverAlbumView is the most recently created "add photo" tile.
     */
    AlbumItemView albumView, coverAlbumView;

    /**
     * Video type sent with getVideoList; the sort radio row overwrites it, and so does
     * videoListCallback when loadByUid is set.
     */
    int videoType = 3;

    /**
     * Selects the "my ..." string resources over the generic ones for counts, and enables
     * long-press menus on album tiles.
     */
    boolean isSelf;

    /**
     * 0 for the home tab and 1 for the gift tab; onRefresh and onLoadMore branch on it, and
     * load-more does nothing on the gift tab.
     */
    int selectedTab = 0;

    /**
     * Album page index sent to getAlbums; refresh resets it to 0, and loading page 0 clears the
     * album row before adding tiles.
     */
    int albumIndex = 0;
    /**
     * Page count from the last non-empty focus list; load-more on albums stops once albumIndex
     * reaches it, so it stays 0 (no further pages) until such a list arrives.
     */
    int pageCount;
    /**
     * Total video count, assigned only from anchor info; load-more requests another video page
     * only while the adapter holds fewer items than this.
     */
    int videoCount;

    // 排序顺序，默认 0
    int sortType = 0;

    /**
     * Whether home-tab refresh and load-more act on albums (true) or videos (false); it also
     * decides which view a click on the album count toggles. loadAlbumDetail sets it back to true
     * on each success.
     */
    boolean showingAlbums = true;
    /**
     * When true, loadVideos calls getUserVideos by uid and videoListCallback takes the video type
     * from the server instead of the sort row.
     */
    private boolean loadByUid = false;

    /**
     * Puts both ids in the Intent so onCreate can choose the anchor path (non-zero anchorId) or
     * the user path (anchorId 0); no new-task flag is added, so the caller passes an Activity
     * context.
     */
    public static void start2(Context context, int anchorId, int uid) {
        Intent intent = new Intent(context,PlayerPageActivity2.class);
        intent.putExtra(anchorIdKey,anchorId);
        intent.putExtra(uidKey,uid);
        context.startActivity(intent);
    }


    /**
     * Missing extras read as 0. userManager is assigned before setupView because setupView reads
     * the logged-in user from it first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new YRecyclerView(this);
        setContentView(recyclerView);
        Intent intent = getIntent();
        anchorId = intent.getIntExtra(anchorIdKey, 0);
        requestUid = intent.getIntExtra(uidKey, 0);
        userManager = UserManager.getInstance(mContext);
        setupView();
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    /**
     * Order matters: the header must be attached before initDetailViews looks its views up through
     * recyclerView, and findGiftViews must run before initWeekTotalViews, which registers a
     * listener on giftTabGroup. With anchorId 0 there is no live room, so the enter button becomes
     * an enabled share button, the more button is hidden and user info is fetched; otherwise
     * anchor info is fetched.
     */
    private void setupView() {
        User user = userManager.getUser();
        if (user != null) {
            currentUid = user.getUid();
        }

        // Two columns, so the video adapter lays its items out two per row under the headers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);

        recyclerView.addHeaderView(createHeaderView());
        // Before the navigation row: initDetailViews inflates a navigation row of its own, and the
        // one created next is the one whose views are kept.
        initDetailViews();

        recyclerView.addHeaderView(createNavigationView());

        // The refresh listener is registered before any adapter, so pull and load-more gestures
        // always reach the selectedTab and showingAlbums dispatch below.
        setupRefresh();

        videoAdapter = new PlayerVideoRecyclerAdapter(mContext);
        recyclerView.setAdapter(videoAdapter);

        findGiftViews();
        initAdapters();
        initWeekTotalViews();

        if (anchorId == 0) {
            enterRoomText.setEnabled(true);
            enterRoomText.setText(R.string.share);
            moreButton.setVisibility(View.GONE);
            loadFollowState();
        } else {
            loadAnchorInfo();
        }

    }

    /**
     * Uses the activity's findViewById, unlike initWeekTotalViews which searches recyclerView. The
     * gift tab group starts hidden because the home tab is selected first.
     */
    private void findGiftViews() {
        giftTabGroup = (RadioGroup) findViewById(R.id.rg_gift_tab);
        giftTabGroup.setVisibility(View.GONE);
        noVideosLayout = (LinearLayout) findViewById(R.id.ll_no_videos);
    }

    /**
     * Created once and swapped into recyclerView by the rank loaders; the star adapters' item
     * counts double as "already loaded" flags in the week/total click handlers and onRefresh.
     */
    private void initAdapters() {
        weekStarAdapter = new NewGuardianStarAdapter(mContext);
        totalStarAdapter = new NewGuardianStarAdapter(mContext);
        giftAdapter = new AnchorGiftAdapter(mContext);
    }

    /**
     * Inflates against the content view only to get layout params (attachToRoot false), because
     * setupView adds the result to the recycler as a header. Each clickable header view is
     * registered with this activity, and onClick tells them apart by identity.
     */
    private View createHeaderView() {
        //添加 header
        View headerView = getLayoutInflater().inflate(R.layout.activity_player_header, (ViewGroup) findViewById(android.R.id.content), false);

        anchorHeaderLayout = (LinearLayout) headerView.findViewById(R.id.ll_anchor_header);

        backButton = (ImageButton) headerView.findViewById(R.id.ibtn_back);
        moreButton = (ImageButton) headerView.findViewById(R.id.ibtn_more);
        shareButton = (ImageButton) headerView.findViewById(R.id.ibtn_share);

        followOrEnterLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow_or_enter);
        followLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow);
        followText = (TextView) headerView.findViewById(R.id.tv_follow);
        enterRoomText = (TextView) headerView.findViewById(R.id.tv_enter_room);

        integralLevelView = (IntegralLevelView) headerView.findViewById(R.id.view_integral_level);
        userWealthLayout = (LinearLayout) headerView.findViewById(R.id.ll_user_wealth);
        xdView = (TextView) headerView.findViewById(R.id.tv_xd);
        ybView = (TextView) headerView.findViewById(R.id.tv_yb);
        userIcon = (ImageView) headerView.findViewById(R.id.iv_user_icon);
        userIcon.setOnClickListener(this);

        anchorName = (TextView) headerView.findViewById(R.id.tv_anchor_name);
        firstAchieveIcon = (ImageView) headerView.findViewById(R.id.iv_first_achieve);
        secondAchieveIcon = (ImageView) headerView.findViewById(R.id.iv_second_achieve);

        anchorSignature = (TextViewStretch) headerView.findViewById(R.id.tv_anchor_signature);
        anchorSignature.setTextGravity(true);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        enterRoomText.setOnClickListener(this);

        followCount = (TextView) headerView.findViewById(R.id.tv_num_of_follow);

        firstAttrText = (TextView) headerView.findViewById(R.id.tv_anchor_first_attr);
        lastAttrText = (TextView) headerView.findViewById(R.id.tv_anchor_last_attr);


        // The tab bar is built from the four parallel arrays with navigation_bar_1 preselected,
        // which matches selectedTab starting at 0; tab clicks reach onClick's id-based branch.
        NavigationBarView navigationBarView = new NavigationBarView(mContext, tabIcons, tabBackgrounds, tabTitles, tabIds, R.id.navigation_bar_1);
        navigationBarView.setOnTabClickListener(this);
        LinearLayout tabLayout = navigationBarView.getLayout();
        anchorHeaderLayout.addView(tabLayout);

        return headerView;
    }

    /**
     * Week is the default selection. Each handler flips the selected state of both labels, then
     * fetches that rank if its adapter is still empty or else reattaches the cached adapter; an
     * empty server list therefore triggers a fresh fetch on every click.
     */
    private void initWeekTotalViews() {
        giftTabGroup.setOnCheckedChangeListener(this);
        giftRankLayout = (LinearLayout) recyclerView.findViewById(R.id.ll_gift_rank);
        weekOfAnchorLayout = (LinearLayout) recyclerView.findViewById(R.id.ll_week_of_anchor);
        weekOfAnchorText = (TextView) recyclerView.findViewById(R.id.tv_week_of_anchor);
        totalOfAnchorText = (TextView) recyclerView.findViewById(R.id.tv_total_of_anchor);

        giftTabGroup.setVisibility(View.GONE);

        weekOfAnchorText.setSelected(true);
        weekOfAnchorLayout.setSelected(true);
        // The listener reads totalOfAnchorLayout, which is only assigned further down; this works
        // because clicks can only arrive after the method has returned.
        weekOfAnchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekOfAnchorText.setSelected(true);
                weekOfAnchorLayout.setSelected(true);
                totalOfAnchorText.setSelected(false);
                totalOfAnchorLayout.setSelected(false);
                if (weekStarAdapter.getItemCount() == 0) {
                    loadWeekRank();
                } else {
                    recyclerView.setAdapter(weekStarAdapter);
                }
            }
        });

        totalOfAnchorLayout = (LinearLayout) recyclerView.findViewById(R.id.ll_total_of_anchor);
        totalOfAnchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekOfAnchorText.setSelected(false);
                weekOfAnchorLayout.setSelected(false);
                totalOfAnchorText.setSelected(true);
                totalOfAnchorLayout.setSelected(true);
                if (totalStarAdapter.getItemCount() == 0) {
                    loadTotalRank();
                } else {
                    recyclerView.setAdapter(totalStarAdapter);
                }

            }
        });
    }

    void refreshTabs() {
    }

    /**
     * Sets placeholder texts (empty room list, default notice, album count 0) that loadAnchorInfo
     * and loadAlbumDetail later replace. The album count text is registered with onClick, where a
     * tap toggles the no-album text or the hidden album layout depending on showingAlbums.
     */
    private void initDetailViews() {
        homeDetailsLayout = (LinearLayout) recyclerView.findViewById(R.id.rv_home_details);

        roomsText = (TextView) recyclerView.findViewById(R.id.ll_rooms);
        roomsText.setText(getString(R.string.anchor_rooms, ""));

        noticeText = (TextView) recyclerView.findViewById(R.id.anchor_notice);
        noticeText.setText(getString(R.string.anchor_notice, "暂无公告"));

        albumCountText = (TextView) recyclerView.findViewById(R.id.tv_anchor_arburm);
        if (isSelf) {
            albumCountText.setText(getString(R.string.my_num_of_arburms, 0));
        } else {
            albumCountText.setText(getString(R.string.num_of_arburms, 0));
        }
        noAlbumText = (TextView) recyclerView.findViewById(R.id.tv_no_album);
        albumLayout = (LinearLayout) recyclerView.findViewById(R.id.ll_arburm);

        giftOfAnchorRadio = (RadioButton) findViewById(R.id.rb_gift_of_anchor);

        createNavigationView();

        albumCountText.setOnClickListener(this);

        // videoCountText here belongs to the navigation row inflated just above; setupView's later
        // createNavigationView call replaces the field with the row it actually attaches.
        if (isSelf) {
            videoCountText.setText(getString(R.string.my_num_of_videos, 0));
        } else {
            videoCountText.setText(getString(R.string.num_of_videos, 0));
        }
    }

    /**
     * Each call inflates a new row and overwrites videoCountText and navigationGroup, so only the
     * most recent row is reachable from the fields. Changing the checked button updates videoType
     * and sortType and reloads the video list; the adapter's page number is left as is.
     */
    private View createNavigationView() {
        View navigationView = getLayoutInflater().inflate(R.layout.video_navi_title, (ViewGroup) findViewById(android.R.id.content), false);

        videoCountText = (TextView) navigationView.findViewById(R.id.tv_anchor_videos);

        navigationGroup = (RadioGroup) navigationView.findViewById(R.id.rg_navigation);

        navigationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Local variable that shadows the field until it is copied over below. The
                // sequence button always means ascending latest videos. The new and hot buttons
                // sort descending unless a pull-refresh is running, in which case ascending is
                // used; for example checking rb_hot_video while idle gives VIDEO_TYPE_HOT with
                // SORT_TYPE_DES.
                int sortType = Constants.SORT_TYPE_ASC;
                if (checkedId == R.id.rb_sorting_video_sequence) {
                    videoType = Constants.VIDEO_TYPE_LATEST;
                } else {
                    sortType = recyclerView.isRefreshing() ? Constants.SORT_TYPE_ASC : Constants.SORT_TYPE_DES;
                    if (checkedId == R.id.rb_new_video) {
                        videoType = Constants.VIDEO_TYPE_LATEST;
                    } else if (checkedId == R.id.rb_hot_video) {
                        videoType = Constants.VIDEO_TYPE_HOT;
                    }
                }
                PlayerPageActivity2.this.sortType = sortType;
                loadVideos();
            }
        });

        return navigationView;

    }

    /**
     * Pull-refresh on the home tab reloads album page 0 or the videos. On the gift tab with the
     * star-of-anchor button checked, a loaded week rank just ends the spinner, otherwise the week
     * rank is fetched; any other gift choice refetches the gift rank. Load-more only pages the
     * home tab: with pageCount 3 and albumIndex 2 it loads page 3, at 3 it does nothing; with
     * videoCount 25 and 20 adapter items it requests the next page.
     */
    private void setupRefresh() {
        recyclerView.setOnRefreshListener(new YRecyclerView.YRecyclerViewListener() {
            @Override
            public void onRefresh() {

                if (selectedTab == 0) {
                    int headerCount = recyclerView.getHeaderViewsCount();
                    LogUtils.i("the header count is " + headerCount);
                    if (showingAlbums) {
                        albumIndex = 0;
                        loadAlbumDetail();
                    } else {
                        loadVideos();
                    }
                } else {
                    if (giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                        if (weekStarAdapter.getItemCount() == 0) {
                            loadWeekRank();
                        } else {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        loadGiftRank();
                    }
                }
            }

            @Override
            public void onLoadMore() {
                if (selectedTab == 0) {
                    if (showingAlbums) {
                        if (albumIndex < pageCount) {
                            albumIndex++;
                            loadAlbumDetail();
                        }
                    } else {
                        int count = videoAdapter.getItemCount();
                        if (count < videoCount) {
                            videoAdapter.setPageNum(videoAdapter.getPageNum() + 1);
                            loadVideos();
                        }
                    }
                }
            }
        });
    }

    /**
     * Null or empty tags become "", so a missing tag clears its label rather than leaving earlier
     * text.
     */
    private void setTagText(String firstTag, String secondTag) {
        String firstTagStr = TextUtils.isEmpty(firstTag) ? "" : firstTag;
        firstAttrText.setText(firstTagStr);
        String secondTagStr = TextUtils.isEmpty(secondTag) ? "" : secondTag;
        lastAttrText.setText(secondTagStr);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * super.onClick runs first so the base class can react to the click. The more button shows the
     * block item only when anchorInfo is null, that is on the user path or before anchor info
     * arrives. The avatar prefers anchorInfo's image over anchorUser's and does nothing when
     * neither has loaded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            finish();
        } else if (v == moreButton) {
            showMenuDialog(false, false, anchorInfo == null);
        } else if (v == shareButton) {
            share();
        } else if (v == userIcon) {
            if (anchorInfo != null) {
                new ShowBigAvatarDialog(this).showAvatar(anchorInfo.getHead_image_url());
            } else if (anchorUser != null) {
                new ShowBigAvatarDialog(this).showAvatar(anchorUser.getHead_image_url());
            }
        } else if (v == albumCountText) {
            if (showingAlbums) {
                if (noAlbumText.getVisibility() == View.VISIBLE) {
                    noAlbumText.setVisibility(View.GONE);
                    albumCountText.setSelected(false);
                } else {
                    noAlbumText.setVisibility(View.VISIBLE);
                    albumCountText.setSelected(true);
                }
            } else {
                if (hiddenAlbumLayout.getVisibility() == View.VISIBLE) {
                    hiddenAlbumLayout.setVisibility(View.GONE);
                    albumCountText.setSelected(false);
                } else {
                    hiddenAlbumLayout.setVisibility(View.VISIBLE);
                    albumCountText.setSelected(true);
                }
            }
        } else if (v == followLayout) {
            //判断是否登录，如果登录了，则判断follow
            if (currentUid == 0) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            } else {
                pendingState = getFollowType();
                //取消关注
                if (followState == 1 || followState == 4) {
                    new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示").setMessage("确定要取消关注么？").setOnConfirmListener(new YSXDialogFragment.onCommonClickListener() {
                        @Override
                        public boolean onClick(DialogFragment dialogFragment) {
                            request.unfollow(currentUid, requestUid, simpleCallback);
                            return false;
                        }
                    }).build().createDialog(mContext, v, false).show();
                } else {
                    //关注
                    request.follow(currentUid, requestUid, simpleCallback);
                }
            }
        } else if (v == enterRoomText) {
            // A live anchor (getLive() == 1) opens the live room built by buildLiveInfo; otherwise
            // the button shares, but only once a user profile has loaded.
            if (anchorInfo != null && anchorInfo.getLive() == 1) {
                LiveInfo liveInfo = buildLiveInfo();
                LiveVideoActivity.start(mContext, liveInfo);
            } else {
                if (anchorUser != null) {
                    share();
                }
            }
        } else {
            // Tab buttons from the navigation bar land here by id. Home shows the detail block and
            // hides the gift controls. Gift hides the details, shows the gift tab group, and shows
            // the rank layout only when star-of-anchor is checked. A running refresh is ended so
            // its spinner does not outlive the tab switch.
            int id = v.getId();
            if (id == tabIds[0]) {
                homeDetailsLayout.setVisibility(View.VISIBLE);
                giftTabGroup.setVisibility(View.GONE);
                giftRankLayout.setVisibility(View.GONE);
                selectedTab = 0;
            } else if (id == tabIds[1]) {
                if (giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                    giftRankLayout.setVisibility(View.VISIBLE);
                } else {
                    giftRankLayout.setVisibility(View.GONE);
                }
                homeDetailsLayout.setVisibility(View.GONE);
                giftTabGroup.setVisibility(View.VISIBLE);
                selectedTab = 1;
            }
            refreshTabs();
            if (recyclerView.isRefreshing()) {
                recyclerView.refreshComplete();
            }
        }
    }

    /**
     * The anchor id fills both the house id and the anchor id, and the nick fills both nick and
     * name; without anchor info only the ids are set.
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
     * Runs on a worker thread (started from bindUser and loadAnchorInfo), so results reach the
     * header through userIcon.post. For a 1200x900 avatar: subW 400 and subH 450 give a 400x270
     * crop starting at (400,225), which stays inside the image. An empty or malformed URL or an
     * undecodable stream returns without changing the header; an IOException posts
     * loadDefaultHeader instead. The stream is closed in finally on every path that opened it.
     */
    private void loadHeaderImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        InputStream inputStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null)
                return;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // 截取头像中间一块作为头部背景，最大 480x270
            final int maxW = 480;
            final int maxH = 270;
            final int subW = w / 3;
            final int subH = h / 2;
            final int destW = subW <= maxW ? subW : maxW;
            final int destH = subH > maxH ? maxH : subH;
            final Bitmap destBmp = Bitmap.createBitmap(bitmap, w / 3, h / 4, destW, destH);
            // Recycled only after createBitmap has copied the region, so the posted destBmp does
            // not depend on the source pixels.
            bitmap.recycle();
            //将原图销毁
            userIcon.post(new Runnable() {
                @Override
                public void run() {
                    setHeaderBackground(new BitmapDrawable(getResources(), destBmp));
                }
            });
        } catch (IOException e) {
            LogUtils.e("returnBitMap e == " + e.toString());
            userIcon.post(new Runnable() {
                @Override
                public void run() {
                    loadDefaultHeader();
                }
            });
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Called on the UI thread (posted from loadHeaderImage). It crops the bundled default icon the
     * same way as an avatar but without size caps, then blurs the crop with radius 15; a 300x300
     * icon yields a 100x150 crop from (100,75).
     */
    void loadDefaultHeader() {
        Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        int w = srcBmp.getWidth(), h = srcBmp.getHeight();
        LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + w / 2 + ", width / 3 = " + w / 3);
        Bitmap destBmp = Bitmap.createBitmap(srcBmp, w / 3, h / 4, w / 3, h / 2);
        destBmp = BlurUtils.blur(PlayerPageActivity2.this, destBmp, 15);
        setHeaderBackground(new BitmapDrawable(getResources(), destBmp));
    }

    /**
     * Must be called on the UI thread because it changes a view; worker-thread callers go through
     * userIcon.post.
     */
    public void setHeaderBackground(Drawable drawable) {
        anchorHeaderLayout.setBackgroundDrawable(drawable);
    }

    /**
     * Keeps followState and the label in step: codes 1 and 4 show "already followed", every other
     * code shows "add focus".
     */
    private void setFollowState(int state) {
        this.followState = state;
        if (state == 1 || state == 4) {
            followText.setText(R.string.anchor_already_focus);
        } else {
            followText.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Fills the header for the user path. A null user only shows the "not exist" text and leaves
     * anchorUser unchanged, so share and the avatar dialog keep using whatever was loaded before.
     * The anchor badge is only made visible, never hidden again. The header background is fetched
     * on a new thread because loadHeaderImage does blocking network I/O.
     */
    private void bindUser(User user) {
        if (user == null) {
            anchorName.setText(R.string.user_not_exsit);
        } else {
            anchorUser = user;
            anchorName.setText(user.getNick());
            anchorSignature.setText(user.getSignature());
            followCount.setText("" + user.getF_count());
            if (isSelf) {
                videoCountText.setText(String.format(getString(R.string.my_num_of_videos), user.getV_count()));
            } else {
                videoCountText.setText(String.format(getString(R.string.num_of_videos), user.getV_count()));
            }
            updateVideoCount((int) user.getV_count());
            if (user.getSex() == 0) {
            }
            // Raw balances are converted with toAmount before formatting, so the views show
            // formatted amounts, not raw server values.
            xdView.setText(MoneyFormatter.format(mContext, MoneyFormatter.toAmount(user.getXd())));
            ybView.setText(MoneyFormatter.format(mContext, MoneyFormatter.toAmount(user.getYb())));
            AnchorTag anchorTag = user.getTag_one();
            String tag1 = anchorTag == null ? "" : anchorTag.getName();
            AnchorTag secondTag = user.getTag_two();
            String tag2 = secondTag == null ? "" : secondTag.getName();
            setTagText(tag1, tag2);
            if (user.getAnchor() == 1) {
                View view = recyclerView.findViewById(R.id.iv_anchor);
                view.setVisibility(View.VISIBLE);
            }
            integralLevelView.setLevel(user.getUser_level(), user.getName_color(), user.getStyle(), true, user.getXd());
            final String head_image_url = user.getHead_image_url();
            ImageLoader.getInstance().displayImage(head_image_url, userIcon, ImageLoader.getRoundOptions(AndroidUtils.dip2px(mContext, 30)));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadHeaderImage(head_image_url);
                }
            }).start();
            setFollowState(user.getFocus_user_state());
        }
    }

    /**
     * Shared by every follow and unfollow request, so pendingState must be set before each request
     * is sent; a failed request leaves followState and the label unchanged.
     */
    ResultCallback<SimpleResult> simpleCallback = new SimpleResultCallback<SimpleResult>() {
        @Override
        protected void onRealSuccess(SimpleResult result) {
            setFollowState(pendingState);
        }

    };

    /**
     * Ends the load-more or refresh spinner first, then passes the videos with the server's page
     * number so the adapter can place the page. updateVideoCount receives the server total, but
     * videoCount itself is assigned only in loadAnchorInfo.
     */
    private ResultCallback<VideoResultList> videoListCallback = new SimpleResultCallback<VideoResultList>() {
        @Override
        protected void onRealSuccess(VideoResultList result) {
            recyclerView.loadComplete();
            List<VideoInfo> videos = result.getVideos();
            if (loadByUid) {
                videoType = result.getVideo_type();
            }
            videoAdapter.setVideos(videos, result.getPage_num());
            updateVideoCount(result.getCount());
        }

    };


    /**
     * User-path loader: asks for requestUid's info as seen by currentUid (0 when logged out). A
     * null result, a failed result or a null user is ignored, leaving the placeholder header.
     */
    private void loadFollowState() {
        request.getUserInfo(requestUid, currentUid, new ResultCallback<UniqueResult>() {
            @Override
            public void handCallback(UniqueResult result) {
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    User user = result.getInfo();
                    if (user != null) {
                        bindUser(user);
                    }
                }
            }
        });
    }

    /**
     * Uses the logged-in uid (0 when logged out) so the server can report this viewer's follow
     * state. On success anchorUser is cleared, which makes share, the avatar dialog and the enter
     * button use anchorInfo. Also called after an avatar upload and on requestRefresh to redraw
     * the header.
     */
    private void loadAnchorInfo() {
        User user = userManager.getUser();
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
        request.getAnchorInfo(uid, anchorId, new SimpleResultCallback<UniqueResult>() {
            @Override
            protected void onRealSuccess(UniqueResult result) {
                anchorInfo = result.getInfo();
                anchorUser = null;
                if (anchorInfo == null) {
                    anchorName.setText(R.string.anchor_not_exsit);
                } else {
                    AnchorTag anchorTag = anchorInfo.getTag_one();
                    String tag1 = anchorTag == null ? "" : anchorTag.getName();
                    AnchorTag secondTag = anchorInfo.getTag_two();
                    String tag2 = secondTag == null ? "" : secondTag.getName();
                    setTagText(tag1, tag2);
                    String HeadImageUrl = anchorInfo.getHead_image_url();
                    if (HeadImageUrl != null)
                        ImageLoader.getInstance().displayImage(HeadImageUrl, userIcon, ImageLoader.getRoundOptions(AndroidUtils.dip2px(mContext, 30)));
                    anchorName.setText(anchorInfo.getNick());
                    anchorSignature.setText(anchorInfo.getSignature());
                    followCount.setText(anchorInfo.getCount_attention());
                    videoCount = anchorInfo.getCount_video();
                    if (isSelf) {
                        videoCountText.setText(String.format(getString(R.string.my_num_of_videos), anchorInfo.getCount_video()));
                    } else {
                        videoCountText.setText(String.format(getString(R.string.num_of_videos), anchorInfo.getCount_video()));
                    }
                    updateVideoCount(videoCount);
                    setFollowState(anchorInfo.getFocus_user_state());
                    setLiveState(anchorInfo.getLive());
                    String desc = anchorInfo.getDescription();
                    noticeText.setText(getString(R.string.anchor_notice, desc != null ? desc : ""));

                    String head_image_url = anchorInfo.getHead_image_url();

                    // A cached avatar is blurred and shown at once. Without one, the header gets a
                    // drawable around the null bitmap, which draws nothing, until the worker
                    // thread posts the cropped download.
                    Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(head_image_url);
                    if (bitmap != null) {
                        setHeaderBackground(new BitmapDrawable(getResources(), BlurUtils.blurBitmap(bitmap)));
                    } else {
                        setHeaderBackground(new BitmapDrawable(getResources(), bitmap));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadHeaderImage(anchorInfo.getHead_image_url());
                            }
                        }).start();
                    }

                }
            }

        });
    }


    private void updateVideoCount(int videoCount) {
    }

    /**
     * Only the value 0 disables the enter button; every other value enables it with the "enter
     * live room" text, although onClick opens the room only for getLive() == 1.
     */
    void setLiveState(int liveState) {
        if (liveState == 0) {
            enterRoomText.setEnabled(false);
            enterRoomText.setText(R.string.no_living);
        } else {
            enterRoomText.setEnabled(true);
            enterRoomText.setText(R.string.enter_living_room);
        }
    }

    /**
     * On success the recycler's adapter is replaced with the week-star adapter, so the video list
     * is no longer shown; the loaded list also serves as the cache the week label click checks.
     */
    void loadWeekRank() {
        request.getWeekStarRank(anchorId, new GuardianStarCallback() {
            @Override
            protected void onRealSuccess(GuardianStarResultList result) {
                recyclerView.loadComplete();
                recyclerView.setAdapter(weekStarAdapter);
                List<GuardianStar> guardianStars = result.getList();
                weekStarAdapter.setStars(guardianStars);
            }
        });
    }

    /**
     * Same flow as loadWeekRank for the all-time rank, filling the cache used by the total label
     * click.
     */
    void loadTotalRank() {
        request.getTotalStarRank(anchorId, new GuardianStarCallback() {
            @Override
            protected void onRealSuccess(GuardianStarResultList result) {
                recyclerView.loadComplete();
                recyclerView.setAdapter(totalStarAdapter);
                List<GuardianStar> guardianStars = result.getList();
                totalStarAdapter.setStars(guardianStars);
            }
        });
    }

    /**
     * Fetches album page albumIndex. Page 0 clears the row first, and every page appends one tile
     * per album. When the response has a non-empty focus list, an extra tile is inserted at
     * position 0 and pageCount is taken from that list. On page 0 it shows the first focus album
     * and the count becomes albumList count + 1, so 4 albums display as 5; on later pages the
     * inserted tile has no album. A count of 0 shows the no-other-album text.
     */
    void loadAlbumDetail() {
        request.getAlbums(anchorId, albumIndex, new AlbumDetailCallback() {
            @Override
            protected void onRealSuccess(AlbumDetailResult result) {
                showingAlbums = true;
                recyclerView.loadComplete();
                AlbumList albumList = result.getList();
                List<Album> albums = albumList.getData();
                if (albumIndex == 0) {
                    albumLayout.removeAllViews();
                }
                for (Album album : albums) {
                    AlbumItemView albumItemView = new AlbumItemView(PlayerPageActivity2.this, false);
                    albumItemView.setmAlbum(album);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(mContext, 140), DimenUtils.dip2px(mContext, 105));
                    layoutParams.setMargins(10, 24, 10, 20);
                    albumLayout.addView(albumItemView, layoutParams);
                    albumItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlbumItemView albumItemView = (AlbumItemView) v;
                            showAlbum(albumItemView.getmAlbum());
                        }
                    });
                    // Long press opens the owner's menu for this tile through setAlbumView, which
                    // records the tile as albumView for delete or upload.
                    if (isSelf) {
                        albumItemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                AlbumItemView albumItemView = (AlbumItemView) v;
                                setAlbumView(albumItemView, false);
                                return true;
                            }
                        });
                    }
                }
                AlbumList focusList = result.getFocusList();
                if (focusList != null) {
                    List<Album> focusList1 = focusList.getData();
                    if (focusList1 != null && focusList1.size() >= 1) {
                        pageCount = focusList.getPage_count();
                        Album album1 = focusList1.get(0);
                        AlbumItemView albumItemView = new AlbumItemView(PlayerPageActivity2.this, true);
                        coverAlbumView = albumItemView;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dip2px(mContext, 140), DimenUtils.dip2px(mContext, 105));
                        params.setMargins(10, 24, 10, 20);
                        albumLayout.addView(albumItemView, 0, params);
                        albumItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlbumItemView albumItemView = (AlbumItemView) v;
                                setAlbumView(albumItemView, false);
                            }
                        });
                        if (albumIndex == 0) {
                            albumItemView.setmAlbum(album1);
                            int albumCount = albumList.getCount() + 1;
                            if (isSelf) {
                                albumCountText.setText(getString(R.string.my_num_of_arburms, albumCount));
                            } else {
                                albumCountText.setText(getString(R.string.num_of_arburms, albumCount));
                            }
                        } else {
                            albumItemView.setmAlbum(null);
                        }
                    }
                }
                if (albumList.getCount() == 0) {
                    noAlbumText.setVisibility(View.VISIBLE);
                    noAlbumText.setText(R.string.anchor_not_have_other_album);
                }
            }
        });
    }

    /**
     * When requestUid is 0 or less the logged-in user's uid is used, which requires a logged-in
     * user at that point. loadByUid chooses between the uid-only endpoint and the typed, sorted
     * list; both report to videoListCallback.
     */
    void loadVideos() {
        if (requestUid <= 0) {
            requestUid = userManager.getUser().getUid();
        }
        if (loadByUid) {
            request.getUserVideos(0, requestUid, videoListCallback);
        } else {
            request.getVideoList(requestUid, videoType, sortType, videoListCallback);
        }
    }

    /**
     * An empty path only hides the progress dialog shown by onActivityResult. On success the
     * dialog is hidden and anchor info is reloaded so the header shows the new avatar.
     */
    private void uploadAvatar(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            request.uploadAnchorAvatar(anchorId, file, new SimpleResultCallback<UniqueResult>() {
                @Override
                protected void onRealSuccess(UniqueResult result) {
                    hideProgressDialog();
                    loadAnchorInfo();
                }
            });
        } else {
            hideProgressDialog();
        }
    }


    /**
     * Always refetches, unlike the week rank, and on success replaces the recycler's adapter with
     * the gift adapter.
     */
    private void loadGiftRank() {
        request.getGiftRank(anchorId, new GiftListCallback() {
            @Override
            protected void onRealSuccess(GiftResultList result) {
                recyclerView.loadComplete();
                recyclerView.setAdapter(giftAdapter);
                List<AnchorGift> gifts = result.getList();
                giftAdapter.setGifts(gifts);
            }
        });
    }


    /**
     * With showAddPhoto true the tile is an empty "add photo" tile and becomes coverAlbumView;
     * otherwise it shows the given album. Tiles are appended at the end of the row, while
     * loadAlbumDetail inserts its focus tile at position 0.
     */
    private void addAlbumView(boolean showAddPhoto, Album album) {
        AlbumItemView albumItemView = new AlbumItemView(mContext, showAddPhoto);
        if (!showAddPhoto) {
            albumItemView.setmAlbum(album);
        } else {
            coverAlbumView = albumItemView;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(mContext, 140), DimenUtils.dip2px(mContext, 105));
        layoutParams.setMargins(10, 24, 10, 20);
        albumLayout.addView(albumItemView, layoutParams);
        albumItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumItemView albumItemView = (AlbumItemView) v;
                showAlbum(albumItemView.getmAlbum());
            }
        });
        if (isSelf) {
            albumItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlbumItemView albumItemView = (AlbumItemView) v;
                    setAlbumView(albumItemView, false);
                    return true;
                }
            });
        }
    }

    /**
     * Requires albumView to have been set by setAlbumView. Without a positive album id or a file
     * path it only hides the progress dialog. On success the count is taken from the response, the
     * tile receives the first returned album and a new "add photo" tile is appended after it.
     */
    private void uploadAlbumPhoto(String filePath, String beautyPath) {
        Album album = albumView.getmAlbum();
        int pid = album.getAlbum_id();
        if (pid > 0 && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            request.uploadAlbumImage(anchorId, pid, file, new AlbumListCallback() {
                @Override
                protected void onRealSuccess(AlbumList list) {
                    List<Album> albums = list.getData();
                    hideProgressDialog();
                    if (list != null) {
                        int count = list.getCount();
                        if (isSelf) {
                            albumCountText.setText(getString(R.string.my_num_of_arburms, count));
                        } else {
                            albumCountText.setText(getString(R.string.num_of_arburms, count));
                        }
                        Album newAlbum = albums.get(0);
                        albumView.setmAlbum(newAlbum);
                        addAlbumView(true, null);
                    }
                }
            });
        } else {
            hideProgressDialog();
        }
    }


    /**
     * Deletes by the album id of the tile chosen through setAlbumView; a non-positive id only
     * hides the dialog. On success only the count text is refreshed from the response's count.
     */
    private void deleteAlbumPhoto() {
        Album album = albumView.getmAlbum();
        int pid = album.getAlbum_id();
        if (pid > 0) {
            request.deleteAlbumImage(anchorId, pid, new AlbumDeleteCallback() {
                @Override
                protected void onRealSuccess(AlbumDeleteResult albumDeleteResult) {
                    hideProgressDialog();
                    int count = albumDeleteResult.getCount();
                    if (isSelf) {
                        albumCountText.setText(getString(R.string.my_num_of_arburms, count));
                    } else {
                        albumCountText.setText(getString(R.string.num_of_arburms, count));
                    }
                }
            });
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Handles giftTabGroup only, because navigationGroup has its own listener. The rank layout is
     * visible only while star-of-anchor is checked, and a running refresh is ended so the spinner
     * stops after the switch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
            giftRankLayout.setVisibility(View.VISIBLE);
        } else {
            giftRankLayout.setVisibility(View.GONE);
        }
        refreshTabs();
        if (recyclerView.isRefreshing()) {
            recyclerView.refreshComplete();
        }
    }

    /**
     * A new dialog is built on each call and stored so dismissMenuDialog can close it after any
     * menu action. The flags add the optional report and block items.
     */
    private void showMenuDialog(boolean isMine, boolean showReport, boolean showBlock) {
        menuDialog = new MenuDialog(mContext, isMine);
        menuDialog.setMenuListener(this);
        if (showReport) {
            menuDialog.showReportItem();
        }
        if (showBlock) {
            menuDialog.showBlockItem();
        }
        menuDialog.show();
    }

    /**
     * The menu is closed first. anchorInfo wins over anchorUser. Ownership is checked by comparing
     * anchorInfo's string uid with the logged-in uid turned into a string, so "1024" matches uid
     * 1024; anchorUser's uid is compared as an int. With neither loaded nothing is shared.
     */
    @Override
    public void share() {
        dismissMenuDialog();
        if (anchorInfo != null) {
            User user = UserManager.getInstance(this).getUser();
            boolean isMine = user != null && anchorInfo.getUid().equals(String.valueOf(user.getUid()));
            ShareUtils.share(this, anchorInfo.getNick(), anchorInfo.getHead_image_url(), anchorInfo.getShare_url(), isMine);
        } else if (anchorUser != null) {
            User user = UserManager.getInstance(this).getUser();
            boolean isMine = user != null && anchorUser.getUid() == user.getUid();
            ShareUtils.share(this, anchorUser.getNick(), anchorUser.getHead_image_url(), anchorUser.getShare_url(), isMine);
        }
    }

    /**
     * Records where the next picked image goes, then opens the owner's menu with the report item
     * and without the block item.
     */
    public void setAlbumUploadMode(boolean upload) {
        uploadToAlbum = upload;
        showMenuDialog(true, true, false);
    }

    /**
     * Remembers the tile for later upload or delete, then opens the owner's menu with neither
     * optional item.
     */
    public void setAlbumView(AlbumItemView view, boolean toAlbum) {
        albumView = view;
        uploadToAlbum = toAlbum;
        showMenuDialog(true, false, false);
    }

    /**
     * The chosen image's Uri comes back in onActivityResult under requestPickImage.
     */
    @Override
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestPickImage); // 相册
        dismissMenuDialog();
    }

    private void dismissMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    /**
     * Inserts an empty MediaStore image row titled with the current time and asks the camera to
     * write into it. The Uri is kept in captureUri because onActivityResult may get no data Uri
     * back for the capture.
     */
    @Override
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = dateFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, time);
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, requestTakePhoto);
        dismissMenuDialog();
    }

    /**
     * The progress dialog shown here is hidden by deleteAlbumPhoto on both its branches.
     */
    @Override
    public void deleteAlbum() {
        dismissMenuDialog();
        showProgressDialog();
        deleteAlbumPhoto();
    }

    /**
     * Only RESULT_OK results are handled. For a pick or a photo, the data Uri is used when
     * present, otherwise captureUri from an earlier takePhoto, whichever request produced the
     * result. The Uri is resolved to a file path through the MediaStore DATA column; only a
     * non-empty path shows the progress dialog and starts the upload chosen by uploadToAlbum.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestPickImage || requestCode == requestTakePhoto) {
                Uri uri = null;
                String filePath = null;
                if (data != null) {
                    uri = data.getData();
                }
                if (uri == null) {
                    uri = captureUri;
                }
                LogUtils.w("onActivityResult uri == " + uri);
                if (uri != null) {
                    Cursor cursor = null;
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri, proj, null,
                            null, null);
                    try {
                        if (cursor != null) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        }
                    } catch (Exception e) {
                        // no readable file path, nothing is uploaded
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        String beautyPath = Uri.fromFile(new File(filePath)).toString();
                        showProgressDialog();
                        if (uploadToAlbum) {
                            uploadAlbumPhoto(filePath, beautyPath);
                        } else {
                            uploadAvatar(filePath);
                        }
                    }
                }
            } else if (requestCode == requestRefresh) {
                loadAnchorInfo();
            }
        }
    }

    /**
     * Opens the report screen for this anchor with reportType, then closes the menu.
     */
    @Override
    public void reportAnchor() {
        ReportActivity.start(this, anchorId, reportType);
        dismissMenuDialog();
    }

    public void showAlbum(Album album) {
        if (album != null) {
            album.getImage_url();
        } else {
            LogUtils.w("the album is null, so no big photo to show");
        }
    }

    /**
     * Prompt confirmation handler: while the login prompt is showing it opens the login screen and
     * dismisses that prompt; otherwise it treats the confirmation as an unfollow and dismisses
     * confirmDialog, with simpleCallback applying pendingState on success.
     */
    @Override
    public void followOrLogin() {
        if (loginPromptDialog != null && loginPromptDialog.isShowing()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            loginPromptDialog.dismiss();
        } else {
            request.unfollow(currentUid, requestUid, simpleCallback);
            confirmDialog.dismiss();
        }
    }

    /**
     * Maps the current follow code to the code expected after a toggle: 1 gives 3, 3 gives 1, 2
     * gives 4, 4 gives 2, and any other value gives 5. For example, following from code 3 sets
     * pendingState 1, which setFollowState shows as "already followed".
     */
    public int getFollowType() {
        return followState == 1 ? 3 : (followState == 3 ? 1 : (followState == 2 ? 4 : (followState == 4 ? 2 : 5)));
    }
}
