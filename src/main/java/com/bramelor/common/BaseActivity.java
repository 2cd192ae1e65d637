package com.bramelor.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramelor.common.http.Request;
import com.bramelor.view.WaitDialog;
import com.ixsatro.common.model.KillUser;

/**
 * Base of the werewolf app's screens: the context and API client, requests tagged with the
 * screen and cancelled when it stops, a wait dialog, and the sign-in check.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	/** The sign-in screen. */
	public static final String LOGIN_ACTIVITY = "com.bramelor.activity.LoginActivity";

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
		// The sign-in screen is named, not imported: it is itself a BaseActivity and reaches the
		// main screen, so a class reference would tie every screen to the whole app.
		startActivity(new Intent().setClassName(this, LOGIN_ACTIVITY)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		return false;
	}
}
