/*
 * Persists app-wide settings in two private SharedPreferences files through static getters and
 * setters. The globalConfig file holds launch-image, live-stream, share, gift, CDN, last-room,
 * unread-count and first-visit values, while upSp holds integer counts keyed by names the caller
 * chooses. Each setter opens a fresh Editor, writes its key (three keys for the start-image
 * config) and calls commit, so the value is on disk before the method returns. Getters read back
 * with a fixed default, so a key that was never set yields an empty string, 0, or -1 for upSp
 * counts.
 */
package com.bramelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bramelor.common.GameShowApp;

/**
 * SharePreferences缓存工具类
 */
public class SpUtils {
	/**
	 * Captured once when the class is loaded, so the application instance must already exist by
	 * the first use of SpUtils; every method below reads or writes through this context.
	 */
	private static Context mContext = GameShowApp.getInstance();
	/**
	 * UPNAME and GLOBALCONFIG name preference files; the remaining constants are keys inside the
	 * globalConfig file.
	 */
	public static final String UPNAME = "upSp";
	public static final String GLOBALCONFIG = "globalConfig";
	public static final String LIVEIMGURL = "liveImgUrl";
	public static final String STARTIMAGEURL = "startImageUri";
	public static final String DURATION = "duration";
	public static final String LIVEIMGTITLE = "liveImgTitle";
	public static final String LIVEURL = "liveUrl";
	public static final String LIVESHAREDURL = "liveSharedUrl";
	public static final String GIFTLIST = "giftList";
	public static final String FASHIONHOMEFIRST = "fashion_home_first";
	public static final String FASHIONCHATFIRST = "fashion_chat_first";
	public static final String FASHIONENTERFIRST = "fashion_enter_first";
	public static final String CHAT_UNREAD = "chat_unread";
	public static final String FRIEND_UNREAD = "friend_unread";
	public static final String LAST_ROOM = "last_room";
	public static final String IMAGEHREF="image_href";
	public static final String CDN = "cdn";

	/**
	 * Holds one int per caller-supplied name; see setUpNum and getUpNum.
	 */
	public static SharedPreferences getUpSp() {
		return mContext.getSharedPreferences(UPNAME, mContext.MODE_PRIVATE);
	}

	public static SharedPreferences getGlobalConfig() {
		return mContext.getSharedPreferences(GLOBALCONFIG, mContext.MODE_PRIVATE);
	}
	
	/**
	 * Opens any other private preference file by name; no method in this class reads or writes
	 * through it.
	 */
	public static SharedPreferences getSP(String name) {
		return mContext.getSharedPreferences(name, mContext.MODE_PRIVATE);
	}

	// 视频预览图
	public static String getLiveImgUrl() {
		return getGlobalConfig().getString(LIVEIMGURL, "");
	}

	public static void setLiveImgUrl(String url) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(LIVEIMGURL, url);
		// commit writes synchronously and returns a success flag that is ignored here; every
		// setter in this class follows the same pattern.
		editor.commit();
	}
	
	// 启动背景图地址
	public static void setStartBgConfig(String url,String duration,String imageHref) {
		// All three values go through one Editor and one commit, so the start-image URL, its
		// duration and its link are stored together; duration is kept as a string, so getDuration
		// returns an empty string when unset rather than a number.
		Editor editor = getGlobalConfig().edit();
		editor.putString(STARTIMAGEURL, url);
		editor.putString(DURATION, duration);
		editor.putString(IMAGEHREF, imageHref);
		editor.commit();
	}

	// 启动背景图地址
	public static String getStartImageUrL() {
		return getGlobalConfig().getString(STARTIMAGEURL, "");
	}
	// 持续时间
	public static String getDuration() {
		return getGlobalConfig().getString(DURATION, "");
	}
	
	// 启动背景图的跳转链接
	public static String getImageHref() {
		return getGlobalConfig().getString(IMAGEHREF, "");
	}

	public static String getLiveImgTitle() {
		return getGlobalConfig().getString(LIVEIMGTITLE, "");
	}

	public static void setLiveImgTitle(String title) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(LIVEIMGTITLE, title);
		editor.commit();
	}

	public static String getLiveUrl() {
		return getGlobalConfig().getString(LIVEURL, "");
	}

	public static void setLiveUrl(String url) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(LIVEURL, url);
		editor.commit();
	}
	
	public static void setCdn(String cdn) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(CDN, cdn);
		editor.commit();
	}

	public static String getCdn() {
		return getGlobalConfig().getString(CDN, "");
	}

	// 分享链接
	public static String getLiveSharedUrl() {
		return getGlobalConfig().getString(LIVESHAREDURL, "");
	}

	public static void setLiveSharedUrl(String url) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(LIVESHAREDURL, url);
		editor.commit();
	}

	// 礼物列表
	public static String getGiftList() {
		return getGlobalConfig().getString(GIFTLIST, "");
	}

	public static void setGiftList(String url) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(GIFTLIST, url);
		editor.commit();
	}

	/**
	 * upName is used directly as the key in the upSp file, so any string works and these names
	 * never collide with globalConfig keys.
	 */
	public static void setUpNum(String upName, int num) {
		Editor editor = getUpSp().edit();
		editor.putInt(upName, num);
		editor.commit();
	}

	public static int getUpNum(String upName) {
		// Default -1 lets callers tell a name that was never stored apart from a stored count of
		// 0.
		return getUpSp().getInt(upName, -1);
	}
	public static void setFashionHomeFirst(int flag) {
		Editor editor = getGlobalConfig().edit();
		editor.putInt(FASHIONHOMEFIRST, flag);
		editor.commit();
	}
	public static void setFashionChatFirst(int flag) {
		Editor editor = getGlobalConfig().edit();
		editor.putInt(FASHIONCHATFIRST, flag);
		editor.commit();
	}
	
	public static void setFashionEnterFirst(int flag) {
		Editor editor = getGlobalConfig().edit();
		editor.putInt(FASHIONENTERFIRST, flag);
		editor.commit();
	}

	public static void setChatUnread(int num) {
		// Logs each new value under the xmpp tag before storing it.
		LogUtils.e("xmpp", "setChatUnread:" + num);
		Editor editor = getGlobalConfig().edit();
		editor.putInt(CHAT_UNREAD, num);
		editor.commit();
	}

	public static void setLastRoom(String room) {
		Editor editor = getGlobalConfig().edit();
		editor.putString(LAST_ROOM, room);
		editor.commit();
	}

	public static String getLastRoom() {
		return getGlobalConfig().getString(LAST_ROOM, "");
	}

	public static int getChatUnread() {
		// Unread counters default to 0 when never set.
		return getGlobalConfig().getInt(CHAT_UNREAD, 0);
	}

	public static void setFriendUnread(int num) {
		Editor editor = getGlobalConfig().edit();
		editor.putInt(FRIEND_UNREAD, num);
		editor.commit();
	}

	public static int getFriendUnread() {
		return getGlobalConfig().getInt(FRIEND_UNREAD, 0);
	}
	
	public static int getFashionChatFirst() {
		// First-visit flags read 0 until the matching setter stores a value.
		return getGlobalConfig().getInt(FASHIONCHATFIRST, 0);
	}
	
	public static int getFashionHomeFirst() {
		return getGlobalConfig().getInt(FASHIONHOMEFIRST, 0);
	}
	
	public static int getFashionEnterFirst() {
		return getGlobalConfig().getInt(FASHIONENTERFIRST, 0);
	}

}
