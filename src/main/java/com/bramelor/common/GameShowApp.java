package com.bramelor.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixsatro.common.model.KillDanInfo;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillVip;
import com.ixsatro.common.model.User;
import com.norrofen.model.NorroFenConfig;
import com.orm.SugarContext;
import com.bramelor.XmppHandler;
import com.bramelor.xmpp.XmppLoginInfo;

/**
 * Application of the werewolf app: keeps the signed-in user (a Sugar record), the XMPP login and
 * the voice/video engine config for the screens. It is the main app's Application too (which starts
 * its SDKs only in the main app's process), as the main app's screens it opens (the message tab's
 * news) take it for theirs, and it holds their session: the same account, saved at sign-in.
 */
public class GameShowApp extends com.ixsatro.dashen.GameShowApp {

	private static GameShowApp instance;

	/** Config of the NorroFen voice/video engine; null until set. */
	public NorroFenConfig norroFenConfig;

	/** XMPP login of the current user; null until set. */
	public XmppLoginInfo loginInfo;

	public GameShowApp() {
		instance = this;
	}

	public static GameShowApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SugarContext.init(this);
	}

	/**
	 * Only an emulated process calls it. The main app's onTerminate stops the SDKs it starts in its own
	 * process, none of which run here: this one stops what onCreate started.
	 */
	@Override
	public void onTerminate() {
		SugarContext.terminate();
	}

	/**
	 * The signed-in user as saved last (KillUser.update), or null; with his VIP and rank records, which
	 * KillUser.update stores in rows of their own.
	 */
	public KillUser getKillUser() {
		KillUser user = KillUser.last(KillUser.class);
		if (user != null) {
			user.setVip_info(KillVip.last(KillVip.class));
			user.setDan_info(KillDanInfo.last(KillDanInfo.class));
		}
		return user;
	}

	/**
	 * Saves user as the signed-in user (a sign-in replaces the stored user and his session token; the
	 * main app's screens read the same account's session), and signs him in to the XMPP server (chat,
	 * friends).
	 */
	public void setUser(KillUser user) {
		if (user != null) {
			KillUser.deleteAll(KillUser.class);
			KillUser.update(user);
			User account = new User();
			account.setUid(user.getUid());
			account.setToken(user.getToken());
			saveUser(account);
			XmppHandler.getInstance().disConnect();
			XmppHandler.getInstance().login();
		}
	}

	public DisplayMetrics getMetrics() {
		return getResources().getDisplayMetrics();
	}
}
