package com.bramelor.common;

import android.content.Context;

import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

/**
 * Session state of the werewolf app the screens share: the signed-in user and his game record
 * (both the rows saved last), and the version-check flags of this run.
 */
public class Controller {

	private static Controller instance;

	/** The version dialog is offered once a run, until the user answers it. */
	private boolean showVersionDialog = true;

	/** Set when the server reports a newer version. */
	private boolean upgrade;

	/** Unread messages and system notices of the host's news (the message tab's entries to them). */
	private int unReadMsgCount;

	private boolean mUnReadSystemMsg;

	private Controller() {
	}

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public static Controller getInstance(Context context) {
		return getInstance();
	}

	/** The signed-in user as saved last, or null before any sign-in. */
	public KillUser getUser() {
		return GameShowApp.getInstance() != null ? GameShowApp.getInstance().getKillUser()
				: KillUser.last(KillUser.class);
	}

	/** The signed-in user's game record as saved last, or null. */
	public KillUserGameInfo getUserGameInfo() {
		return KillUserGameInfo.last(KillUserGameInfo.class);
	}

	/** The user's place for display (his city name), or null. */
	public String getUserArea(KillUser user) {
		return user == null ? null : user.getCity_name();
	}

	public boolean isShowVersionDialog() {
		return showVersionDialog;
	}

	public void setShowVersionDialog(boolean showVersionDialog) {
		this.showVersionDialog = showVersionDialog;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public boolean ismUnReadSystemMsg() {
		return mUnReadSystemMsg;
	}

	public void setmUnReadSystemMsg(boolean unReadSystemMsg) {
		this.mUnReadSystemMsg = unReadSystemMsg;
	}
}
