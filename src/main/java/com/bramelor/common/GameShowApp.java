package com.bramelor.common;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.ixsatro.common.model.KillUser;
import com.norrofen.model.NorroFenConfig;
import com.orm.SugarContext;
import com.bramelor.XmppHandler;
import com.bramelor.xmpp.XmppLoginInfo;

/**
 * Application of the werewolf app: keeps the signed-in user (a Sugar record), the XMPP login and
 * the voice/video engine config for the screens.
 */
public class GameShowApp extends Application {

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

	/** The signed-in user as saved last (KillUser.update), or null. */
	public KillUser getUser_2() {
		return KillUser.last(KillUser.class);
	}

	/**
	 * Saves user as the signed-in user (a sign-in replaces the stored user and his session token),
	 * and signs him in to the XMPP server (chat, friends).
	 */
	public void setUser(KillUser user) {
		if (user != null) {
			KillUser.deleteAll(KillUser.class);
			KillUser.update(user);
			XmppHandler.getInstance().disConnect();
			XmppHandler.getInstance().login();
		}
	}

	public DisplayMetrics getMetrics() {
		return getResources().getDisplayMetrics();
	}
}
