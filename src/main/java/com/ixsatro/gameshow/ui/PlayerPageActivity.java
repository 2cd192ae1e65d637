/*
 * Shows a user's or anchor's personal page: a header with avatar, name, level, tags and follow or
 * enter-room buttons, an info section with rooms, notice, album strip and counts, and a
 * pull-to-refresh list whose adapter shows videos or gift rankings depending on the selected tab.
 * start() packs the anchor id and uid into the Intent, onCreate builds both header views inside
 * setupRecycler, and then it switches to own-page mode when the logged-in uid matches. loadData
 * picks between plain user info and anchor info by anchorId, and the page counters with currentTab
 * decide whether a result replaces the list or is appended to it. Photo changes run from the
 * dialog listener methods through startActivityForResult to onActivityResult, which resolves a
 * file path and uploads it as an avatar or an album image.
 */
package com.ixsatro.gameshow.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldato.common.utils.LogUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.view.AnchorPhotoDialog;
import com.ixsatro.common.view.IntegralLevelView;
import com.ixsatro.common.view.TextViewStretch;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.activity.ShowBigImageAcitivity;
import com.ixsatro.dashen.view.ShowBigAvatarDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.view.AlbumItemView;
import com.ixsatro.gameshow.view.NavigationTabs;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.video.adapter.PlayerVideoRecyclerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 主播个人空间页面
 */
public class PlayerPageActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AnchorPhotoDialog.AnchorPhotoListener {
	/**
	 * Intent extra keys written by start() and read back in onCreate, so the two sides must use
	 * the same constants.
	 */
	private static final String EXTRA_ANCHOR_ID = "anchor_id";
	private static final String EXTRA_UID = "uid";
	/**
	 * Report category that onReport passes to ReportActivity together with anchorId.
	 */
	private static final int REPORT_TYPE = 6;
	/**
	 * Request codes that onActivityResult dispatches on, so each one must stay distinct.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_CAPTURE_IMAGE = 2;
	private static final int REQUEST_REFRESH = 3;
	private static final int REQUEST_LOGIN_TO_FOLLOW = 4;
	YRecyclerView recyclerView;
	PlayerVideoRecyclerAdapter videoAdapter;
	private LinearLayout diliverView;

	private View headerView;
	private LinearLayout anchorHeader;
	private ImageButton backButton, moreButton, shareButton;
	private LinearLayout followOrEnter, followLayout;
	private TextView followText, enterRoomText;
	IntegralLevelView integralLevelView;
	private LinearLayout userWealth;
	TextView xdText, ybText;
	ImageView userIcon;
	TextView anchorName;
	private ImageView firstAchieve, secondAchieve;
	TextViewStretch signatureText;
	TextView followCountText;
	private TextView firstAttrText, lastAttrText;
	/**
	 * Fallback source for the avatar, sharing and the enter-room share action whenever anchorInfo
	 * is null.
	 */
	User otherUser;
	private AnchorPhotoDialog shareDialog;
	/**
	 * True only when someone is logged in and their uid equals the page's uid; it switches labels
	 * to the "my" wording and enables long-press on album tiles.
	 */
	boolean isMyPage;
	int loadFlag;

	/**
	 * Chooses in onActivityResult between editing an album image (true) and uploading the avatar
	 * (false); applyTranslucentFlag and selectAlbumView set it before the photo dialog opens.
	 */
	private boolean isAlbumUpload;
	/**
	 * currentAlbumView is the tile that edit and delete act on, and uploadAlbumImage and
	 * deleteAlbum dereference it, so selectAlbumView must have run first; newAlbumView holds the
	 * add tile made by addAlbumView.
	 */
	AlbumItemView currentAlbumView, newAlbumView;
	int albumIndex;
	/**
	 * MediaStore row created before the camera starts; onActivityResult falls back to it when the
	 * returned Intent carries no data URI.
	 */
	private Uri cameraImageUri;
	/**
	 * showBigImage opens the viewer at indexOf(url) in this list, which is -1 when the URL is
	 * absent.
	 */
	ArrayList<String> imageUrls;

	ResultCallback<SimpleResult> followCallback;
	private Callback<VideoResultList> videoCallback;

	LinearLayoutManager layoutManager;

	private LinearLayout albumLayout;

	private View infoHeaderView;

	private TextView roomsText;
	TextView noticeText;
	private LinearLayout albumContainer;
	TextView albumText;
	private HorizontalScrollView albumScroll;
	private TextView noAlbumText;
	LinearLayout albumList;

	private RadioButton giftRadio;
	private LinearLayout giftLayout;
	TextView videosText;
	private RadioGroup navigationGroup;
	private TextView emptyText;
	private LinearLayout personInfoLayout;
	private LinearLayout giftRankLayout;
	private LinearLayout weekLayout, totalLayout;
	TextView weekText;
	private TextView totalText;
	RadioGroup giftTabGroup;

	/**
	 * Page owner's uid from the Intent, 0 if missing; loadVideos replaces a value of 0 or below
	 * with the logged-in uid.
	 */
	int visitorUid;

	private UserController userManager;

	/**
	 * -1 when launched through startWithUid, 0 when the extra is missing, and otherwise the anchor
	 * whose info, albums and ranks are requested.
	 */
	int anchorId;

	/**
	 * Logged-in uid, or 0 when nobody is logged in; it is set in setupRecycler and again after a
	 * login result.
	 */
	int myUid;

	AnchorInfo anchorInfo;

	/**
	 * Four parallel arrays: index 0 is the home-page tab and index 1 is the gift tab, and onClick
	 * recognises tab clicks by comparing the view id with tabIds[0] and tabIds[1].
	 */
	private final int[] tabIcons = { R.drawable.icon_home_page,
			R.drawable.icon_gift };
	private final int[] tabBackgrounds = { R.drawable.line_bg_home_shape,
			R.drawable.line_bg_gift_shape };
	private final int[] tabTitles = { R.string.anchor_home_page,
			R.string.anchor_gift };
	private final int[] tabIds = { R.id.navigation_bar_1,
			R.id.navigation_bar_2 };
	/**
	 * A page counter of 0 means first page, so results replace the list and finish
	 * pull-to-refresh; any other value appends and finishes load-more. currentTab picks the
	 * counter and is also the type passed to getUserVideos.
	 */
	int rankPage = 0;
	int tab3Page = 0;
	int tab2Page = 0;
	int tab1Page = 0;
	int currentTab = 3;
	/**
	 * When true, loadVideos requests playmates instead of the user's videos.
	 */
	private boolean isFollowMode = false;
	/**
	 * 0 for the home-page tab and 1 for the gift tab; it selects the empty-hint wording.
	 */
	int currentSection = 0;
	/**
	 * Decides what the album header toggles: the no-album text when true, or the horizontal strip
	 * of tiles when false.
	 */
	boolean showingNoAlbum = true;
	/**
	 * Follow relation code; 1 and 4 count as already followed for the button text and the unfollow
	 * confirmation, and getShareType maps every value.
	 */
	private int focusState = 0;

	/**
	 * Opens the page; an anchorId of -1 (see startWithUid) makes loadData load only user info.
	 */
	public static void start(Context context, int anchorId, int uid) {
		Intent intent = new Intent(context, PlayerPageActivity.class);
		intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	public static void startWithUid(Context context, int uid) {
		start(context, -1, uid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_page1);
		recyclerView = (YRecyclerView) findViewById(R.id.yrv_player);
		diliverView = (LinearLayout) findViewById(R.id.diliver_view);
		giftTabGroup = (RadioGroup) findViewById(R.id.rg_gift_tab);
		giftTabGroup.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		// Missing extras read as 0, which loadData treats as a user page with the anchor-only
		// views hidden.
		anchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
		visitorUid = intent.getIntExtra(EXTRA_UID, 0);
		LogUtils.d("PlayerPageActivity", "mUid=" + visitorUid);
		userManager = UserController.getInstance(context);
		setupRecycler();
		if (myUid != 0 && myUid == visitorUid) {
			shareButton.setVisibility(View.VISIBLE);
			followOrEnter.setVisibility(View.GONE);
			userWealth.setVisibility(View.VISIBLE);
			isMyPage = true;
			albumText.setText("我的相册（0）");
			videosText.setText("我的视频（0）");
			giftRadio.setText("我的礼物");
		} else {
			userWealth.setVisibility(View.GONE);
			followOrEnter.setVisibility(View.VISIBLE);
			isMyPage = false;
		}
		// Callbacks are created before showRefreshing starts the first refresh, so videoCallback
		// and followCallback exist before any load begins.
		initCallbacks();
		recyclerView.setOnRefreshListener(new PlayerRefreshListener(this));
		recyclerView.showRefreshing();
	}

	/**
	 * Reads myUid first, then adds the top header and the info section as recycler headers in that
	 * order, and sets the adapter last; the empty hint, gift rank row and divider start hidden to
	 * match the home tab.
	 */
	private void setupRecycler() {
		User user = userManager.getUser();
		if (user != null) {
			myUid = user.getUid();
		}
		layoutManager = new LinearLayoutManager(context);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(7);
		headerView = createHeaderView();
		recyclerView.addHeaderView(headerView);
		infoHeaderView = createInfoView();
		infoHeaderView.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		recyclerView.addHeaderView(infoHeaderView);
		emptyText.setVisibility(View.GONE);
		giftRankLayout.setVisibility(View.GONE);
		diliverView.setVisibility(View.GONE);
		videoAdapter = new PlayerVideoRecyclerAdapter(context);
		recyclerView.setAdapter(videoAdapter);
	}

	/**
	 * Inflates the top header, binds its views and routes their clicks to this activity's onClick.
	 * NavigationTabs builds the two tabs from the parallel arrays with tab 1 selected, and its
	 * clicks also reach onClick, where they fall into the final branch matched by view id.
	 */
	private View createHeaderView() {
		View view = getLayoutInflater().inflate(R.layout.player_page_header1,
				null, false);
		anchorHeader = (LinearLayout) view.findViewById(R.id.ll_anchor_header);
		backButton = (ImageButton) view.findViewById(R.id.ibtn_back);
		moreButton = (ImageButton) view.findViewById(R.id.ibtn_more);
		shareButton = (ImageButton) view.findViewById(R.id.ibtn_share);

		followOrEnter = (LinearLayout) view
				.findViewById(R.id.ll_follow_or_enter);
		followLayout = (LinearLayout) view.findViewById(R.id.ll_follow);
		followText = (TextView) view.findViewById(R.id.tv_follow);
		enterRoomText = (TextView) view.findViewById(R.id.tv_enter_room);
		integralLevelView = (IntegralLevelView) view
				.findViewById(R.id.view_integral_level);

		userWealth = (LinearLayout) view.findViewById(R.id.ll_user_wealth);
		xdText = (TextView) view.findViewById(R.id.tv_xd);
		ybText = (TextView) view.findViewById(R.id.tv_yb);

		userIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
		userIcon.setOnClickListener(this);
		anchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
		firstAchieve = (ImageView) view.findViewById(R.id.iv_first_achieve);
		secondAchieve = (ImageView) view.findViewById(R.id.iv_second_achieve);
		signatureText = (TextViewStretch) view
				.findViewById(R.id.tv_anchor_signature);
		signatureText.setTextGravity(true);

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		enterRoomText.setOnClickListener(this);

		followCountText = (TextView) view.findViewById(R.id.tv_num_of_follow);
		firstAttrText = (TextView) view.findViewById(R.id.tv_anchor_first_attr);
		lastAttrText = (TextView) view.findViewById(R.id.tv_anchor_last_attr);

		NavigationTabs navigationTabs = new NavigationTabs(
				context, tabIcons, tabBackgrounds, tabTitles, tabIds,
				R.id.navigation_bar_1);
		navigationTabs.setOnTabClickListener(this);
		albumLayout = navigationTabs.getTabLayout();
		anchorHeader.addView(albumLayout);
		return view;
	}

	/**
	 * Builds the info section: rooms, notice, album strip, video count, the week and total rank
	 * switch and the empty hint. The week option starts selected, and onCheckedChanged and the
	 * gift tab branch read weekText.isSelected() to choose adapter index 1 or 2.
	 */
	private View createInfoView() {
		View view = getLayoutInflater().inflate(
				R.layout.player_page_info_layout, null, false);

		roomsText = (TextView) view.findViewById(R.id.ll_rooms);
		// Room count stays blank until showRoomCount fills it.
		roomsText.setText(getString(R.string.anchor_rooms, ""));

		noticeText = (TextView) view.findViewById(R.id.anchor_notice);
		noticeText.setText(getString(R.string.anchor_notice, "暂无公告"));

		albumContainer = (LinearLayout) view.findViewById(R.id.ll_anchor_arburm);
		albumText = (TextView) view.findViewById(R.id.tv_anchor_arburm);

		albumText.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (isMyPage) {
			albumText.setText(getString(R.string.my_num_of_arburms, 0));
		} else {
			albumText.setText(getString(R.string.num_of_arburms, 0));
		}

		albumText.setOnClickListener(this);
		albumScroll = (HorizontalScrollView) view.findViewById(R.id.hsv_arburm);
		noAlbumText = (TextView) view.findViewById(R.id.tv_no_album);
		albumList = (LinearLayout) view.findViewById(R.id.ll_arburm);

		giftRadio = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
		videosText = (TextView) view.findViewById(R.id.tv_anchor_videos);
		if (isMyPage) {
			videosText.setText(String.format(
					getString(R.string.my_num_of_videos), 0));
		} else {
			videosText.setText(String.format(getString(R.string.num_of_videos),
					0));
		}
		
		personInfoLayout = (LinearLayout) view.findViewById(R.id.person_info);
		navigationGroup = (RadioGroup) view.findViewById(R.id.rg_navigation);
		navigationGroup.setOnCheckedChangeListener(new NavigationCheckedListener(this));
		giftRankLayout = (LinearLayout) view.findViewById(R.id.ll_gift_rank);
		weekLayout = (LinearLayout) view.findViewById(R.id.ll_week_of_anchor);
		totalLayout = (LinearLayout) view.findViewById(R.id.ll_total_of_anchor);
		weekLayout.setOnClickListener(this);
		totalLayout.setOnClickListener(this);
		weekText = (TextView) view.findViewById(R.id.tv_week_of_anchor);
		totalText = (TextView) view.findViewById(R.id.tv_total_of_anchor);
		weekLayout.setSelected(true);
		weekText.setSelected(true);
		emptyText = (TextView) view.findViewById(R.id.tv_empty);

		return view;
	}

	private void initCallbacks() {
		videoCallback = new VideoListCallback(this);

		followCallback = new FollowCallback(this);
	}

	/**
	 * -1 loads user info only; 0 also hides the anchor-only views; a positive id hides the more
	 * button on one's own page and requests follow state and anchor info, both through
	 * getAnchorInfo but with different uids and callbacks.
	 */
	final void loadData() {
		if (anchorId == -1) {
			loadVisitorInfo();
		} else if (anchorId == 0) {
			loadVisitorInfo();
			hideAnchorViews();
		} else {
			if (myUid != 0 && myUid == visitorUid) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
			loadFollowState();

			loadAnchorInfo();
		}
	}

	/**
	 * Turns the enter-room button into a share button; onClick's enterRoomText branch shares
	 * whenever anchorInfo is null and otherUser is set.
	 */
	final void hideAnchorViews() {
		enterRoomText.setEnabled(true);
		enterRoomText.setText(R.string.share);
		moreButton.setVisibility(View.GONE);
		albumLayout.setVisibility(View.GONE);
		roomsText.setVisibility(View.GONE);
		noticeText.setVisibility(View.GONE);
		albumContainer.setVisibility(View.GONE);
		noAlbumText.setVisibility(View.GONE);
	}

	/**
	 * A page counter of 0 ends pull-to-refresh and any other value ends load-more; a currentTab
	 * outside 1 to 3 ends neither.
	 */
	final void finishRefreshing() {
		switch (currentTab) {
		case 1:
			if (tab1Page == 0) {
				recyclerView.refreshComplete();
			} else {
				recyclerView.loadMoreComplete();
			}
			break;
		case 2:
			if (tab2Page == 0) {
				recyclerView.refreshComplete();
			} else {
				recyclerView.loadMoreComplete();
			}
			break;
		case 3:
			if (tab3Page == 0) {
				recyclerView.refreshComplete();
			} else {
				recyclerView.loadMoreComplete();
			}
			break;
		}
	}

	/**
	 * A first page replaces the adapter contents and shows or hides the empty hint; later pages
	 * only append. For example, currentTab 3 with tab3Page 2 calls addVideos and leaves the hint
	 * as it is.
	 */
	public void onVideoResult(VideoResultList result) {
		ArrayList<Video> list = result.getList();
		switch (currentTab) {
		case 1:
			if (tab1Page == 0) {
				if (result.isEmpty()) {
					showEmptyHint();
				} else {
					hideEmptyHint();
				}
				videoAdapter.setVideos(list);
			} else {
				videoAdapter.addVideos(list);
			}
			break;
		case 2:
			if (tab2Page == 0) {
				if (result.isEmpty()) {
					showEmptyHint();
				} else {
					hideEmptyHint();
				}
				videoAdapter.setVideos(list);
			} else {
				videoAdapter.addVideos(list);
			}
			break;
		case 3:
			if (tab3Page == 0) {
				if (result.isEmpty()) {
					showEmptyHint();
				} else {
					hideEmptyHint();
				}
				videoAdapter.setVideos(list);
			} else {
				videoAdapter.addVideos(list);
			}
			break;
		}
	}

	/**
	 * The text depends on currentSection: 0 means no videos, any other value means no gifts.
	 */
	final void showEmptyHint() {
		emptyText.setVisibility(View.VISIBLE);
		if (currentSection == 0) {
			emptyText.setText("暂未上传任何视频哦~");
		} else {
			emptyText.setText("主播还没收到过礼物哦~");
		}
	}

	final void hideEmptyHint() {
		emptyText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backButton) {
			finish();
		} else if (v == moreButton) {
			// Report is hidden, and share is offered only when anchorInfo is null.
			showShareDialog(false, false, anchorInfo == null);
		} else if (v == shareButton) {
			onShare();
		} else if (v == userIcon) {
			if (null != anchorInfo) {
				new ShowBigAvatarDialog(this).showAvatar(anchorInfo.getHead_image_url());
			} else if (otherUser != null) {
				new ShowBigAvatarDialog(this).showAvatar(otherUser.getHead_image_url());
			}
		} else if (v == followLayout) {
			// A myUid of 0 means nobody is logged in. The login result comes back as
			// REQUEST_LOGIN_TO_FOLLOW, which refreshes myUid.
			if (myUid == 0) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, REQUEST_LOGIN_TO_FOLLOW);
			} else {
				// States 1 and 4 mean already followed, so the user confirms an unfollow; any
				// other state follows right away with visitorUid as the target.
				if (focusState == 1 || focusState == 4) {
					new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示")
							.setMessage("确定要取消关注么？").setOnConfirmListener(new UnfollowConfirmListener(this)).build()
							.createDialog(context, v, false).show();
				} else {
					httpManager.focusUser(myUid, visitorUid, followCallback);
				}
			}
		} else if (v == enterRoomText) {
			// Enters the live room only when anchor info reports live == 1; otherwise it shares
			// the user page.
			if (anchorInfo != null && anchorInfo.getLive() == 1) {
				LiveInfo liveInfo = buildLiveInfo();
				LiveVideoActivity.start(context, liveInfo);
			} else if (otherUser != null) {
				onShare();
			}
		} else if (v == albumText) {
			// The header's selected state mirrors whether the no-album text or the album strip is
			// currently shown.
			if (showingNoAlbum) {
				if (noAlbumText.getVisibility() == View.VISIBLE) {
					noAlbumText.setVisibility(View.GONE);
					albumText.setSelected(false);
				} else {
					noAlbumText.setVisibility(View.VISIBLE);
					albumText.setSelected(true);
				}
			} else {
				if (albumScroll.getVisibility() == View.VISIBLE) {
					albumScroll.setVisibility(View.GONE);
					albumText.setSelected(false);
				} else {
					albumScroll.setVisibility(View.VISIBLE);
					albumText.setSelected(true);
				}
			}
		} else if (v == weekLayout) {
			// Week and total switch the adapter to index 1 or 2; refreshIfEmpty starts a load only
			// when the adapter holds no items.
			hideEmptyHint();
			videoAdapter.setTabIndex(1);
			weekLayout.setSelected(true);
			totalLayout.setSelected(false);
			weekText.setSelected(true);
			totalText.setSelected(false);
			refreshIfEmpty();
		} else if (v == totalLayout) {
			hideEmptyHint();
			videoAdapter.setTabIndex(2);
			weekLayout.setSelected(false);
			totalLayout.setSelected(true);
			weekText.setSelected(false);
			totalText.setSelected(true);
			refreshIfEmpty();
		} else {
			// Tab branch: resets the recycler, sets index 0 for home, and for gifts chooses 1 or 2
			// by the week or total selection or 3 for the gift list, the same mapping that
			// onCheckedChanged uses.
			hideEmptyHint();
			int id = v.getId();
			recyclerView.reset();
			if (id == tabIds[0]) {
				currentSection = 0;
				videoAdapter.setTabIndex(0);
				personInfoLayout.setVisibility(View.VISIBLE);
				giftRankLayout.setVisibility(View.GONE);
				diliverView.setVisibility(View.GONE);
			} else if (id == tabIds[1]) {
				personInfoLayout.setVisibility(View.GONE);
				diliverView.setVisibility(View.VISIBLE);
				if (giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
					giftRankLayout.setVisibility(View.VISIBLE);
					if (weekText.isSelected()) {
						videoAdapter.setTabIndex(1);
					} else {
						videoAdapter.setTabIndex(2);
					}
				} else {
					giftRankLayout.setVisibility(View.GONE);
					videoAdapter.setTabIndex(3);
				}
				currentSection = 1;
			}
			refreshIfEmpty();
		}
	}

	/**
	 * anchorId serves as both the house id and the anchor id, and the anchor nick fills both nick
	 * and name.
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
	 * isAnchor goes to the dialog, and the two flags hide report and share controls; the dialog
	 * answers through the AnchorPhotoListener methods below, each of which dismisses it.
	 */
	private void showShareDialog(boolean isAnchor, boolean showReport,
			boolean showShare) {
		shareDialog = new AnchorPhotoDialog(context, isAnchor);
		shareDialog.setListener(this);
		if (!showReport) {
			shareDialog.hideReportView();
		}
		if (!showShare) {
			shareDialog.hideShareControls();
		}
		shareDialog.show();
	}

	private void dismissShareDialog() {
		if (null != shareDialog && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	@Override
	public void onShare() {
		dismissShareDialog();
		if (anchorInfo != null) {
			User user = UserController.getInstance(this).getUser();
			boolean isMine = user != null
					&& anchorInfo.getUid().equals(String.valueOf(user.getUid()));
			ShareUtils.openToShareInfo(this, anchorInfo.getNick(),
					anchorInfo.getHead_image_url(), anchorInfo.getShare_url(),
					isMine, false, null, null);
		} else if (otherUser != null) {
			User user = UserController.getInstance(this).getUser();
			boolean isMine = (user != null)
					&& otherUser.getUid() == (user.getUid());
			ShareUtils.openToShareInfo(this, otherUser.getNick(),
					otherUser.getHead_image_url(), otherUser.getShare_url(),
					isMine, false, null, null);
		}
	}

	@Override
	public void onReport() {
		ReportActivity.start(this, anchorId, REPORT_TYPE);
		dismissShareDialog();
	}

	@Override
	public void onAddFromAlbum() {
		// The chosen image comes back to onActivityResult under REQUEST_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
		dismissShareDialog();
	}

	@Override
	public void onAddFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String title = dateFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		cameraImageUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		dismissShareDialog();
	}

	@Override
	public void onDeletePhoto() {
		dismissShareDialog();
		showLoadingDialog();
		deleteAlbum();
	}

	/**
	 * A null user only sets the "not exist" name. Otherwise it fills the fields: sex 0 gets the
	 * girl icon and any other value the boy icon, xd and yb are parsed to ints for shortening,
	 * missing tags become blank, and the avatar is rounded with a 30 dp radius. The header
	 * background loads on a new thread, and the follow button is set last from the focus state.
	 */
	void showUserInfo(User user) {
		if (user == null) {
			anchorName.setText(R.string.user_not_exsit);
		} else {
			anchorName.setText(user.getNick());
			signatureText.setText(user.getSignature());
			followCountText.setText(StringUtils.getShortString(context, user.getF_count()));
			if (isMyPage) {
				videosText.setText(String.format(
						getString(R.string.my_num_of_videos),
						StringUtils.getShortString(context, user.getV_count())));
			} else {
				videosText.setText(String.format(
						getString(R.string.num_of_videos),
						StringUtils.getShortString(context, user.getV_count())));
			}
			if (user.getSex() == 0) {
				anchorName.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(R.drawable.girl_icon),
						null);
			} else {
				anchorName.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(R.drawable.boy_icon),
						null);
			}
			xdText.setText(StringUtils.getShortString(context, StringUtils.toInt(user.getXd())));
			ybText.setText(StringUtils.getShortString(context, StringUtils.toInt(user.getYb())));
			AnchorTag tagOne = user.getTag_one();
			AnchorTag tagTwo = user.getTag_two();
			setTagTexts(tagOne == null ? "" : tagOne.getName(),
					tagTwo == null ? "" : tagTwo.getName());
			if (user.getAnchor() == 1) {
				// The anchor badge is looked up inside the recycler and is only ever made visible
				// here.
				recyclerView.findViewById(R.id.iv_anchor).setVisibility(
						View.VISIBLE);
			}
			integralLevelView.setUserInfo(user.getUser_level(), user.getName_color(),
					user.getStyle(), true, user.getXd());

			String userIconUrl = user.getHead_image_url();
			ImageLoaderHelper.getInstance().displayImage(
					userIconUrl,
					userIcon,
					ImageLoaderHelper.roundedOptions(AndroidUtils.dip2px(context,
							30.0f)));
			new Thread(new HeaderBackgroundLoader(this, userIconUrl)).start();
			updateFocusButton(user.getFocus_user_state());
		}
	}

	/**
	 * Null or empty tag names both show as an empty string.
	 */
	void setTagTexts(String tagOne, String tagTwo) {
		firstAttrText.setText(TextUtils.isEmpty(tagOne) ? "" : tagOne);
		lastAttrText.setText(TextUtils.isEmpty(tagTwo) ? "" : tagTwo);
	}

	/**
	 * Stores the state that onClick and getShareType read later.
	 */
	void updateFocusButton(int focusState) {
		this.focusState = focusState;
		if (focusState == 1 || focusState == 4) {
			followText.setText(R.string.anchor_already_focus);
		} else {
			followText.setText(R.string.anchor_add_focus);
		}
	}

	/**
	 * An empty path closes the waiting dialog instead of uploading; the callback receives the
	 * path.
	 */
	private void uploadAvatar(String img_path) {
		if (!TextUtils.isEmpty(img_path)) {
			File avatar_file = new File(img_path);
			Request.getInstance(context).uploadAnchorAvatar(anchorId, avatar_file, new AvatarUploadCallback(this, img_path));
		} else {
			hideWaitDialog();
		}
	}

	private void loadAnchorInfo() {
		Request.getInstance(context).getAnchorInfo(myUid, anchorId, new AnchorInfoCallback(this));
	}

	/**
	 * isAddButton true builds the add tile and remembers it as newAlbumView; false binds the tile
	 * to album. Tiles are 140 by 105 dp, with margins given in raw pixels, and long-press is
	 * attached only on one's own page.
	 */
	void addAlbumView(boolean isAddButton, Album album) {
		AlbumItemView albumView = new AlbumItemView(
				context, isAddButton);
		if (!isAddButton) {
			albumView.setmAlbum(album);
		} else {
			newAlbumView = albumView;
		}
		LayoutParams layoutParams = new LayoutParams(
				DensityUtils.dpToPx(context, 140f),
				DensityUtils.dpToPx(context, 105f));
		layoutParams.setMargins(10, 24, 10, 20);
		albumList.addView(albumView, layoutParams);
		albumView.setOnClickListener(new AlbumClickListener(this));
		if (isMyPage) {
			albumView.setOnLongClickListener(new AlbumLongClickListener(this));
		}
	}

	private void uploadAlbumImage(String img_path, String uri) {
		// Needs currentAlbumView set; the request is sent only when the album id is positive and
		// the path is not empty.
		int album_id = currentAlbumView.getmAlbum().getAlbum_id();
		if (album_id > 0 && !TextUtils.isEmpty(img_path)) {
			File avatar_file = new File(img_path);
			httpManager.editAnchorAlbum(anchorId, album_id, avatar_file,
					new AlbumUploadCallback(this));
		}
	}

	private void deleteAlbum() {
		// Sends nothing when the selected album's id is 0 or below.
		int album_id = currentAlbumView.getmAlbum().getAlbum_id();
		if (album_id > 0) {
			httpManager.deleteAnchorAlbum(anchorId, album_id, new AlbumDeleteCallback(this));
		}
	}

	/**
	 * Opens the dialog in anchor mode with report shown and share hidden, after recording the
	 * upload target.
	 */
	public void applyTranslucentFlag(boolean isAddButton) {
		this.isAlbumUpload = isAddButton;
		showShareDialog(true, true, false);
	}

	/**
	 * Records the tile so that a later edit or delete applies to it, then opens the dialog without
	 * report or share.
	 */
	public void selectAlbumView(AlbumItemView albumView, boolean isAddButton) {
		this.currentAlbumView = albumView;
		this.isAlbumUpload = isAddButton;
		showShareDialog(true, false, false);
	}

	/**
	 * A null album only logs a warning; otherwise the viewer opens at the album URL's position in
	 * imageUrls.
	 */
	public void showBigImage(Album album) {
		if (album != null) {
			String image_url = album.getImage_url();
			int index = imageUrls.indexOf(image_url);
			ShowBigImageAcitivity.start(context, imageUrls, index);
		} else {
			LogUtils.w("the album is null, so no big photo to show");
		}
	}

	private void loadVisitorInfo() {
		// Sends the page owner's uid and the viewer's uid.
		httpManager.getUserInfo(visitorUid, myUid, new UserInfoCallback(this));
	}

	/**
	 * Colours the last roomCount.length() characters of the formatted tip. For example, a
	 * 9-character tip with count "12" gets the span from 7 to 9, which covers the count only when
	 * the resource places its argument last.
	 */
	void showRoomCount(String roomCount) {
		String tip = getString(R.string.anchor_rooms, roomCount);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(tip);
		int start = tip.length() - roomCount.length();
		int end = tip.length();
		builder.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.color_dashen)), start, end,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		roomsText.setText(builder);
	}

	private void loadFollowState() {
		// Reads the uid fresh from userManager, 0 when logged out, instead of using myUid.
		User user = userManager.getUser();
		int uid = (user == null) ? 0 : user.getUid();
		Request.getInstance(context).getAnchorInfo(uid, anchorId, new FollowStateCallback(this));
	}

	/**
	 * live 0 disables the button with the not-live text; any other value enables it.
	 */
	void updateEnterButton(int live) {
		if (live == 0) {
			enterRoomText.setEnabled(false);
			enterRoomText.setText(R.string.no_living);
		} else {
			enterRoomText.setEnabled(true);
			enterRoomText.setText(R.string.enter_living_room);
		}
	}

	/**
	 * Does blocking network IO, so it runs off the main thread, and results reach views only
	 * through userIcon.post. It crops from (width/3, height/4), with the width capped at 480 and
	 * the height at 270. For example, 1200 by 800 gives a 400 by 270 crop at (400, 200). A null or
	 * zero-size bitmap falls back to the default background.
	 */
	final void loadBackgroundImage(String imageUrl) {
		InputStream is = null;
		if (!TextUtils.isEmpty(imageUrl)) {
			URL url = null;
			try {
				url = new URL(imageUrl);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} catch (Throwable ignore) {
					is.close();
					is = url.openConnection().getInputStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					try {
						bitmap = BitmapFactory.decodeStream(is, null, options);
					} catch (OutOfMemoryError oom) {
						bitmap = null;
					}
				}

				if (bitmap == null) {
					showDefaultBackground();
				} else {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					if (width == 0 || height == 0) {
						showDefaultBackground();
					} else {
						// 取图片中间一块作为头部背景
						int contetnWidth = width / 3;
						int contetnHeight = height / 2;
						if (contetnWidth > 480) {
							contetnWidth = 480;
						}
						if (contetnHeight > 270) {
							contetnHeight = 270;
						}
						Bitmap contentImage = Bitmap.createBitmap(bitmap,
								width / 3, height / 4, contetnWidth,
								contetnHeight);
						// The full image is recycled once the crop exists, and only the crop is
						// posted.
						bitmap.recycle();
						userIcon.post(new HeaderBackgroundSetter(this, contentImage));
					}
				}
			} catch (IOException e) {
				LogUtils.e("returnBitMap e == " + e.toString());
				showDefaultBackground();
			} finally {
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
	 * Reached through the posted setter runnables, so it runs on the main thread.
	 */
	public void setHeaderBackground(Drawable drawable) {
		anchorHeader.setBackgroundDrawable(drawable);
	}

	final void showDefaultBackground() {
		// Posting through userIcon lets this be called from the download thread.
		userIcon.post(new DefaultBackgroundSetter(this));
	}

	final void loadVideos() {
		// A visitorUid of 0 or below is replaced with the logged-in uid for good; with nobody
		// logged in it stays as it was.
		if (visitorUid <= 0) {
			User user = userManager.getUser();
			if (user != null) {
				visitorUid = user.getUid();
			}
		}
		// Follow mode always asks for page 0. Otherwise the tab value is sent with its counter,
		// and any tab other than 1 or 2 uses tab3Page.
		if (isFollowMode) {
			httpManager.getPlaymates(visitorUid, 0, videoCallback);
		} else if (currentTab == 1) {
			httpManager.getUserVideos(visitorUid, currentTab, tab1Page,
					videoCallback);
		} else if (currentTab == 2) {
			httpManager.getUserVideos(visitorUid, currentTab, tab2Page,
					videoCallback);
		} else {
			httpManager.getUserVideos(visitorUid, currentTab, tab3Page,
					videoCallback);
		}
	}

	final void loadAlbums() {
		httpManager.getAlbumList(anchorId, new AlbumListCallback(this));
	}

	final void loadWeekRank() {
		httpManager.getWeekGuardianStars(anchorId, new WeekRankCallback(this));
	}

	final void loadGiftRank() {
		Request.getInstance(context).getAnchorGifts(anchorId, 0, new GiftRankCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 上传头像或相册照片
			String img_path = null;
			// Both pick and capture end here. A null Intent or null data URI means the capture case, which uses
			// cameraImageUri. A URI with no scheme or with the file scheme is used as a path
			// directly. A content URI is resolved through its DATA column. An empty path stops the
			// flow before showLoading, so no upload starts.
			if (requestCode == REQUEST_PICK_IMAGE
					|| requestCode == REQUEST_CAPTURE_IMAGE) {
				Uri uri = null;
				if (null != data) {// 相册
					uri = data.getData();
				}
				if (uri == null) {
					uri = cameraImageUri;
				}
				LogUtils.w("onActivityResult uri == " + uri);
				if (uri != null) {
					String scheme = uri.getScheme();
					if (TextUtils.isEmpty(scheme)) {
						// 文件路径
						img_path = uri.getPath();
					} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
						// File scheme
						img_path = uri.getPath();
					} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
						// Content scheme
						String[] filePathColumn = { MediaStore.MediaColumns.DATA };
						Cursor cursor = getContentResolver().query(uri,
								filePathColumn, null, null, null);
						if (cursor != null) {
							try {
								int columnIndex = cursor
										.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
								cursor.moveToFirst();
								img_path = cursor.getString(columnIndex);
							} catch (Exception e) {
								LogUtils.e(LogUtils.getStackTraceString(e));
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					}
					if (TextUtils.isEmpty(img_path)) {
						LogUtils.d("img_path is null");
					} else {
						// A file URI is built here, but only the album upload receives it.
						String img_uri = Uri.fromFile(new File(img_path))
								.toString();
						showLoadingDialog();
						if (isAlbumUpload) {
							uploadAlbumImage(img_path, img_uri);
						} else {
							uploadAvatar(img_path);
						}
					}
				}
			} else if (requestCode == REQUEST_REFRESH) {
				// REQUEST_REFRESH only reloads the follow state.
				loadFollowState();
			} else if (requestCode == REQUEST_LOGIN_TO_FOLLOW) {
				User user = userManager.getUser();
				if (user != null) {
					myUid = user.getUid();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hideEmptyHint();
		recyclerView.reset();
		if (giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
			giftRankLayout.setVisibility(View.VISIBLE);
			if (weekText.isSelected()) {
				videoAdapter.setTabIndex(1);
			} else {
				videoAdapter.setTabIndex(2);
			}
		} else {
			giftRankLayout.setVisibility(View.GONE);
			videoAdapter.setTabIndex(3);
		}
		refreshIfEmpty();
	}

	/**
	 * Starts a refresh only when the adapter shows no items, so switching back to a filled list
	 * does not reload it.
	 */
	void refreshIfEmpty() {
		if (videoAdapter.getItemCount() == 0) {
			recyclerView.showRefreshing();
		}
	}
	
	/**
	 * Maps the follow state to a share type: 1 to 3, 3 to 1, 2 to 4, 4 to 2, and any other value
	 * to 5.
	 */
	public int getShareType() {
		if (focusState == 1) {
			return 3;
		} else if (focusState == 3) {
			return 1;
		} else if (focusState == 2) {
			return 4;
		} else if (focusState == 4) {
			return 2;
		} else {
			return 5;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the recycler's resources after the base class has cleaned up.
		super.onDestroy();
		if (recyclerView != null) {
			recyclerView.destroy();
		}
	}
}
