package com.bramelor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.GameJoyActivity;
import com.bramelor.activity.GameStandardActivity;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AssignRoomResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.AssignRoom;
import com.bramelor.view.WaitDialog;
import com.bramelor.view.YSXDialogFragment;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.ixsatro.common.model.KillUser;

/**
 * Base of the werewolf app's screens: the context and API client, requests tagged with the
 * screen and cancelled when it stops, a wait dialog, the title bar (header_simple), the sign-in
 * check, entering a game room and inviting friends into one (and the invites that arrive).
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnKeyListener,
		XmppHandler.FriendInviteListener {

	/** The sign-in screen. */
	public static final String LOGIN_ACTIVITY = "com.bramelor.activity.LoginActivity";

	/** Request code of the sign-in screen opened by checkUserLogin; its answer goes to onLoginRefresh. */
	public static final int REQUEST_CODE_LOGIN = 4001;

	/** Type of the chat message that invites its receiver into a game room (Msg.roomID). */
	public static final int MSG_TYPE_INVITE = 10;

	protected Context mContext;

	protected Request mRequest;

	protected GameShowApp application;

	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		application = GameShowApp.getInstance();
		mRequest = Request.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mRequest.setRequestTag(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		XmppHandler.setmFriendInveiteListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A screen that uploads a file keeps its requests while it is left for the picker.
		if (!hasFileUploaded()) {
			mRequest.cancel(this);
		}
	}

	@Override
	protected void onDestroy() {
		hideWaitDialog();
		super.onDestroy();
	}

	/** True on a screen whose requests upload a file: they go on when the screen stops. */
	protected boolean hasFileUploaded() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_header_left) {
			finish();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	/** Lays the content under a translucent status bar. */
	public void setSinkTypeMenu() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** The title in the title bar. */
	public void setBarTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.tv_header_mid_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	/** The title bar's left button closes the screen. */
	public void setLeftTitleOnClick() {
		View left = findViewById(R.id.tv_header_left);
		if (left != null) {
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(this);
		}
	}

	/** Shows the title bar's back button, which closes the screen. */
	public void setLeftBackBtn() {
		setLeftTitleOnClick();
	}

	/** Shows the wait dialog, created on first use. */
	public void showWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new WaitDialog(this);
		}
		if (!waitDialog.isShowing() && !isFinishing()) {
			waitDialog.show();
		}
	}

	public void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		waitDialog = null;
	}

	/** A confirm dialog with text; ok runs on its confirm button (view is handed to it). */
	public void showDialog(String text, View view, View.OnClickListener ok) {
		showDialog(text, view, ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void showDialog(String text, View view, View.OnClickListener ok, View.OnClickListener cancel) {
		new YSXDialogFragment.Builder(this).setCancelable(true).setContent(text).setConfirmListener(ok)
				.setCancelListener(cancel).create().createDialog(this, view, false).show();
	}

	/**
	 * True when a user is signed in (a saved user with a uid), who is then signed in to the XMPP
	 * server if he is not yet; otherwise opens the sign-in screen and returns false.
	 */
	public boolean checkLogin() {
		KillUser user = Controller.getInstance(this).getUser();
		if (user != null && user.getUid() > 0) {
			if (!XmppHandler.getInstance().isConnected()) {
				XmppHandler.getInstance().login();
			}
			return true;
		}
		// The sign-in screen is named, not imported: it is itself a BaseActivity and reaches the
		// main screen, so a class reference would tie every screen to the whole app.
		startActivity(new Intent().setClassName(this, LOGIN_ACTIVITY)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		return false;
	}

	/**
	 * The signed-in user, or null: then the sign-in screen opens, and its answer comes to
	 * onLoginRefresh.
	 */
	public KillUser checkUserLogin() {
		KillUser user = Controller.getInstance(this).getUser();
		if (user != null && user.getUid() > 0) {
			return user;
		}
		startActivityForResult(new Intent().setClassName(this, LOGIN_ACTIVITY), REQUEST_CODE_LOGIN);
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_LOGIN) {
			onLoginRefresh(resultCode == RESULT_OK);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** After the sign-in screen that checkUserLogin opened: whether a user signed in. */
	public void onLoginRefresh(boolean isLogin) {
	}

	/** Enters room roomId from the rooms list (fromList) or from an invite. */
	public void enterRoom(String roomId, final boolean fromList) {
		showWaitDialog();
		mRequest.enterRoom(roomId, new ResultCallback<AssignRoomResult>() {
			@Override
			public void onCallback(AssignRoomResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					AssignRoom room = result.getResult_data();
					room.setInto_mode(fromList ? AssignRoom.INTO_ROOM_LIST : AssignRoom.INTO_ROOM_INVITE);
					if (!XmppHandler.getInstance().isConnected()) {
						XmppHandler.getInstance().login();
						ToastUtil.showToast(getApplicationContext(), R.string.not_xmpp_network, Toast.LENGTH_SHORT);
					} else {
						enterRoom(room);
					}
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/** Opens the game table of room: the casual rules for joy rooms (type 1), else the standard rules. */
	public void enterRoom(AssignRoom room) {
		if (room == null) {
			return;
		}
		if (room.getRoom_type() == 1) {
			GameJoyActivity.actives(this, room);
		} else {
			GameStandardActivity.actives(this, room);
		}
	}

	/** Invites friend uid into room roomId, as from (a chat message of the invite type). */
	public void sendInvite(String uid, String roomId, XmppUser from) {
		Msg msg = new Msg(MSG_TYPE_INVITE);
		msg.roomID = roomId;
		XmppHandler.getInstance().sendChatMsg(uid, "", msg, from);
	}

	/** An invite from a friend (sendInvite): entered when the user accepts it. */
	@Override
	public void onInvite(final String roomId, XmppUser user) {
		if (isFinishing()) {
			return;
		}
		showDialog(getString(R.string.kill_invite_to_room, user == null ? "" : user.getNick(), roomId), null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterRoom(roomId, false);
					}
				});
	}
}
