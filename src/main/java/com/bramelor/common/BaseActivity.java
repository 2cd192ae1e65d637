package com.bramelor.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramelor.activity.GameJoyActivity;
import com.bramelor.activity.GameStandardActivity;
import com.bramelor.activity.LoginActivity;
import com.bramelor.common.http.Request;
import com.bramelor.model.AssignRoom;
import com.bramelor.view.WaitDialog;
import com.ixsatro.common.model.KillUser;

/**
 * Base of the werewolf app's screens: the context and API client, requests tagged with the
 * screen and cancelled when it stops, a wait dialog, the sign-in check and entering a game room.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	/** Room type of the casual ("joy") voice rooms; the others use the standard rules. */
	public static final int ROOM_TYPE_JOY = 1;

	protected Context mContext;

	protected Request mRequest;

	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mRequest = Request.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mRequest.setRequestTag(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mRequest.cancel(this);
	}

	@Override
	protected void onDestroy() {
		hideWaitDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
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

	/**
	 * True when a user is signed in (a saved user with a uid); otherwise opens the sign-in screen
	 * and returns false.
	 */
	public boolean checkLogin() {
		KillUser user = Controller.getInstance(this).getUser();
		if (user != null && user.getUid() > 0) {
			return true;
		}
		LoginActivity.active(this);
		return false;
	}

	/** Opens the game table of room: the casual rules for joy rooms, else the standard rules. */
	public void enterRoom(AssignRoom room) {
		if (room == null) {
			return;
		}
		if (room.getRoom_type() == ROOM_TYPE_JOY) {
			GameJoyActivity.actives(this, room);
		} else {
			GameStandardActivity.actives(this, room);
		}
	}
}
