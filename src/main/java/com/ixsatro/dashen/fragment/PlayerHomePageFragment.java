/*
 * Shows a user's or anchor's home page as a pull-to-refresh list of cloud videos, topped by a
 * header with the live-room number, notice, live status, video count and a horizontal photo album.
 * The list is paged through the page field and is fetched again from page 0 on refresh or when a
 * sort radio button changes. Once the header scrolls away, a floating copy of the video count and
 * sort buttons appears, and the two radio groups are kept checked alike. Header views are filled
 * from anchorInfo, user and anchorId, which callers set through setters, and the album row is
 * requested when the header is built. On one's own page, album photos can be added from the
 * gallery or camera, replaced or deleted through a photo dialog, and the chosen image comes back
 * through onActivityResult to be uploaded.
 */
package com.ixsatro.dashen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumListResult;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.model.AlbumInfo;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ErrorLogUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AnchorPhotoDialog;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.TextViewNoticeStretch;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.activity.ShowBigImageAcitivity;
import com.ixsatro.dashen.view.AlbumImageView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.video.adapter.VideoRecyclerAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the click, radio-change and photo-dialog listener interfaces itself, so one instance
 * receives header taps, sort changes and dialog choices and routes them to the methods below.
 */
public class PlayerHomePageFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener,
		AnchorPhotoDialog.AnchorPhotoListener {
	/**
	 * 1分类2地区3热门4其他(Default=2)
	 */
	private static final int SORT_DISTRACTION = 1;
	private static final int SORT_AREA = 2;
	private static final int SORT_HOT = 3;
	private static final int SORT_OTHER = 4;
	private Context context;
	protected OffsetListener offsetListener;
	private YRecyclerView recyclerView;

	private int uid;
	private boolean isUser;
	/**
	 * Starts at SORT_AREA and is changed only by onCheckedChanged; its value is sent unchanged
	 * with every page request.
	 */
	private int sortType = SORT_AREA;
	/**
	 * Zero-based page of the video list: reset to 0 by refresh and sort change, raised by load
	 * more, and stepped back when a load fails so the same page is asked for again.
	 */
	private int page = 0;
	/**
	 * At or below zero hides the anchor-only header parts; it is also the id used for the album
	 * list, upload, delete and the live room.
	 */
	private int anchorId;// 主播id
	private View suspendHead; // 悬浮布局
	private TextView suspendVideoCount; // 悬浮视频数量
	private RadioGroup suspendNavGroup; // 悬浮分类
	/**
	 * Last checked sort button id, shared by both groups; onCheckedChanged drops an event whose id
	 * equals it, which stops the echo from checking the twin button back and forth.
	 */
	private int checkedNavId; // 保存选择的按钮Id

	private AnchorInfo anchorInfo;
	private User user;

	// 主播介绍
	private TextViewNoticeStretch noticeText;

	private RadioButton navRadio;
	private RadioGroup navGroup; // 切换按钮数组

	// 视频总数量
	private TextView videoCountText;

	// 视频
	private VideoRecyclerAdapter videoAdapter;

	/**
	 * Keeps the activity as the context used for inflating, API calls and toasts; it is set before
	 * onCreateView reads it.
	 */
	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * Puts isUser and uid in the arguments bundle that onCreateView reads back; uid selects whose
	 * videos are loaded.
	 */
	public static PlayerHomePageFragment newInstance(boolean isUser, int uid) {
		PlayerHomePageFragment fragment = new PlayerHomePageFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isUser", isUser);
		bundle.putInt("uid", uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Works before or after the view exists: the listener is stored for onCreateView to pass on,
	 * and is also handed to the list at once if it is already built. Returns this so calls can be
	 * chained.
	 */
	public PlayerHomePageFragment setOffsetListener(OffsetListener offsetListener) {
		this.offsetListener = offsetListener;
		if (recyclerView != null)
			recyclerView.setOffsetListener(offsetListener);
		return this;
	}

	/** 直播间布局 */
	private View liveRoomLayout;

	/** 直播间 */
	private TextView roomsText;

	/** 状态 */
	private TextView liveStatusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_page_info_layout2, null, false);

		// Reads the bundle built by newInstance; isUser falls back to false and uid to 0 when a
		// key is absent.
		isUser = getArguments().getBoolean("isUser", false);
		uid = getArguments().getInt("uid");

		// The floating views must be found before createHeaderView runs, because that method
		// writes the floating count and wires the floating radio group.
		suspendHead = view.findViewById(R.id.player_page_info_head_suspend);
		suspendVideoCount = (TextView) view.findViewById(R.id.suspend_tv_anchor_videos);
		suspendNavGroup = (RadioGroup) view.findViewById(R.id.suspend_rg_navigation);

		recyclerView = (YRecyclerView) view.findViewById(R.id.yv_home_list);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		recyclerView.setOffsetListener(offsetListener);
		recyclerView.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onRefresh() {
				// Starting again at page 0 makes updateVideoList replace the adapter contents
				// instead of appending to them.
				page = 0;
				loadVideos();
			}

			@Override
			public void onLoadMore() {
				// Page is raised before the request; a failed request steps it back in the
				// callback.
				page++;
				loadVideos();
			}
		});

		// The header goes in before the adapter; the scroll listener below treats a first visible
		// position of 1 or more as the header having scrolled away.
		recyclerView.addHeaderView(createHeaderView());
		recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getActivity(), 10.0F)));
		videoAdapter = new VideoRecyclerAdapter(context);
		videoAdapter.setMode(1);
		recyclerView.setAdapter(videoAdapter);
		recyclerView.refreshDelayed();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
				// Position 0 still on screen means the header's own buttons are visible, so the
				// floating copy is hidden; from position 1 onward the copy is shown.
				if (layout.findFirstVisibleItemPosition() >= 1) {
					suspendHead.setVisibility(View.VISIBLE);
				} else {
					suspendHead.setVisibility(View.GONE);
				}
			}
		});
		return view;
	}

	/** 相册 */
	private LinearLayout albumSection;

	/** 相册数 */
	private TextView albumCountText;

	/** 拖动相册水平滚动视图 */
	private HorizontalScrollView albumScroll;

	/** 没有相册数 */
	private TextView noAlbumText;

	/** 相册图片 */
	private LinearLayout albumContainer;

	/** 相册分隔线 */
	private View driverView;

	/** 所有相册图片URL集合（用来传递点击放大图片的列表） */
	private ArrayList<String> imageUrls;

	/** 相册总数 */
	private int albumCount;

	/** 相册是否为空 */
	private boolean albumEmpty = true;

	/**
	 * Inflates the header, finds its views, fills placeholders (empty room number, default notice,
	 * counts of 0) and wires the listeners. Then updateAnchorInfoViews fills in whatever info is
	 * already set, and loadAlbums requests the album for the anchorId known at this moment.
	 */
	private View createHeaderView() {
		View headView = LayoutInflater.from(context).inflate(R.layout.player_page_info_head_layout, null);

		liveRoomLayout = headView.findViewById(R.id.live_room_layout);

		roomsText = (TextView) headView.findViewById(R.id.ll_rooms);
		// Placeholder with an empty number; setRoomsText replaces it once anchorInfo is known.
		roomsText.setText(getString(R.string.anchor_rooms, ""));

		liveStatusText = (TextView) headView.findViewById(R.id.live_status);
		liveStatusText.setOnClickListener(this);

		noticeText = (TextViewNoticeStretch) headView.findViewById(R.id.anchor_notice);
		noticeText.setTextGravity(true);
		noticeText.setText(getString(R.string.anchor_notice, "暂无公告"));

		albumSection = (LinearLayout) headView.findViewById(R.id.ll_anchor_arburm);

		driverView = headView.findViewById(R.id.anchor_driver_view);

		albumCountText = (TextView) headView.findViewById(R.id.tv_anchor_arburm);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		albumCountText.setLayoutParams(param);
		// isUser picks the own-page wording over the visitor wording; every count text below
		// follows the same choice.
		if (isUser) {
			albumCountText.setText(getString(R.string.my_num_of_arburms, 0));
		} else {
			albumCountText.setText(getString(R.string.num_of_arburms, 0));
		}
		albumCountText.setOnClickListener(this);

		albumScroll = (HorizontalScrollView) headView.findViewById(R.id.hsv_arburm);

		noAlbumText = (TextView) headView.findViewById(R.id.tv_no_album);

		albumContainer = (LinearLayout) headView.findViewById(R.id.ll_arburm);

		videoCountText = (TextView) headView.findViewById(R.id.tv_anchor_videos);
		if (isUser) {
			videoCountText.setText(String.format(getString(R.string.my_num_of_videos), "0"));
			suspendVideoCount.setText(String.format(getString(R.string.my_num_of_videos), "0"));
		} else {
			videoCountText.setText(String.format(getString(R.string.num_of_videos), "0"));
			suspendVideoCount.setText(String.format(getString(R.string.num_of_videos), "0"));
		}
		navGroup = (RadioGroup) headView.findViewById(R.id.rg_navigation);
		navGroup.setOnCheckedChangeListener(this);
		// Both groups share this listener, and onCheckedChanged copies each choice to the other
		// group.
		suspendNavGroup.setOnCheckedChangeListener(this);

		updateAnchorInfoViews();
		loadAlbums();
		return headView;
	}

	/**
	 * Tapping hot in the header group: the id differs from checkedNavId, so it is stored and the
	 * floating hot button is checked. That calls back here with the same id and is dropped by the
	 * first test. sortType becomes SORT_HOT and the list reloads from page 0. An id outside the
	 * three known buttons keeps the old sortType but still reloads.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId != checkedNavId) {
			checkedNavId = checkedId;
			if (group == navGroup) {
				((RadioButton) suspendNavGroup.findViewById(checkedId)).setChecked(true);
			} else {
				((RadioButton) navGroup.findViewById(checkedId)).setChecked(true);
			}
			if (checkedId == R.id.rb_hot) {
				sortType = SORT_HOT;
			} else if (checkedId == R.id.rb_area) {
				sortType = SORT_AREA;
			} else if (checkedId == R.id.rb_distraction) {
				sortType = SORT_DISTRACTION;
			}
			page = 0;
			recyclerView.refreshDelayed();
		}
	}

	/**
	 * Colors only the trailing number: the span starts at the text length minus the number length.
	 * For a 10-character text and number "1234", it covers characters 6 to 10, so the number must
	 * be the last part of the formatted string.
	 */
	private void setRoomsText(String number) {
		String rooms = getString(R.string.anchor_rooms, number);
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(rooms);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dashen)), rooms.length() - number.length(),
				rooms.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		roomsText.setText(style);
	}

	/**
	 * Only stores the info; views change when setAnchorId or createHeaderView next calls
	 * updateAnchorInfoViews.
	 */
	public void setAnchorInfo(AnchorInfo info) {
		anchorInfo = info;
	}

	/**
	 * Only stores the user; its video count shows on the next updateAnchorInfoViews.
	 */
	public void setUser(User u) {
		user = u;
	}
	/**
	 * Refreshes the header right away, which does nothing before the header exists; it does not
	 * reload the album.
	 */
	public void setAnchorId(int aid) {
		anchorId = aid;
		updateAnchorInfoViews();
	}

	/**
	 * Requests one page of uid's videos for the current sortType and page; the reply goes to
	 * videoCallback.
	 */
	private void loadVideos() {
		ApiClient.getInstance(context).getCloudVideos(uid, sortType, page, videoCallback);
	}

	/**
	 * Shared by every page request. It ends the refresh or load-more spinner first, then passes
	 * success to updateVideoList. On a network or other failure it undoes the page++ of load more,
	 * never going below 0, and shows the network error view or the server message as a toast.
	 */
	private Callback<VideoResultList> videoCallback = new Callback<VideoResultList>() {

		public void onCallback(VideoResultList result) {
			handleVideoResult(result);
		}

		;

		public void handleVideoResult(VideoResultList result) {
			recyclerView.refreshComplete();
			if (result.isSuccess()) {
				updateVideoList(result);
			} else if (result.isNetworkErr()) {
				if (page > 0) {
					page--;
				}
				recyclerView.showNetworkError();
			} else {
				if (page > 0) {
					page--;
				}
				ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * 更新主播视频列表
	 */
	public void updateVideoList(VideoResultList result) {
		// An empty first page shows the empty view, and an empty later page only turns load more
		// off. A non-empty page 0 replaces the adapter list, and later pages are appended.
		ArrayList<Video> videos = result.getList();
		if (result.isEmpty()) {
			if (page == 0) {
				recyclerView.showEmptyView(null);
			} else {
				recyclerView.setLoadingMoreEnabled(false);
			}
		} else {
			if (page == 0) {
				videoAdapter.resetVideos(videos);
			} else {
				videoAdapter.addVideos(videos);
			}
			// Load more stays on only when exactly 10 videos came back; a last page of 7 turns it
			// off, so onLoadMore stops firing.
			recyclerView.setLoadingMoreEnabled(videos.size() == 10);
		}
	}

	/**
	 * Tapping the album count toggles either the empty-album notice or the photo scroller, chosen
	 * by albumEmpty, and marks the count text selected while it is open. Tapping the live status
	 * opens the live room only when anchorInfo reports live as 1.
	 */
	@Override
	public void onClick(View v) {
		if (v == albumCountText) {
			if (albumEmpty) {
				if (noAlbumText.getVisibility() == View.VISIBLE) {
					noAlbumText.setVisibility(View.GONE);
					albumCountText.setSelected(false);
				} else {
					noAlbumText.setVisibility(View.VISIBLE);
					albumCountText.setSelected(true);
				}
			} else {
				if (albumScroll.getVisibility() == View.VISIBLE) {
					albumScroll.setVisibility(View.GONE);
					albumCountText.setSelected(false);
				} else {
					albumScroll.setVisibility(View.VISIBLE);
					albumCountText.setSelected(true);
				}
			}
		} else if (v == liveStatusText) {
			if (anchorInfo != null && anchorInfo.getLive() == 1) {
				LiveInfo liveInfo = buildLiveInfo();
				LiveVideoActivity.start(context, liveInfo);
			}
		}
	}

	/**
	 * anchorId fills both the room and anchor ids, and the nick fills both nick and name; without
	 * anchorInfo only the ids are set.
	 */
	private LiveInfo buildLiveInfo() {
		LiveInfo live = new LiveInfo();
		live.setAnchor_house_id(anchorId);
		live.setAnchor_id(anchorId);
		if (anchorInfo != null) {
			live.setHead_image_url(anchorInfo.getHead_image_url());
			live.setNick(anchorInfo.getNick());
			live.setName(anchorInfo.getNick());
		}
		return live;
	}

	/**
	 * 更新主播信息布局
	 */
	private void updateAnchorInfoViews() {
		// Returns until createHeaderView has found the views; setAnchorId may run before that, and
		// createHeaderView calls this again once the views exist.
		if (albumSection == null) {
			return;
		}
		// The album, notice, live room and divider show only for a positive anchorId.
		if (anchorId <= 0) {
			albumSection.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);
			liveRoomLayout.setVisibility(View.GONE);
			driverView.setVisibility(View.GONE);
		} else {
			albumSection.setVisibility(View.VISIBLE);
			noticeText.setVisibility(View.VISIBLE);
			liveRoomLayout.setVisibility(View.VISIBLE);
			driverView.setVisibility(View.VISIBLE);
		}
		if (anchorInfo != null) {
			// The house id becomes the colored trailing number of the room text.
			setRoomsText(anchorInfo.getAnchor_house_id());
			if (!TextUtils.isEmpty(anchorInfo.getManifesto())) {
				noticeText.setText(getString(R.string.anchor_notice, anchorInfo.getManifesto()));
			}
			;
			if (isUser) {//自己主页不需要直播课状态
                liveStatusText.setVisibility(View.GONE);
            }else{
			liveStatusText.setVisibility(View.VISIBLE);
			// A live value of 0 shows not-live in grey with no icon; any other value shows live in
			// blue with the go-to-live icon, matching the tap check in onClick.
			if (anchorInfo.getLive() == 0) {
				liveStatusText.setText("未直播");
				liveStatusText.setTextColor(getResources().getColor(R.color.color_666666));
				liveStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				liveStatusText.setCompoundDrawablePadding(0);
			} else {
				liveStatusText.setText("直播中");
				liveStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_goto_livevideo, 0);
				liveStatusText.setCompoundDrawablePadding(10);
				liveStatusText.setTextColor(getResources().getColor(R.color.color_2197ea));
			}
			}
			if (isUser) {
				videoCountText.setText(String.format(getString(R.string.my_num_of_videos),
						FormatUtil.formatCount(context, anchorInfo.getV_count())));
				suspendVideoCount.setText(String.format(getString(R.string.my_num_of_videos),
						FormatUtil.formatCount(context, anchorInfo.getV_count())));
			} else {
				videoCountText.setText(String.format(getString(R.string.num_of_videos),
						FormatUtil.formatCount(context, anchorInfo.getV_count())));
				suspendVideoCount.setText(String.format(getString(R.string.num_of_videos),
						FormatUtil.formatCount(context, anchorInfo.getV_count())));
			}
		}
		// Runs after the anchorInfo block, so when both are set the user's video count is the one
		// shown.
		if (user != null) {
			if (isUser) {
				videoCountText.setText(String.format(getString(R.string.my_num_of_videos),
						FormatUtil.formatCount(context, user.getV_count())));
				suspendVideoCount.setText(String.format(getString(R.string.my_num_of_videos),
						FormatUtil.formatCount(context, user.getV_count())));
			} else {
				videoCountText.setText(String.format(getString(R.string.num_of_videos),
						FormatUtil.formatCount(context, user.getV_count())));
				suspendVideoCount.setText(String.format(getString(R.string.num_of_videos),
						FormatUtil.formatCount(context, user.getV_count())));
			}
		}
	}

	/** 获取相册列表 */
	private void loadAlbums() {
		// On success with album info, the count text is set only while the fragment is attached,
		// and then the album row is rebuilt. A visitor seeing 0 photos stops there with albumEmpty
		// true. On one's own page a count of 0 still builds the row, which then holds only the add
		// button. A non-network failure marks the album empty; a network error leaves the flag
		// unchanged.
		ApiClient.getInstance(context).getAlbumList(anchorId, new Callback<AlbumListResult>() {

			public void onCallback(AlbumListResult result) {
				handleAlbumList(result);
			}

			;

			public void handleAlbumList(AlbumListResult result) {
				if (result.isSuccess()) {
					AlbumInfo albumInfo = result.getAlbumInfo();
					if (albumInfo != null) {
						if (isAdded()) {
							if (isUser) {
								albumCountText.setText(getString(R.string.my_num_of_arburms, albumInfo.getCount()));
							} else {
								albumCountText.setText(context.getString(R.string.num_of_arburms, albumInfo.getCount()));
							}
						}
						if (albumInfo.getCount() == 0) {
							albumEmpty = true;
							if (!isUser) {
								return;
							}
						}
						albumEmpty = false;
						albumContainer.removeAllViews();
						List<Album> albums = albumInfo.getResult();

						int liveCount = albumInfo.getCount();
						albumCount = liveCount;
						boolean isAddNew = false;
						// Only own pages with fewer than 15 photos get one extra slot for the add
						// button, placed at the end; a full row of 15 has none.
						if (isUser && liveCount < 15) {
							// 需要添加一个加号
							liveCount += 1;
							isAddNew = true;
						}
						imageUrls = new ArrayList<String>();
						// With 3 photos on one's own page, liveCount is 4: indexes 0 to 2 become
						// photo tiles and index 3 the add tile. imageUrls gets just the 3 urls in
						// row order, which showBigImage uses to find the tapped index. The server
						// list must hold at least count albums.
						for (int i = 0; i < liveCount; i++) {
							boolean addItem = isAddNew && (i == liveCount - 1);
							addAlbumView(addItem, addItem ? null : albums.get(i));
							if (!isAddNew || i != liveCount - 1) {
								imageUrls.add(albums.get(i).getImage_url());
							}
						}
					}
				} else if (!result.isNetworkErr()) {
					albumEmpty = true;
				}

			}
		});
	}

	/**
	 * The single add-button tile, kept so uploads can take it off and put it back at the end of
	 * the row.
	 */
	private AlbumImageView addItemView;

	/**
	 * Tile chosen by the last long press; replacing and deleting read its album id, so it must be
	 * set before either runs.
	 */
	private AlbumImageView selectedAlbumView;

	/**
	 * 添加相册视图
	 * 
	 * @param isAddNew
	 *            是否是添加按钮
	 */
	private void addAlbumView(boolean isAddNew, Album album) {
		// Builds a 140 by 105 dp tile and appends it to the row. A tap on the add tile opens the
		// photo dialog for a new photo, and a tap on a photo tile opens the large-image viewer. On
		// one's own page a long press opens the edit dialog for that tile. An add tile is stored
		// in addItemView.
		AlbumImageView view = new AlbumImageView(context, isAddNew);
		if (!isAddNew) {
			view.setmAlbum(album);
		} else {
			addItemView = view;
		}
		LayoutParams params = new LayoutParams(DensityUtils.dpToPx(context, 140.0F), DensityUtils.dpToPx(context, 105.0F));
		params.setMargins(10, 24, 10, 20);
		albumContainer.addView(view, params);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumImageView aiv = (AlbumImageView) v;
				if (aiv.isAddItem()) {
					openPhotoDialog(false);
				} else {
					showBigImage(aiv.getmAlbum());
				}

			}
		});
		if (isUser) {
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AlbumImageView aiv = (AlbumImageView) v;
					onAlbumLongClick(aiv, true);
					// Returning true consumes the long press, so the tap handler does not run
					// on release.
					return true;
				}
			});
		}
	}

	/**
	 * 上传相册图片
	 */
	private void uploadAlbumPhoto(String img_path, String fileUri) {
		// Replaces the selected tile's photo only for a positive album id and a non-empty path;
		// the wait dialog is hidden once the reply arrives, whether it succeeded or not.
		int albumId = selectedAlbumView.getmAlbum().getAlbum_id();
		if (albumId > 0 && !TextUtils.isEmpty(img_path)) {
			File photoFile = new File(img_path);
			ApiClient.getInstance(context).editAnchorAlbum(anchorId, albumId, photoFile,
					new Callback<AlbumUploadResult>() {

						public void onCallback(AlbumUploadResult result) {
							handleUploadResult(result);
						}

						;

						public void handleUploadResult(AlbumUploadResult result) {
							if (result.isSuccess()) {
								Album item = result.getResult_data();
								// Swaps in place: find the old url's index, remove it, and insert
								// the new url at that same index, so the list stays in row order
								// for the viewer.
								int i = imageUrls.indexOf(selectedAlbumView.getmAlbum().getImage_url());
								imageUrls.remove(i);
								selectedAlbumView.setmAlbum(item);
								imageUrls.add(i, item.getImage_url());
							}
							hideWaitDialog();
						}
					});
		}
	}

	/**
	 * 删除相册
	 */
	private void deleteAlbum() {
		// On success removes the tile and its url, clears the selection and lowers albumCount,
		// then updates the count text.
		int albumId = selectedAlbumView.getmAlbum().getAlbum_id();
		if (albumId > 0) {
			ApiClient.getInstance(context).deleteAnchorAlbum(anchorId, albumId, new Callback<IntegralResult>() {

				public void onCallback(IntegralResult result) {
					handleDeleteResult(result);
				}

				;

				public void handleDeleteResult(IntegralResult result) {
					if (result.isSuccess()) {
						albumContainer.removeView(selectedAlbumView);
						imageUrls.remove(selectedAlbumView.getmAlbum().getImage_url());
						selectedAlbumView = null;
						albumCount--;
						// A count falling to 14 means the row was full and had no add tile, so one
						// is appended again; from 15 photos, one delete brings it back.
						if (albumCount == 14) {
							addAlbumView(true, null);
						}
						if (isUser) {
							albumCountText.setText(getString(R.string.my_num_of_arburms, albumCount));
						} else {
							albumCountText.setText(getString(R.string.num_of_arburms, albumCount));
						}
					}
					hideWaitDialog();
				}
			});
		}
	}

	private AnchorPhotoDialog photoDialog;

	/**
	 * 是否是对已上传图片的编辑
	 */
	private boolean replacingAlbum;

	/**
	 * The add tile calls this with false, so the picked image later goes to uploadNewAlbumPhoto
	 * instead of replacing a photo.
	 */
	public void openPhotoDialog(boolean isEdit) {
		replacingAlbum = isEdit;
		showPhotoDialog(true, true, false);
	};

	/**
	 * 相册长按
	 */
	public void onAlbumLongClick(AlbumImageView v, boolean isEdit) {
		// Remembers the tile for replace or delete and sets replace mode before the dialog opens,
		// so the later upload targets this tile.
		selectedAlbumView = v;
		replacingAlbum = isEdit;
		showPhotoDialog(true, false, false);
	}

	/**
	 * Opens the viewer over all photo urls, starting at the tapped photo's position in imageUrls.
	 */
	public void showBigImage(Album album) {
		if (album != null) {
			String url = album.getImage_url();
			ShowBigImageAcitivity.start(context, imageUrls, imageUrls.indexOf(url));
		} else {
			LogUtils.error("the album is null, so no big photo to show");
		}
	}

	/**
	 * Builds a new dialog each time and keeps it in photoDialog so dismissPhotoDialog can close
	 * it; this fragment receives the user's choice.
	 */
	private void showPhotoDialog(boolean showPhotoMenu, boolean showPlayer, boolean showShare) {
		photoDialog = new AnchorPhotoDialog(context, showPhotoMenu);
		photoDialog.setListener(this);
		if (showPlayer) {
			photoDialog.hidePlayerControls();
		}
		if (showShare) {
			photoDialog.hideShareControls();
		}
		photoDialog.show();
	}

	private void dismissPhotoDialog() {
		if (photoDialog != null && photoDialog.isShowing())
			photoDialog.dismiss();
	}

	@Override
	public void onShare() {
	}

	@Override
	public void onReport() {
	}

	/**
	 * Request code 1 marks a gallery pick for onActivityResult.
	 */
	@Override
	public void onAddFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 1：从相册选取
		startActivityForResult(intent, 1);
		dismissPhotoDialog();
	}

	@Override
	public void onAddFromCamera() {
		// Names the file from the current time to the second under an image folder beside the
		// default video path and deletes any file already there. The camera writes to that file,
		// and cameraUri is kept because the camera result may carry no data Uri. Request code 2
		// marks this in onActivityResult.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String time = sdf.format(new Date());
		String DIR = SdCardVideoObserver.getVideoDefaultPath() + File.separator + "image";
		String saveImgPath = DIR + File.separator + time + ".jpg";
		ErrorLogUtils.ensureDirectory(DIR);
		File file = new File(saveImgPath);
		if (file.exists()) {
			file.delete();
		}
		cameraUri = Uri.fromFile(file);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// 2：拍照
		startActivityForResult(intentFromCapture, 2);
		dismissPhotoDialog();
	}

	/**
	 * The loading dialog opens before the request, and deleteAlbum's reply hides it.
	 */
	@Override
	public void onDeletePhoto() {
		dismissPhotoDialog();
		showLoadingDialog();
		deleteAlbum();
	}

	/**
	 * Output file of the last camera request, read back in onActivityResult.
	 */
	private Uri cameraUri;

	/**
	 * Handles only successful results for request codes 1 and 2.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1 || requestCode == 2) {
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				}
				// A data Uri is used when present. Otherwise the camera target is used, either for
				// a camera result or for any result with no intent. A gallery result whose intent
				// has no data keeps uri null and is dropped.
				if (uri == null && (data == null || requestCode == 2)) {
					uri = cameraUri;
				}
				LogUtils.error("onActivityResult uri == " + uri);
				if (uri != null) {
					String img_path = null;
					String scheme = uri.getScheme();
					String fileUri = null;
					// No scheme or a file scheme gives the path directly. For a content Uri the
					// path is read from the media store DATA column of the first row; a failed
					// read only logs and leaves the path null.
					if (TextUtils.isEmpty(scheme)) {
						img_path = uri.getPath();
					} else if ("file".equals(scheme)) {
						img_path = uri.getPath();
					} else if ("content".equals(scheme)) {
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
						if (c != null) {
							try {
								int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								c.moveToFirst();
								img_path = c.getString(columnIndex);
							} catch (Exception e) {
								LogUtils.info(LogUtils.getStackTrace(e));
							} finally {
								if (c != null) {
									c.close();
								}
							}
						}
					}
					// Without a path nothing is uploaded and no dialog is shown; with one, the
					// upload dialog opens and replacingAlbum picks replace or add.
					if (TextUtils.isEmpty(img_path)) {
						LogUtils.warn("img_path is null");
					} else {
						fileUri = Uri.fromFile(new File(img_path)).toString();
						showUploadDialog();
						if (replacingAlbum) {
							uploadAlbumPhoto(img_path, fileUri);
						} else {
							uploadNewAlbumPhoto(img_path);
						}

					}

				}
			}
		}
	}

	/**
	 * 上传新相册照片
	 */
	private void uploadNewAlbumPhoto(final String img_path) {
		// An empty path only hides the wait dialog; otherwise the photo is uploaded for anchorId.
		if (!TextUtils.isEmpty(img_path)) {
			File photoFile = new File(img_path);
			ApiClient.getInstance(context).uploadAnchorAlbum(anchorId, photoFile, new Callback<AlbumUploadResult>() {

				@Override
				public void onCallback(AlbumUploadResult result) {
					handleNewPhotoResult(result);
				}

				public void handleNewPhotoResult(AlbumUploadResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						Album item = result.getResult_data();
						// The new tile shows the local file's url instead of the one returned by
						// the server.
						item.setImage_url(Uri.fromFile(new File(img_path)).toString());
						// The add tile comes off so the new photo lands before it. With 13 photos,
						// the row becomes 14 photo tiles, which is under 15, so the add tile goes
						// back at the end. With 14 photos the row reaches 15 and the add tile
						// stays off.
						albumContainer.removeView(addItemView);
						addAlbumView(false, item);
						int count = albumContainer.getChildCount();
						albumCount++;
						// count was taken before the add tile returns, so it equals the number of
						// photo tiles, and that number is also shown in the count text.
						if (count < 15) {
							albumContainer.addView(addItemView);
						}
						imageUrls.add(item.getImage_url());
						if (isUser) {
							albumCountText.setText(getString(R.string.my_num_of_arburms, count));
						} else {
							albumCountText.setText(getString(R.string.num_of_arburms, count));
						}
					} else {
						ToastUtil.showToast(getContext(), "上传图片失败", Toast.LENGTH_LONG);
					}
				}
			});
		} else {
			hideWaitDialog();
		}
	}
}
