/*
 * Runs a draggable floating toolbar for a live broadcast, built on the StandOut window service.
 * The toolbar has a title bar showing either a menu arrow or the elapsed recording time, a network
 * quality icon and the newest chat line, plus a chat list that can be folded away.
 * RecPlay.Recorder reports start, stop, failure and warning events, which switch the bar between
 * its idle and running states and schedule a delayed push request. mHandler drives a one-second
 * clock loop, and refreshNetworkStatus polls itself every five seconds. Chat rows come from a
 * database cursor filtered by the XMPP chat id, which arrives through the window data callback
 * with MODE_CONFIGURE. A ContentObserver rebinds the newest row whenever that data changes.
 */
package com.dordero.core;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.gameshow.ContextHelper;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.http.ResponseCallback;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.AnchorHouse;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.model.Ranking;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.XMPPConfigureInfo;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.PreferenceUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.ui.LiveFailedActivity;
import com.ixsatro.gameshow.ui.LiveManagerActivity;
import com.ixsatro.gameshow.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Acts as the click listener for the gag and block buttons of the moderation popup, and registers
 * itself with RecPlay.Recorder for recording events.
 */
public class ToolbarLive extends StandOutWindow implements View.OnClickListener,
		RecPlay.Recorder.RecorderListener {
	public static final String KEY_COMMAND = "command";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_ONLINE = "online";
	public static final String KEY_OBTAIN = "obtain";
	public static final String KEY_GET_ADMIN = "get_admin";
	public static final String KEY_TYPE = "type";

	public static final String CHAT_DATA_ACTION = "com.ixsatro.gameshow.chat.data";
	/**
	 * Set to the service itself in onCreate; the callbacks, popups and Intents built later all
	 * rely on it.
	 */
	Context mContext;

	/**
	 * Waits one second, then resets the bar to its idle state, cancels the pending push runnable
	 * and shows the error text. The failure screen opens only while the window view is attached.
	 */
	@Override
	public void onRecordingFailed(final int errCode, final String msg) {
		LogUtils.d(TAG, "onRecordingFailed  : errCode = " + errCode + ", msg = " + msg);
		// mHandler is created without a Looper in onCreate, so it runs on the service's main
		// thread; the UI changes go through it rather than running on the callback's own thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mArrowView != null) {
					mArrowView.setVisibility(View.VISIBLE);
					mTimeView.setVisibility(View.GONE);
					mTimeView.setText("00:00");
					mChatTextView.setText("欢迎进入直播间，开启直播吧");
					startLiveFailedActivity(errCode, msg);
				}
				mHandler.removeCallbacks(mTimerRunnable);
				ToastUtils.show(mContext, msg, Toast.LENGTH_LONG);
			}
		}, 1000);
	}

	/**
	 * Swaps the arrow for the timer after one second, tells GameShowService to run its command
	 * with the anchor id, and arms a single push five minutes later.
	 */
	@Override
	public void onRecordingStarted() {
		LogUtils.d(TAG, "onRecordingStarted");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// mArrowView and mTimeView are assigned together when the view is attached, so
				// checking mTimeView is enough to guard both. A timer that is already visible
				// means the start menu action has already swapped them.
				if (mTimeView == null
						|| mTimeView.getVisibility() == View.VISIBLE)
					return;
				mArrowView.setVisibility(View.GONE);
				mTimeView.setVisibility(View.VISIBLE);
			}
		}, 1000);
		Intent pushintent = new Intent(mContext, GameShowService.class);
		pushintent.putExtra("command", 237);
		pushintent.putExtra("anchor_id", GameShowApp.getInstance().getUser()
				.getAnchor_id());
		mContext.startService(pushintent);
		
		// Removing before posting keeps only one push pending if recording starts again. Both
		// calls use the same instance, so removeCallbacks matches the posted runnable (300000 ms
		// is 5 minutes).
		mHandler.removeCallbacks(getTimerRunnable());
		mHandler.postDelayed(getTimerRunnable(), 300000);
	}
	

	/**
	 * Same idle reset as the failure path, without the failure screen; also drops the pending
	 * push.
	 */
	@Override
	public void onRecordingStopped() {
		LogUtils.d(TAG, "onRecordingStopped");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mArrowView != null) {
					mArrowView.setVisibility(View.VISIBLE);
					mTimeView.setVisibility(View.GONE);
					mTimeView.setText("00:00");
					mChatTextView.setText("欢迎进入直播间，开启直播吧");
				}
				mHandler.removeCallbacks(mTimerRunnable);
				ToastUtils.show(mContext, "直播结束，辛苦啦~", Toast.LENGTH_LONG);
			}
		}, 1000);
	}

	@Override
	public void onRecordingWarning(final int errCode, final String msg) {
		LogUtils.d(TAG, "onRecordingWarning  : errCode = " + errCode + ", msg = " + msg);
		// Only warning code 15 reaches the user; every other warning is logged only.
		if (15 == errCode) {
			ToastUtils.show(mContext, mContext.getString(R.string.recorder_code_5), Toast.LENGTH_SHORT);
		} 
	}

	private void startLiveFailedActivity(final int errCode, final String msg) {
		Intent intent = new Intent(mContext, LiveFailedActivity.class);
		intent.putExtra("code", errCode);
		intent.putExtra("message", msg);
		// Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, because there
		// is no calling activity task to join.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		mContext.startActivity(intent);
	}

	/**
	 * Request codes matched in the window data callback: MODE_CONFIGURE carries the XMPP info, and
	 * MODE_MANAGER opens the live manager screen.
	 */
	private static final int MODE_CONFIGURE = 0x01;
	private static final int MODE_MANAGER = 0x02;
	private static String TAG = ToolbarLive.class.getSimpleName();

	public ApiClient mHttpClient;
	Handler mHandler;

	Runnable mTimerRunnable;
	TextView mTimeView;
	TextView mArrowView;
	private ImageView mCornerView;

	/**
	 * Pixel sizes computed once in onCreate from 40dp and 250dp. The window size, the
	 * chat-expansion height and every popup width are derived from them.
	 */
	int mTitleHeight;
	int mPopupWidth;
	private ConnectivityManager mConnectivityManager;
	// 1 = wifi; 2 = mobile
	private int mNetworkType;
	private ImageView mNetworkStatusIcon;
	View mTitleBar;
	/**
	 * Null until MODE_CONFIGURE data arrives; chat setup and moderation depend on it.
	 */
	XMPPConfigureInfo mXmppInfo;
	XmppManager mXmppManager;

	LiveChatAdapter mChatAdapter;
	/**
	 * Created once by setupChatAdapter; closed and nulled when the window closes, so the next
	 * attach re-queries it.
	 */
	private Cursor mChatCursor;

	/**
	 * Registered at most once, in the configure callback, and unregistered in onDestroy.
	 */
	private ContentObserver mChatObserver = null;
	DisplayImageOptions mImageOptions;

	private GiftManager mGiftManager;

	private LayoutInflater mInflater;
	private ListView mChatList;
	TextView mChatTextView;

	/**
	 * Html.fromHtml calls this for each img tag that bindChatItem emits. It returns a 20dp
	 * URLDrawable at once and fills it with the bitmap when loading finishes.
	 */
	private final Html.ImageGetter mImageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int size = DensityUtils.dip2px(mContext, 20);
			// The gift image loads off the main thread; once it arrives it goes into the drawable
			// and the chat line redraws.
			final URLDrawable urlDrawable = new URLDrawable(mContext);
			ImageUtils.getInstance().loadImage(source, mImageOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					urlDrawable.setIconDrawable(new BitmapDrawable(loadedImage));
					// bindChatItem is only called with mChatTextView in this class, so redrawing
					// that view shows the loaded icon.
					mChatTextView.invalidate();
				}
			});
			// Bounds are set before returning so the line reserves the 20dp square even while the
			// image is still loading.
			urlDrawable.setBounds(0, 0, size, size);
			return urlDrawable;
		}
	};
	View mChatContainer;
	private PopupWindow mAuthPopup;
	private LinearLayout mAuthPopLayout;

	private Button mGagButton;
	private Button mBlockButton;

	/**
	 * User picked from the chat list menu; the gag or block action consumes it and clears it.
	 */
	String mPendingUserName;
	private AuthroityPopDismissListener mDismissListener;
	/**
	 * Makes the automatic menu opening in the view-attach method happen only on the first attach.
	 */
	private boolean mPopupShown;

	/**
	 * Raw screen coordinates kept between touch events to tell a tap from a drag.
	 */
	private float mDownY;
	private float mDownX;
	private float mUpX;
	private float mUpY;
	/**
	 * 3,600,000 and 60,000 ms; both fit in an int.
	 */
	private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
	private static final int ONE_MINUTE_MILLIS = 60 * 1000;

	
	/**
	 * Lazily creates one shared runnable so removeCallbacks always targets the instance that was
	 * posted.
	 */
	private Runnable getTimerRunnable() {
		if(mTimerRunnable == null){
			return createTimerRunnable();
		}
		
		return mTimerRunnable;
	}
	
	/**
	 * Stores the new runnable in mTimerRunnable and returns it. When it runs, it sends one
	 * pushLive request for the current user's anchor id and logs the result; it does not repost
	 * itself.
	 */
	private Runnable createTimerRunnable() {
		return mTimerRunnable = new Runnable() {
			
			@Override
			public void run() {
				mHttpClient.pushLive(GameShowApp.getInstance().getUser()
						.getAnchor_id(), new ResponseCallback<SimpleResult>() {
					
					@Override
					public void onCallback(SimpleResult result) {
						if (result.isSuccess()){
							LogUtils.d("Message", "push successfully");
						}
						else
							LogUtils.d("Message", "push failed : code == " + result.getResult_code());
					}
				});
			}
		};
	}

	/**
	 * Order matters: mContext must be set before getTimerRunnable and initAuthPopup use it, and
	 * mHandler must exist before registerRecorderListener, because recorder callbacks post to it.
	 */
	@Override
	public void onCreate() {
		LogUtils.d("Message", "onCreate");
		super.onCreate();
		mContext = this;
		getTimerRunnable();
		mXmppManager = XmppManager.getInstance();
		mPopupWidth = DensityUtils.dip2px(this, 250);
		mTitleHeight = DensityUtils.dip2px(this, 40);

		mHandler = new Handler() {
			private int hours;
			private int minutes;
			private int seconds;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 is the clock. Worked example: a time of 3,725,000 ms gives 1 hour and
				// a rest of 125,000, so minutes 2 and seconds 5, shown as 1:02:05. A time of
				// 65,000 ms gives 01:05.
				if (msg.what == 1) {
					if (RecPlay.Recorder.isRecording()) {
						long ts = RecPlay.Recorder.getRecTime();
						hours = (int) ts / ONE_HOUR_MILLIS;
						int rest = (int) ts % ONE_HOUR_MILLIS;
						minutes = rest / ONE_MINUTE_MILLIS;
						seconds = rest % ONE_MINUTE_MILLIS / 1000;

						LogUtils.d("test", "hours = " + hours + ", minutes = " + minutes + ", seconds = " + seconds);
						if (mArrowView != null) {
							if (hours > 0){
								mTimeView.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
							}else{
								mTimeView.setText(String.format("%02d:%02d", minutes, seconds));
							}
						}
					} else {
						mTimeView.setText("00:00");
					}
					// Reschedules itself every second whether or not recording is active; only
					// removeCallbacksAndMessages in onDestroy ends the loop.
					sendEmptyMessageDelayed(1, 1000);
				} else if (msg.what == 2) {
					if (!RecPlay.Recorder.isRecording())
						return;
					if (mArrowView == null)
						return;
					if (mArrowView.getVisibility() != View.VISIBLE)
						return;
					mArrowView.setVisibility(View.GONE);
					mTimeView.setVisibility(View.VISIBLE);
				}
			}
		};

		// Must be ready before the view is attached, because attaching calls refreshNetworkStatus.
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		registerRecorderListener();
		mHttpClient = ApiClient.getInstance(this);

		mImageOptions = new DisplayImageOptions.Builder()
				.c(R.drawable.default_gift_chat)
				.d(R.drawable.default_gift_chat).b(true)
				.d(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		
		initAuthPopup();
	}

	/**
	 * Writes the newest chat item into textView. Types 2, 4 and 8 become HTML with a gift image,
	 * while types 1 and 16 show only the content. Any other type shows "name:" followed by the
	 * content when a name is present, and the content alone otherwise.
	 */
	private void bindChatItem(ChatItem chatItem, TextView textView) {
		if (chatItem == null)
			return;

		// gift messages are rendered as HTML with the gift image
		if (((chatItem.type == 2 || chatItem.type == 4) //
				|| chatItem.type == 8)) {
			// If the product id is not in the loaded catalog, extend becomes empty and imgUrl
			// keeps its previous value.
			Product product = mGiftManager.getProduct(chatItem.productId);
			if (product != null) {
				chatItem.extend = mGiftManager.context.getString(R.string.gift_send_from_user, " ", chatItem.quantity, product.getName());
				chatItem.imgUrl = product.getImage();
			} else
				chatItem.extend = "";

			// The name is HTML-escaped so markup in a user name is shown as text rather than
			// interpreted. Example: name A&B, then the gift text, then an img tag with the product
			// image URL.
			String html = TextUtils.htmlEncode(String.valueOf(chatItem.name))
					+ chatItem.extend + "<img src='"
					+ chatItem.imgUrl + "'/>";
			// A combo count of 1 or less adds nothing; a count of 5 appends a red 5 with the combo
			// suffix.
			if (chatItem.currentDoubleHit > 1)
				html += "<font color='red'>" + chatItem.currentDoubleHit
						+ "连击</font>";
			// extend is overwritten with the finished markup, so anyone reading the item
			// afterwards sees HTML rather than the gift sentence.
			chatItem.extend = html;
			textView.setText(Html.fromHtml(html, mImageGetter, null));
		} else {
			if (chatItem.type == 1) {
				textView.setText(chatItem.content);
			} else if (chatItem.type == 16) {
				textView.setText(chatItem.content);
			} else if (!TextUtils.isEmpty(chatItem.name)) {
				textView.setText(chatItem.name + ":");
				textView.append(chatItem.content);
			} else {
				textView.setText(chatItem.content);
			}
		}
	}

	/**
	 * Tears down in reverse order of setup. It leaves the chat room only when connected with known
	 * info, cancels HTTP requests tagged with this service, and clears every pending message and
	 * runnable (clock, network poll, push). It also unregisters from the recorder so no later
	 * callback reaches the destroyed service.
	 */
	@Override
	public void onDestroy() {
		LogUtils.d("Message", "onDestroy");
		if (mXmppManager != null && mXmppManager.isConnected() && mXmppInfo != null)
			mXmppManager.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
		mHttpClient.cancelRequests(this);
		mHandler.removeCallbacksAndMessages(null);
		unregisterRecorderListener();
		if (mChatObserver != null) {
			getContentResolver().unregisterContentObserver(mChatObserver);
			mChatObserver = null;
		}
		RecorderService.release(this);
		super.onDestroy();
	}

	@Override
	public String a() {
		return "游视秀";
	}

	@Override
	public int b() {
		return R.drawable.ixsatro_logo;
	}

	/**
	 * Builds the menu from the recording state at the moment of the call. When idle it offers
	 * start, edit title and exit; while recording it offers stop, manager, ranking and edit title.
	 * b(id) calls this again on every open, so the menu always matches the current state.
	 */
	@Override
	public List<StandOutWindow.DropDownListItem> a(int id) {
		final boolean started = RecPlay.Recorder.isRecording();
		List<StandOutWindow.DropDownListItem> list = new ArrayList<StandOutWindow.DropDownListItem>();
		if (!started) {
			list.add(new StandOutWindow.DropDownListItem(
					R.drawable.icon_start_live_normal, "开始直播", new Runnable() {
						@Override
						public void run() {
							// Shows the timer right away instead of waiting for
							// onRecordingStarted; the failure and stop callbacks put the arrow
							// back.
							if (mArrowView != null) {
								mArrowView.setVisibility(View.GONE);
								mTimeView.setVisibility(View.VISIBLE);
							}

							// Broadcasts LIVE_READY with the anchor id before asking
							// RecorderService to start.
							int anchorId = ContextHelper.getInstance(mContext)
									.getAnchorId();
							Intent intent = new Intent(
									RecorderService.RecorderAction.LIVE_READY);
							intent.putExtra("KEY_ANCHOR_ID", anchorId);
							mContext.sendBroadcast(intent);
							RecorderService.startRecord(mContext);
						}
					}));
		}
		if (started) {
			list.add(new StandOutWindow.DropDownListItem(
					R.drawable.icon_stop_live_normal, "结束直播", new Runnable() {
						@Override
						public void run() {
							// Sends GameShowService its command with the anchor id before stopping
							// the recorder.
							Intent pushintent = new Intent(mContext,
									GameShowService.class);
							pushintent.putExtra("command", 238);
							pushintent.putExtra("anchor_id", GameShowApp.getInstance()
									.getUser().getAnchor_id());
							mContext.startService(pushintent);
							RecorderService.stopRecord(ToolbarLive.this);
						}
					}));
			list.add(new StandOutWindow.DropDownListItem(R.drawable.icon_live_manager_normal,"直播管理", new Runnable() {
				@Override
				public void run() {
					System.out
							.println("heightPixels ==="
									+ getResources()
											.getDisplayMetrics().heightPixels);
					// The manager screen opens only after the chat adapter exists and holds at
					// least one row; before that a waiting toast is shown.
					if (mChatAdapter == null
							|| mChatAdapter.getCount() <= 0) {
						ToastUtils.show(mContext, "正在连接聊天服务器，请稍后",
								Toast.LENGTH_SHORT);
						return;
					}
					LiveManagerActivity.start(ToolbarLive.this,
							mXmppInfo);
				}
			}));
			list.add(new StandOutWindow.DropDownListItem(R.drawable.icon_rank_normal,"排行榜", new Runnable() {
				@Override
				public void run() {
					// The popup is returned with a loading line and filled in when the ranking
					// request answers.
					PopupWindow rankingPopup = buildRankingPopup(null);
					if (rankingPopup != null) {
						rankingPopup.showAsDropDown(mTitleBar, 0,
								DensityUtils.dip2px(getApplicationContext(), 2));
					}

				}
			}));
		}

		list.add(new StandOutWindow.DropDownListItem(R.drawable.icon_edit_title_normal,
				"修改标题", new Runnable() {
					@Override
					public void run() {
						showTitleEditPopup(mTitleBar);
					}
				}));
		if(!started){
			list.add(new StandOutWindow.DropDownListItem(R.drawable.icon_exit_normal, "退出直播",
					new Runnable() {
						@Override
						public void run() {
							StandOutWindow.b(ToolbarLive.this, ToolbarLive.class);
							// After that call, LiveInfoActivity is launched by class name unless
							// this app's own package already holds the top task.
							if(!getTopPackageName().equals(getPackageName())){
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(mContext,"com.ixsatro.gameshow.ui.LiveInfoActivity"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								mContext.getApplicationContext().startActivity(intent); 
							}
						}
					}));
		}
		return list;
	}

	/*
	 * Request排行榜更新
	 */
	private void loadRankingInto(final LinearLayout layout) {
		int id = ContextHelper.getInstance(mContext).getAnchorId();
		mHttpClient.getGiftRanking(id, new ResponseCallback<RankingResultList>() {

			@Override
			public void onCallback(RankingResultList response) {
				if (response.isSuccess()) {
					ArrayList<Ranking> rankingList = (ArrayList<Ranking>) response.getResult_data();
					layout.removeAllViews();
					if (response.isEmpty()) {
						TextView temp = new TextView(mContext);
						temp.setText("没有收到礼物哦。");
						temp.setPadding(0, 30, 0, 30);
						layout.addView(temp);
						return;
					}
					LayoutInflater inflater = LayoutInflater
							.from(ToolbarLive.this);
					int maxRankingSize = 3;
					int size = rankingList.size() > maxRankingSize ? maxRankingSize
							: rankingList.size();

					for (int i = 0; i < size; i++) {
						Ranking ranking = rankingList.get(i);
						View rankingItemLayout = inflater
								.inflate(R.layout.item_live_ranking, null);
						TextView rankingPosView = (TextView) rankingItemLayout
								.findViewById(R.id.tv_ranking_position);
						rankingPosView.setText(String.valueOf(i + 1));

						TextView rankingNameView = (TextView) rankingItemLayout
								.findViewById(R.id.tv_ranking_name);
						rankingNameView.setText(ranking.getNick());

						TextView rankingWealthView = (TextView) rankingItemLayout
								.findViewById(R.id.tv_ranking_wealth);
						rankingWealthView.setText(ranking.getTotal_use_yb()
								+ "游币");

						layout.addView(rankingItemLayout);
					}

				} else
					ToastUtils.show(mContext, response.getMsg(mContext),
							Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Reads the top activity of the most recent task through getRunningTasks(1); returns null when
	 * the list is null.
	 */
	public String getTopPackageName() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			return f.getPackageName().toString();
		} else
			return null;
	}

	/**
	 * Lays out the menu items in one horizontal row of equal-weight cells inside a focusable popup
	 * mPopupWidth wide. If a(id) returns null, a single quit item that calls i() is used instead.
	 */
	@Override
	public PopupWindow b(int id) {
		List<StandOutWindow.DropDownListItem> drops = a(id);
		if (drops == null) {
			drops = new ArrayList<StandOutWindow.DropDownListItem>();
			drops.add(new StandOutWindow.DropDownListItem(
					android.R.drawable.ic_menu_close_clear_cancel, "Quit " + a(),
					new Runnable() {
						@Override
						public void run() {
							i();
						}
					}));
		}

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams dropDowns = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

		// inflate
		LayoutInflater inflater = LayoutInflater.from(this);

		// create popup
		final PopupWindow popup = new PopupWindow(mainLayout, mPopupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// create each drop down action
		for (final StandOutWindow.DropDownListItem drop : drops) {
			ViewGroup dropDown = (ViewGroup) inflater.inflate(
					R.layout.chat_drop_down_item, null);
			dropDown.setLayoutParams(dropDowns);
			mainLayout.addView(dropDown);

			ImageView iconView = (ImageView) dropDown.findViewById(R.id.icon);
			iconView.setImageResource(drop.icon);

			TextView descriptionView = (TextView) dropDown
					.findViewById(R.id.description);
			descriptionView.setText(drop.description);

			dropDown.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			dropDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action runs before the popup closes, so an action that opens another
					// popup anchored to the title bar does so while this one is still showing.
					drop.action.run();
					popup.dismiss();
				}
			});
		}

		// Giving the popup a background lets a touch outside it dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.color_cc000000)));
		return popup;
	}

	/**
	 * Inflates the window content into frame and wires it up; the chat list starts hidden. Touches
	 * on the corner go to e with the window, touches on the arrow, timer and chat line go to d,
	 * and taps on the arrow or timer open the menu 2dp below the title bar.
	 */
	@Override
	public void a(final int id, FrameLayout frame) {
		LogUtils.d("Message", "createAndAttachView");
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.chat_float_view2, frame, true);

		mChatContainer = view.findViewById(R.id.fl_content);
		mChatContainer.setVisibility(View.GONE);
		mChatList = (ListView) view.findViewById(R.id.lv_chat_msg);

		mCornerView = (ImageView) view.findViewById(R.id.corner);
		mCornerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return e(id, w(id), v, event);
			}
		});

		mTitleBar = view.findViewById(R.id.titlebar);

		mArrowView = (TextView) view.findViewById(R.id.tv_arrow);
		mArrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = b(id);
				if (popup != null) {
					popup.showAsDropDown(mTitleBar, 0,
							DensityUtils.dip2px(
									getApplicationContext(), 2));
				}

			}
		});
		mArrowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return d(id, w(id), v, event);
			}
		});
		mTimeView = (TextView) view.findViewById(R.id.tv_arrow_time);
		mTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = b(id);
				if (popup != null) {
					popup.showAsDropDown(mTitleBar, 0,
							DensityUtils.dip2px(
									getApplicationContext(), 2));
				}

			}
		});
		mTimeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return d(id, w(id), v, event);
			}
		});

		mChatTextView = (TextView) view.findViewById(R.id.atv_chat_msg);
		mChatTextView.setHorizontallyScrolling(true);
		mChatTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return d(id, w(id), v, event);
			}
		});
		// A tap on the chat line folds or unfolds the list. With the sizes from onCreate, a
		// collapsed height becomes 0.8 times 250dp, which is 200dp, and a taller window drops back
		// to 40dp. The height follows the current height, separately from the list visibility.
		mChatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Window window = w(id);
				if (window == null)
					return;
				StandOutLayoutParams layoutParams = window.getLayoutParams();

				// toggle the chat list below the title bar
				if (mChatContainer.getVisibility() == View.VISIBLE) {
					mChatContainer.setVisibility(View.GONE);
					layoutParams.i = mTitleHeight;
				} else {
					mChatContainer.setVisibility(View.VISIBLE);
					layoutParams.i = mTitleHeight * 2;
				}
				if (layoutParams.height > mTitleHeight) {
					layoutParams.height = mTitleHeight;
				} else {
					layoutParams.height = (int) (mPopupWidth * 0.8f);
				}
				a(id, layoutParams);
			}
		});
		mNetworkStatusIcon = (ImageView) view
				.findViewById(R.id.iv_network_status);

		// Created once per service so it survives reattaching; the product catalog it loads is
		// what bindChatItem looks gift ids up in.
		if (mGiftManager == null) {
			mGiftManager = new GiftManager(getApplication());
			mGiftManager.setApiClient(mHttpClient);
			mGiftManager.loadProducts();
		}

		ChatItem chatItem = new ChatItem();
		chatItem.content = getString(R.string.no_chat_message);
		chatItem.type = 16;

		refreshNetworkStatus();
		// On devices that isXiaomiDevice matches, the first attach opens the menu after 300 ms by
		// clicking the arrow, but only while the arrow is showing (not recording).
		if (!mPopupShown && isXiaomiDevice()) {
			mArrowView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mArrowView.getVisibility() == View.VISIBLE) {
						mArrowView.callOnClick();
					}

				}
			}, 300);
			mPopupShown = true;
		}

		// On a reattach after the XMPP info arrived, rebuilds the cursor and adapter closed on
		// window close and refreshes the newest chat line.
		if (mXmppInfo != null) {
			setupChatAdapter();
			if (mChatObserver != null)
				mChatObserver.onChange(true);
		}
		// Message 2 is sent before message 1, so a running session shows the timer before the
		// first clock tick.
		mHandler.sendEmptyMessage(2);
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Requires mXmppInfo. It does nothing while a cursor is open, so repeated calls keep the
	 * existing adapter. Rows are ordered oldest first, and the notification URI makes the cursor
	 * reload when chat data changes.
	 */
	private void setupChatAdapter() {
		if (mChatCursor == null) {
			mChatCursor = ChatItem.getCursor(ChatItem.class,
					"CHAT_ID = ? ",
					new String[] { mXmppInfo.getXmpp_live_chat_id() }, null,
					"ADD_TIME ASC", null);

			mChatCursor.setNotificationUri(getContentResolver(),
					ChatItem.NOTIFICATION_URI);
			mChatAdapter = new LiveChatAdapter(this, mChatCursor, true,
					mXmppManager, mXmppInfo.getXmpp_live_chat_id());
			mChatAdapter.setFloatWindow(true);
			mChatAdapter
					.setOnShowMenuPopListener(new LiveChatAdapter.OnShowMenuPopListener() {
						@Override
						public void showMunePop(String userName, View itemView,
								int position) {
							// Empty names and room admins get no moderation popup.
							if(TextUtils.isEmpty(userName)){
								return;
							}
							if(mXmppManager.isAdmin(mXmppInfo.getXmpp_live_chat_id(), userName))
							return;
							
							mPendingUserName = userName;
							int xScreenHeight = getResources()
									.getDisplayMetrics().heightPixels;

							Rect r = new Rect();
							itemView.getGlobalVisibleRect(r);

							// Opens the popup above the row when it would run past the screen
							// bottom. Example: on a 1920 px screen at density 3, 65dp is 195 px,
							// so a row ending at 1800 px gives 1995, which is past the bottom, and
							// the popup opens above.
							if (r.bottom + DensityUtils.dip2px(mContext, 65) > xScreenHeight) {
								showAuthPopupUp(itemView, userName);
							} else {
								showAuthPopup(itemView, userName);
							}
						}
					});
			mChatAdapter.setGiftManager(mGiftManager);

			if (mChatList != null) {
				mChatList.setAdapter(mChatAdapter);
			}
		}
	}

	/**
	 * Detaches the cursor from the adapter before closing it, so the list never reads a closed
	 * cursor; nulling it lets setupChatAdapter query again on the next attach.
	 */
	@Override
	public boolean a(int id, Window window) {
		if (mChatAdapter != null) {
			mChatAdapter.swapCursor(null);
		}
		if (mChatCursor != null) {
			mChatCursor.close();
			mChatCursor = null;
		}
		return super.a(id, window);
	}

	/**
	 * Initial window placement: mPopupWidth wide, sized to content, with its top one third down
	 * the screen (a 1920 px screen gives 640). The other fields are derived from mPopupWidth and
	 * mTitleHeight.
	 */
	@Override
	public StandOutWindow.StandOutLayoutParams b(final int id, final Window window) {
		StandOutWindow.StandOutLayoutParams params = new StandOutWindow.StandOutLayoutParams(
				id, mPopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		int yScreenHeight = getResources().getDisplayMetrics().heightPixels;
		params.y = yScreenHeight / 3;
		params.h = mPopupWidth;
		params.i = mTitleHeight;
		params.k = (int) (mPopupWidth * 2.0F);

		// These devices get TYPE_TOAST as the window type.
		if (isXiaomiDevice())
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		return params;
	}

	/**
	 * Compares the upper-cased manufacturer string against a fixed token.
	 */
	private boolean isXiaomiDevice() {
		return android.os.Build.MANUFACTURER.toUpperCase().contains("XIAOMI");
	}

	@Override
	public int c(int id) {
		return StandOutFlags.f | StandOutFlags.n
				| StandOutFlags.h
				| StandOutFlags.j;

	}

	@Override
	public String d(int id) {
		return "点击关闭直播聊天信息窗";
	}

	@Override
	public Intent e(int id) {
		return StandOutWindow.e(this, getClass(), id);

	}

	@Override
	public Notification a(int id, boolean stacked) {
		return super.a(id, stacked);
	}

	/**
	 * After the default handling, for views with click listeners it remembers the down point and
	 * performs a click on release when both raw deltas are under 10 px. Example: down at (100,200)
	 * and up at (105,207) is a click; up at (120,200) is not.
	 */
	@Override
	public void a(int id, Window window, View view, MotionEvent event) {
		super.a(id, window, view, event);
		if (view.hasOnClickListeners()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				break;
				case MotionEvent.ACTION_MOVE:
				mUpX = event.getRawX();
				mUpY = event.getRawY();
					break;
			case MotionEvent.ACTION_UP:
				mUpX = event.getRawX();
				mUpY = event.getRawY();
				LogUtils.d(TAG, String.format("%f, %f, %f, %f, %f, %f",
						mUpX - mDownX, mUpY - mDownY, mUpX, mDownX, mUpY,
						mDownY));
				// treat a short touch without movement as a click
				if (Math.abs(mUpX - mDownX) < 10.0f
						&& Math.abs(mUpY - mDownY) < 10.0f) {
					view.performClick();
				}
				break;
			default:
				break;
			}
		}
	}

	/* ================== RecorderListener ================== */
	public void unregisterRecorderListener() {
		RecPlay.Recorder.unRegisterListener(this);
	}

	public void registerRecorderListener() {
		RecPlay.Recorder.registerListener(this);
	}

	/**
	 * Builds the moderation popup once and reuses it for every chat row. Its gag and block buttons
	 * route to onClick. The background is transparent, it is focusable, and outside touches are
	 * not passed to it. Its dismiss listener restores list auto-scrolling.
	 */
	private void initAuthPopup() {
		View console = LayoutInflater.from(this).inflate(
				R.layout.authroity_layout, null);

		mAuthPopLayout = (LinearLayout) console.findViewById(R.id.ll_pop_bg);
		mGagButton = (Button) console.findViewById(R.id.btn_gag);
		mGagButton.setOnClickListener(this);

		mBlockButton = (Button) console.findViewById(R.id.btn_block);
		mBlockButton.setOnClickListener(this);
		mAuthPopup = new PopupWindow(mContext);
		mAuthPopup.setContentView(console);
		mAuthPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mAuthPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mDismissListener = new AuthroityPopDismissListener();
		mAuthPopup.setOnDismissListener(mDismissListener);
		mAuthPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mAuthPopup.setFocusable(true);
		mAuthPopup.setOutsideTouchable(false);

	}
	
	/*
	 * 创建排行榜
	 */
	private PopupWindow buildRankingPopup(ArrayList<Ranking> rankingList) {
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// create popup
		PopupWindow popup = new PopupWindow(mainLayout, mPopupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.color_cc000000)));

		TextView temp = new TextView(mContext);
		temp.setText("正在加载...");
		temp.setPadding(0, 30, 0, 30);
		mainLayout.addView(temp);
		loadRankingInto(mainLayout);

		return popup;

	}
	
	/**
	 * Shows the saved title as a hint, not as editable text. On save the input is trimmed and must
	 * be 1 to 16 characters: "  abc  " passes as abc, while a 17-character title is rejected with
	 * a toast. The cid is read from preferences when the popup opens.
	 */
	private void showTitleEditPopup(View showAnchor) {
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// create popup
		final PopupWindow popup = new PopupWindow(mainLayout, mPopupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		View v = LayoutInflater.from(this).inflate(R.layout.layout_live_edit_title, null);
		
		String title = PreferenceUtils.getLiveTitle(mContext);
		final long cid = PreferenceUtils.getLiveCid(mContext);

		final EditText text = (EditText) v.findViewById(R.id.et_live_title);
		if (!TextUtils.isEmpty(title)) {
			text.setHint(title);
		}else {
			LogUtils.w(TAG, "live room title is null");
		}
		Button btn = (Button) v.findViewById(R.id.btn_save);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = text.getText().toString().trim();
				if (TextUtils.isEmpty(title) || title.length() > 16) {
					ToastUtils.show(mContext, mContext.getString(R.string.live_title_illegal), 0);
					return;
				}
				
				updateRoomTitle(cid, title);
				popup.dismiss();
				
			}
		});

		mainLayout.addView(v);
		
		// Clears the field on every dismissal, whether or not the title was saved.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				text.setText("");
			}
		});
		
		
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.color_cc000000)));
		popup.showAsDropDown(showAnchor, 0, DensityUtils.dip2px(mContext, 2));
	}

	/**
	 * Sends the new title with the anchor id, the cid narrowed to int and type 1. The title is
	 * saved locally only on success, so the next edit popup shows the confirmed title as its hint.
	 */
	private void updateRoomTitle(long cid, final String title) {
		AnchorHouse anchorHouse = new AnchorHouse();
		anchorHouse.setAnchor_id(ContextHelper.getInstance(mContext).getAnchorId());
		anchorHouse.setCid((int) cid);
		anchorHouse.setType(1);
		anchorHouse.setName(title);
		
		mHttpClient.updateAnchorHouse(anchorHouse, null, new ResponseCallback<SimpleResult>() {
		
			@Override
			public void onCallback(SimpleResult result) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "修改房间标题成功", 0);
					PreferenceUtils.saveLiveTitle(mContext, title);
				} else if (result.isNetworkErr()) {
					ToastUtils.show(mContext, "网络异常", 0);
				} else {
					ToastUtils.show(mContext, result.getMsg(mContext), 0);
				}
			}
		});
		
	}

	/**
	 * Applies gag or block to mPendingUserName in the current room, then clears the name and
	 * closes the popup. With no pending name or no connection nothing happens and the popup stays
	 * open.
	 */
	@Override
	public void onClick(View v) {
		if (v == mGagButton) {
			if (!TextUtils.isEmpty(mPendingUserName) && mXmppManager != null
					&& mXmppManager.isConnected()) {
				mXmppManager.muteUser(mXmppInfo.getXmpp_live_chat_id(),
						mPendingUserName);
				mPendingUserName = null;
				if (mAuthPopup != null && mAuthPopup.isShowing())
					mAuthPopup.dismiss();
			}
		} else if (v == mBlockButton) {
			if (!TextUtils.isEmpty(mPendingUserName) && mXmppManager != null && mXmppManager.isConnected()) {
				mXmppManager.blockUser(mXmppInfo.getXmpp_live_chat_id(),
						mPendingUserName);
				mPendingUserName = null;
				if (mAuthPopup != null && mAuthPopup.isShowing())
					mAuthPopup.dismiss();
			}
		}

	}

	/**
	 * Turning transcript mode off keeps the list from scrolling the anchor row away while the
	 * popup is open; the dismiss listener turns it back on.
	 */
	private void showAuthPopup(View root, String userName) {
		mChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

		mAuthPopLayout.setBackgroundResource(R.drawable.bg_authroity);
		mAuthPopup.showAsDropDown(root);

	}

	private void showAuthPopupUp(View root, String userName) {
		mChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

		mAuthPopLayout.setBackgroundResource(R.drawable.bg_authroity_up);
		// The negative 84dp offset lifts the popup above the row, and the background is the
		// variant meant for that placement.
		mAuthPopup.showAsDropDown(root, 0,
				-DensityUtils.dip2px(mContext, 84));
	}

	/**
	 * create chat room of XMPP protocol chat
	 * */
	private void createChatRoom(final XMPPConfigureInfo info,
			boolean getAdmin) {
		LogUtils.d("XMPP", "createChatRoom");
		if (info != null) {
			final User user = ContextHelper
					.getInstance(getApplicationContext()).getUser();
			if (user == null || user.getUid() <= 0) {
				LogUtils.e("XMPP", "user is null!");
				return;
			}

			final String chatId = info.getXmpp_live_chat_id();

			if (mXmppManager.getRoom(chatId, info.getXmpp_room_domain()) != null) {
				LogUtils.d("XMPP", "chat Id = " + chatId
						+ ", this room has entered");
			} else {
				mXmppManager.joinRoom(info);
			}
		}
	}

	/**
	 * With MODE_CONFIGURE and a bundle holding "xmppInfo", stores the info, joins the room, builds
	 * the adapter and registers the chat observer once. It then triggers the observer immediately
	 * so the newest line appears without waiting for a change. MODE_MANAGER opens the manager
	 * screen even when data is null.
	 */
	@Override
	public void a(int window_id, int requestCode, Bundle data,
			Class<? extends StandOutWindow> fromCls, int resultCode) {
		super.a(window_id, requestCode, data, fromCls, resultCode);
		
		if (data != null && requestCode == MODE_CONFIGURE) {
			XMPPConfigureInfo mXMPPInfo;
			mXMPPInfo = (XMPPConfigureInfo) data.getSerializable("xmppInfo");

			if (mXMPPInfo == null) {
				LogUtils.e("XMPPConfigureInfo is null.");
				return;
			} else {
				mXmppInfo = mXMPPInfo;
				createChatRoom(mXmppInfo, false);
				setupChatAdapter();
				if (mChatObserver == null) {
					mChatObserver = new ContentObserver(new Handler()) {

						@Override
						public void onChange(boolean selfChange) {
							super.onChange(selfChange);
							if (mChatTextView != null) {
								// Sorted newest first, so the first row is the latest message in
								// this room.
								List<ChatItem> chatItems = ChatItem
										.find(ChatItem.class,
												"CHAT_ID = ? ",
												new String[] { mXmppInfo
														.getXmpp_live_chat_id() },
												null, "ADD_TIME DESC", null);
								if (chatItems != null && chatItems.size() > 0) {
									ChatItem chatItem = chatItems.get(0);
									bindChatItem(chatItem, mChatTextView);
								}
							}
						}
					};
					getContentResolver().registerContentObserver(
							ChatItem.NOTIFICATION_URI, true, mChatObserver);
					mChatObserver.onChange(true);
							
				}
			}
		}else if(requestCode == MODE_MANAGER){
			LiveManagerActivity.start(ToolbarLive.this,
					mXmppInfo);
		}
	}
	
	/**
	 * Restores always-scroll transcript mode that the popup show methods turned off.
	 */
	private class AuthroityPopDismissListener implements
			PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			mChatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}

	}

	@Override
	public int f() {
		return R.drawable.ixsatro_logo;
	}

	@Override
	public String f(int id) {
		return "游视秀";
	}

	@Override
	public String g(int id) {
		return "点击显示直播聊天信息窗";
	}

	@Override
	public Intent h(int id) {
		return StandOutWindow.d(this, getClass(), id);
	}

	@Override
	public Animation i(int id) {
		return AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
	}

	/**
	 * Checks wifi first, then mobile. Wifi sets level 0 and mobile level 5; with neither, the icon
	 * shows 4 if the last network was wifi and 9 otherwise, and mNetworkType keeps its old value.
	 */
	final void refreshNetworkStatus() {
		NetworkInfo info = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isConnected()) {
			if (mNetworkType != 1) {
				mNetworkStatusIcon.getDrawable().setLevel(0);
			}
			mNetworkType = 1;
		} else {
			info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				if (mNetworkType != 2) {
					mNetworkStatusIcon.getDrawable().setLevel(5);
				}
				mNetworkType = 2;
			} else {
				LogUtils.w("no mobile net info");
				if (mNetworkType == 1)
					mNetworkStatusIcon.getDrawable().setLevel(4);
				else {
					mNetworkStatusIcon.getDrawable().setLevel(9);
				}
			}
		}

		// while recording, the icon level reflects the lost video frame ratio
		if (mNetworkStatusIcon != null && RecPlay.Recorder.isRecording()) {
			float video = RecPlay.Recorder.getVideoLostFrame();
			LogUtils.d("getVideoLostFrame = " + video);
			if (mNetworkType == 1) {
				if (video >= 0.0f && video <= 0.03f) {
					mNetworkStatusIcon.getDrawable().setLevel(0);
				} else if (video > 0.03f && video <= 0.1f) {
					mNetworkStatusIcon.getDrawable().setLevel(1);
				} else if (video > 0.1f && video <= 0.3f) {
					mNetworkStatusIcon.getDrawable().setLevel(2);
				} else if (video > 0.3f) {
					mNetworkStatusIcon.getDrawable().setLevel(3);
				} else {
					mNetworkStatusIcon.getDrawable().setLevel(3);
				}

			} else {
				if (video >= 0.0f && video <= 0.03f) {
					mNetworkStatusIcon.getDrawable().setLevel(5);
				} else if (video > 0.03f && video <= 0.1f) {
					mNetworkStatusIcon.getDrawable().setLevel(6);
				} else if (video > 0.1f && video <= 0.3f) {
					mNetworkStatusIcon.getDrawable().setLevel(7);
				} else if (video > 0.3f) {
					mNetworkStatusIcon.getDrawable().setLevel(8);
				} else {
					mNetworkStatusIcon.getDrawable().setLevel(8);
				}
			}
		}
		// Posts a new runnable every five seconds; the loop ends only when onDestroy clears all
		// pending callbacks.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshNetworkStatus();
			}
		}, 5000);
	}
}
