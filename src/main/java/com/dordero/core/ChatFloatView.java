/*
 * Runs a floating, movable overlay window that shows live chat from an XMPP chat room and an
 * audience count that refreshes on its own. onCreate registers a recorder listener and a broadcast
 * receiver, and the "crateChatRoom" broadcast triggers createChatRoom to join the room. XMPP
 * callbacks post to mHandler, so processChatMsg formats each message as HTML, keeps the newest
 * eight in mMsgs and passes them to showMessage. showMessage renders either the newest message
 * alone (collapsed) or all of them (expanded), and the detail button switches between the two. A
 * background thread fetches the audience count every 10 seconds; a stopped or failed recording, or
 * onDestroy, leaves the chat room.
 */
package com.dordero.core;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.model.HouseInfo;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.XMPPConfigureInfo;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.view.AutoScrollTextView;
import com.ixsatro.gameshow.xmpp.XmppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class ChatFloatView extends StandOutWindow implements View.OnClickListener {

	private ImageButton mBtn;
	private RelativeLayout mRlChat;
	private AutoScrollTextView mTvSingle;
	private TextView mTextView;
	private TextView mTvAudienceNum;
	/**
	 * Formatted HTML lines, oldest first, never more than eight; processChatMsg appends, while
	 * onClick and showMessage read it.
	 */
	private ArrayList<String> mMsgs = new ArrayList<String>();
	private Controller mController;
	/**
	 * False shows only the newest message in the scrolling single line; true shows every kept
	 * message in the multi-line view.
	 */
	private boolean toShowMoreMsg = false;
	private XmppHelper mXmppHelper;
	private GiftManager mGiftManager;
	private AudienceNumThread mAudienceNumThread;
	/**
	 * Written by the service and read by AudienceNumThread, hence volatile; clearing it ends the
	 * polling loop.
	 */
	private volatile boolean isStartThread = false;
	/**
	 * Start of the current reconnect window in milliseconds; 0 means no join attempt has been made
	 * yet.
	 */
	private long mFirstReconnectTime = 0;

	private Handler mHandler;

	public Request mRequest;

	/**
	 * Set on the polling thread in getAudienceNum and read later in mResultCallback when
	 * formatting the count.
	 */
	private Context mContext;

	@Override
	public String getAppName() {
		return "游视秀";
	}

	@Override
	public int getAppIcon() {
		return R.drawable.ixsatro_logo;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LogUtils.d("Message", "createAndAttachView");
		mController = Controller.getInstance(this);
		mRequest = new Request(this, false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chat_float_view, frame, true);
		// The service instance outlives a recreated window view, so the previous message list and
		// expanded state are reset for the new view.
		mMsgs.clear();
		toShowMoreMsg = false;
		mRlChat = (RelativeLayout) frame.findViewById(R.id.rl_chat_view);
		mRlChat.setBackgroundResource(R.drawable.chat_float_view_left_bg);
		mTvSingle = (AutoScrollTextView) frame.findViewById(R.id.tv_chat_single);
		mTvSingle.setText(R.string.no_chat_message);
		mTextView = (TextView) frame.findViewById(R.id.tv_chat);
		mBtn = (ImageButton) frame.findViewById(R.id.btn_detail);
		mBtn.setOnClickListener(this);
		// The button stays hidden until processChatMsg stores the first message, because toggling
		// needs at least one entry in mMsgs.
		mBtn.setVisibility(View.GONE);

		mTvAudienceNum = (TextView) frame.findViewById(R.id.tv_live_num_audience);
		mTvAudienceNum.setText("0");

		// Each attach starts a fresh polling thread, and onDestroy clears isStartThread to stop
		// it.
		mAudienceNumThread = new AudienceNumThread();
		mAudienceNumThread.setName("AudienceNumThread");
		isStartThread = true;
		mAudienceNumThread.start();

		// Created once per service; processChatMsg uses it to turn a gift marker's product id into
		// a product name.
		if (mGiftManager == null) {
			mGiftManager = new GiftManager(getApplication());
			mGiftManager.setRequest(mRequest);
			mGiftManager.loadData();
			mGiftManager.setLivingHost(true);
		}

	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		return new StandOutLayoutParams(id,
				StandOutLayoutParams.WRAP_CONTENT,
				StandOutLayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);
	}

	@Override
	public int getFlags(int id) {
		// The window can be dragged by its body, hidden, raised on tap and kept within the screen
		// edges, and it never takes input focus.
		return StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_WINDOW_HIDE_ENABLE
				| StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
				| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
				| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
		return "点击关闭直播聊天信息窗";
	}

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		// Tapping the persistent notification hides the window; the hidden notification's intent
		// shows it again.
		return StandOutWindow.getHideIntent(this, getClass(), id);
	}

	@Override
	public Notification getPersistentNotification(int id, boolean isShow) {
		return super.getPersistentNotification(id, isShow);
	}

	@Override
	public void onClick(View v) {

		// Expanding joins all messages with "<br />"; for example, ["a","b","c"] becomes "a<br
		// />b<br />c". Collapsing shows only the last entry.
		if (!toShowMoreMsg) {
			mTvSingle.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			StringBuffer msg = new StringBuffer();
			for (int i = 0; i < mMsgs.size(); i++) {
				if (i == mMsgs.size() - 1) {
					msg.append(mMsgs.get(i));
				} else {
					msg.append(mMsgs.get(i) + "<br />");
				}
			}
			mTextView.setText(Html.fromHtml(msg.toString(), imageGetter, null));
			mBtn.setImageResource(R.drawable.chat_check_closed);
			toShowMoreMsg = true;
		} else {
			mTvSingle.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
			toShowMoreMsg = false;
			mTvSingle.setText(Html.fromHtml(mMsgs.get(mMsgs.size() - 1),
					imageGetter, null));
			mBtn.setImageResource(R.drawable.chat_check_opened);
		}
		// Runs after the toggle, so the expanded view becomes multi-line and the collapsed state
		// single-line.
		mTextView.setSingleLine(!toShowMoreMsg);
	}

	/**
	 * Returns silently when no XMPP configuration or no logged-in user with a positive uid exists.
	 * The helper is built once and reused by every reconnect attempt.
	 */
	private void createChatRoom(boolean isReconnect) {
		LogUtils.d("createChatRoom");
		XMPPConfigureInfo info = GameShowApp.getInstance().getXMPPConfigureInfo();
		if (info == null) {
			return;
		}
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if (user == null || user.getUid() <= 0) {
			LogUtils.e("user is null!");
			return;
		}
		LogUtils.d("chatdebug", "info=" + info.toString());
		if (mXmppHelper == null) {
			mXmppHelper = new XmppHelper() {

				@Override
				public void chatReceived(final Message msg, Room room,
						final String nickname, Date timestamp) {
					// Callbacks hand work to mHandler so that processChatMsg and every view update
					// run on the thread that created the handler in onCreate. If reading the body
					// fails, text stays null and processChatMsg drops it.
					LogUtils.d("chatReceived");
					String str = null;
					try {
						str = msg.getBody();
					} catch (XMLException e) {
						e.printStackTrace();
					}
					final String text = str;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							processChatMsg(nickname, text);
						}
					});
				}

				@Override
				public void onAuthFailed(SessionObject sessionObject,
						SaslModule.SaslError error) throws JaxmppException {
					super.onAuthFailed(sessionObject, error);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							processChatMsg("", "系统提示：进入聊天室失败，系统正在帮您重连...");
						}
					});
					// Each failure within 15 s of mFirstReconnectTime schedules another join 3 s
					// later. For example, with a first attempt at t=0, failures at t=1, 5, 9 and
					// 13 s retry, while a failure at t=16 s gives up and posts the disconnected
					// notice.
					if (System.currentTimeMillis() - mFirstReconnectTime < 15 * 1000) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								createChatRoom(true);
							}
						}, 3 * 1000);
					}
					else {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
								processChatMsg("", "系统提示：进入聊天室失败,已断开连接...");
							}
						});
					}

				}

				@Override
				public void onYouJoined(SessionObject sessionObject, final Room room,
						String asNickname) {
					super.onYouJoined(sessionObject, room, asNickname);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							
							processChatMsg("", "欢迎进入聊天室");
						}
					});
				}
			};
		}
		
		// A fresh join starts a new window, while a retry keeps the original start time, so
		// retries cannot stretch the window forever.
		if (mFirstReconnectTime == 0 || !isReconnect) {
			mFirstReconnectTime = System.currentTimeMillis();
		}
		mXmppHelper.setXmppConfigureInfo(info);
		mXmppHelper.joinChatRoom();
	}

	/**
	 * Empty messages are dropped. The nickname is HTML-escaped because the finished string is
	 * parsed by Html.fromHtml.
	 */
	private void processChatMsg(String nickName, String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (nickName != null) {
			nickName = TextUtils.htmlEncode(nickName);
		}

		String str = "";
		// "#@1#" and "#@2#" are fixed gift markers that become red notices with the sender's name
		// instead of chat text.
		if ("#@1#".equals(msg)) {
			str = "<font color='#ff0036'>" + nickName + "刚给主播送了 1 x 花</font>";
		} else if ("#@2#".equals(msg)) {
			str = "<font color='#ff0036'>" + nickName + "刚给主播送了 1 x 赞</font>";
		} else if (msg.startsWith("#@gift_") && msg.endsWith("_@#")) {
			String[] strs = msg.split("_");
			if (strs != null && strs.length == 5) {
				int product_id = StringUtils.toInt(strs[2]);
				Product product = mGiftManager.getProduct(product_id);
				int count = StringUtils.toInt(strs[3]);
				if (product != null) {
					str = nickName + "给主播送了 " + count + " x " + product.getName();
					str = "<font color='#ff0036'>" + str + "</font>";
				}
			} else {
				str = msg;
			}
		} else {
			str = msg;
		}
		if (TextUtils.isEmpty(str)) {
			return;
		}

		// Only messages that passed through unchanged get the red "nickname: " prefix, because
		// gift notices already carry the name. With an empty nickname, as for system notices, the
		// whole text is shown in red.
		if (msg.equals(str)) {// show nickname
			if (!TextUtils.isEmpty(nickName)) {
				str = "<font color='red'>" + nickName + ": </font>" + str;
			} else {
				str = "<font color='red'>" + str + "</font>";
			}
		}
		
		// Keeps a sliding window of eight: the ninth message evicts the oldest.
		if (mMsgs.size() >= 8) {
			mMsgs.remove(0);
		}
		mMsgs.add(str);
		showMessage(mMsgs);
		if (mBtn.getVisibility() != View.VISIBLE) {
			mBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders from mMsgs directly in the layout chosen by toShowMoreMsg, using the same joining as
	 * onClick for the expanded view.
	 */
	private void showMessage(List<String> msgs) {
		if (toShowMoreMsg) {
			StringBuffer msg = new StringBuffer();
			mTvSingle.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			for (int i = 0; i < mMsgs.size(); i++) {
				LogUtils.d("Message", "mMsgs.i == " + mMsgs.get(i));
				if (i == mMsgs.size() - 1) {
					msg.append(mMsgs.get(i));
				} else {
					msg.append(mMsgs.get(i) + "<br />");
				}
			}
			
			mTextView.setText(Html.fromHtml(msg.toString(), imageGetter, null));
		}
		else {
			mTvSingle.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
			String msg = mMsgs.get(mMsgs.size() - 1);
			mTvSingle.setText(Html.fromHtml(msg, imageGetter, null));
		}
		
	}

	@Override
	public void onCreate() {
		LogUtils.d("Message", "onCreate");
		super.onCreate();
		// Bound to the thread running onCreate; every XMPP callback and retry posts through it.
		mHandler = new Handler();
		RecPlay.Recorder.registerListener(mRecorderListener);
		
		mChatRoomBroadcastReceiver = new ChatRoomBroadcastReceiver();
		
	    IntentFilter filter = new IntentFilter();
	    // The action string must match the sender's broadcast exactly. The receiver is registered
	    // on the application context, so onDestroy unregisters it there.
	    filter.addAction("crateChatRoom");
	    getApplicationContext().registerReceiver(mChatRoomBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		LogUtils.d("Message", "onDestroy");
		// The flag is cleared before the interrupt so the thread, woken from sleep, sees it false
		// and leaves its loop.
		isStartThread = false;
		if (mAudienceNumThread != null) {
			try {
				mAudienceNumThread.interrupt();
				mAudienceNumThread = null;
			} catch (Exception e) {
				LogUtils.e(LogUtils.getStackTraceString(e));
			}
		}
		if (mXmppHelper != null) {
			mXmppHelper.leaveRoom();
		}
		super.onDestroy();
		RecPlay.Recorder.unRegisterListener(mRecorderListener);
		getApplicationContext().unregisterReceiver(mChatRoomBroadcastReceiver);
	}

	@Override
	public int getHiddenIcon() {
		return R.drawable.ixsatro_logo;
	}

	@Override
	public String getHiddenNotificationTitle(int id) {
		return "游视秀";
	}

	@Override
	public String getHiddenNotificationMessage(int id) {
		return "点击显示直播聊天信息窗";
	}

	@Override
	public Intent getHiddenNotificationIntent(int id) {
		return StandOutWindow.getShowIntent(this, getClass(), id);
	}

	@Override
	public Animation getHideAnimation(int id) {
		// slide to the right of the screen
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

	/**
	 * Treats an <img> src as a numeric drawable resource id. A missing resource yields null, and
	 * bounds are set to the intrinsic size so the image has a size when drawn.
	 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int rId = StringUtils.toInt(source);
			Drawable drawable;
			try {
				drawable = getApplicationContext().getResources().getDrawable(rId);
			} catch (Resources.NotFoundException e) {
				return null;
			}
			if (drawable == null) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * A stopped or failed recording leaves the chat room; warnings and the start event only log or
	 * do nothing.
	 */
	private RecPlay.Recorder.RecorderListener mRecorderListener = new RecPlay.Recorder.RecorderListener() {

		@Override
		public void onRecordingWarning(int arg0, String arg1) {
		}

		@Override
		public void onRecordingStopped() {
			LogUtils.d("test", "onRecordingStopped");
			if (mXmppHelper != null) {
				mXmppHelper.leaveRoom();
			}
		}

		@Override
		public void onRecordingStarted() {
			LogUtils.d("test", "onRecordingStarted");
		}

		@Override
		public void onRecordingFailed(int arg0, String arg1) {
			LogUtils.d("test", "onRecordingFailed");
			if (mXmppHelper != null) {
				mXmppHelper.leaveRoom();
			}
		}
	};

	private ChatRoomBroadcastReceiver mChatRoomBroadcastReceiver;
	
	/**
	 * 获取观众人数
	 */
	private void getAudienceNum() {
		// Runs on AudienceNumThread, so the request is issued off the main thread.
		mContext = getApplicationContext();
		User user = Controller.getInstance(mContext).getUser();
		if (user == null) {
			return;
		}
		mRequest.getAnchorHouseInfo(user.getAnchor_id(), user.getUid(), mResultCallback);
	}

	private ResultCallback<HouseInfoResult> mResultCallback = new ResultCallback<HouseInfoResult>() {
		@Override
		public void onCallback(final HouseInfoResult result) {
			// The update is posted to the TextView so that the text is set on the UI thread; an
			// unsuccessful or empty result leaves the last shown count.
			if (result.isSuccess() && result.isEmpty() == false) {
				mTvAudienceNum.post(new Runnable() {
					@Override
					public void run() {
						mTvAudienceNum
								.setText(""
										+ StringUtils.getShortString(mContext,
												((HouseInfo) result.getResult_data()).getPopularity()));

					}
				});
			}
		}
	};

	private class AudienceNumThread extends Thread {
		@Override
		public void run() {
			// The first request happens only after the first 10-second sleep, so the count reads
			// "0" until then.
			while (isStartThread) {
				try {
					sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isStartThread) {
					break;
				}
				getAudienceNum();
			}
		}
	}
	
	class ChatRoomBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		   // Only the "crateChatRoom" action triggers a join, and it is treated as a fresh attempt
		   // rather than a reconnect.
		   if (intent.getAction().equals("crateChatRoom")){
		       createChatRoom(false);
		    }
		}
	}
	
}
