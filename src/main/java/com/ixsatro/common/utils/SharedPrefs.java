/*
 * Wraps the app's two named SharedPreferences files and gives access to any other file by name.
 * The "upSp" file holds integer values under keys the caller picks. The "globalConfig" file holds
 * fixed keys such as live stream URLs, the CDN value, the gift list, the start image, first-visit
 * flags and unread counters. Every accessor reopens the file through GameShowApp.getInstance() in
 * private mode, so callers need no Context, but the application instance must exist. Each setter
 * opens an editor, writes and calls commit() synchronously on the calling thread. Getters return
 * "" for missing strings and 0 for missing ints, except getUpSpInt, which returns -1.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixsatro.dashen.GameShowApp;

/**
 * 存储系统默认配置参数
 */
public class SharedPrefs {

	/**
	 * File names; changing them leaves values stored under the old name unread.
	 */
	public static final String upSpName = "upSp";
	public static final String globalConfigName = "globalConfig";

	/**
	 * Keys inside globalConfig; renaming one makes previously stored values unreachable.
	 */
	public static final String liveImgUrlKey = "liveImgUrl";
	public static final String liveImgTitleKey = "liveImgTitle";
	public static final String liveUrlKey = "liveUrl";
	public static final String cdnKey = "cdn";
	public static final String liveSharedUrlKey = "liveSharedUrl";
	public static final String giftListKey = "giftList";
	public static final String startImageUriKey = "startImageUri";
	public static final String durationKey = "duration";
	public static final String imageHrefKey = "image_href";
	public static final String fashionHomeFirstKey = "fashion_home_first";
	public static final String fashionChatFirstKey = "fashion_chat_first";
	public static final String fashionEnterFirstKey = "fashion_enter_first";

    /**
     * Also globalConfig keys; last_room holds the string passed to setLastRoom.
     */
    public static final String chatUnreadKey = "chat_unread";
    public static final String lastRoomKey = "last_room";
	public static final String friendUnreadKey = "friend_unread";

	/**
	 * Looked up on each call rather than cached in a field.
	 */
	public static SharedPreferences getUpSp() {
		return GameShowApp.getInstance().getSharedPreferences(upSpName, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getGlobalConfig() {
		return GameShowApp.getInstance()
				.getSharedPreferences(globalConfigName, Context.MODE_PRIVATE);
	}

    /**
     * Opens any named file in the same private mode, for stores outside the two fixed files.
     */
    public static SharedPreferences getPreferences(String name){
        return GameShowApp.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

	public static String getLiveImgUrl() {
		return getGlobalConfig().getString(liveImgUrlKey, "");
	}

	public static void setLiveImgUrl(String liveImgUrl) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putString(liveImgUrlKey, liveImgUrl);
		// commit() writes before it returns and gives back a success flag, which is ignored here.
		editor.commit();
	}

	public static void setStartImage(String startImageUri, String duration,
			String imageHref) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		// All three values go through one editor, so they are committed together.
		editor.putString(startImageUriKey, startImageUri);
		editor.putString(durationKey, duration);
		editor.putString(imageHrefKey, imageHref);
		editor.commit();

	}

	public static String getStartImageUri() {
		return getGlobalConfig().getString(startImageUriKey, "");
	}

	public static String getDuration() {
		return getGlobalConfig().getString(durationKey, "");
	}

	public static String getImageHref() {
		return getGlobalConfig().getString(imageHrefKey, "");
	}

	public static String getLiveImgTitle() {
		return getGlobalConfig().getString(liveImgTitleKey, "");
	}

	public static void setLiveImgTitle(String liveImgTitle) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putString(liveImgTitleKey, liveImgTitle);
		editor.commit();
	}

	public static String getLiveUrl() {
		return getGlobalConfig().getString(liveUrlKey, "");
	}

	public static void setLiveUrl(String liveUrl) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putString(liveUrlKey, liveUrl);
		editor.commit();
	}

	public static void setCdn(String cdn) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putString(cdnKey, cdn);
		editor.commit();
	}

	public static String getCdn() {
		return getGlobalConfig().getString(cdnKey, "");
	}

	public static String getLiveSharedUrl() {
		return getGlobalConfig().getString(liveSharedUrlKey, "");
	}

	public static void setLiveSharedUrl(String liveSharedUrl) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putString(liveSharedUrlKey, liveSharedUrl);
		editor.commit();
	}

	public static String getGiftList() {
		return getGlobalConfig().getString(giftListKey, "");
	}

	public static void setGiftList(String giftList) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putString(giftListKey, giftList);
		editor.commit();
	}

	/**
	 * The key is chosen by the caller and is stored in upSp, not globalConfig.
	 */
	public static void setUpSpInt(String key, int value) {
		SharedPreferences setting = getUpSp();
		Editor editor = setting.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getUpSpInt(String key) {
		SharedPreferences setting = getUpSp();
		// -1 marks a key that was never set, so it is told apart from a stored 0 unless a caller
		// stores -1 itself.
		int value = setting.getInt(key, -1);
		return value;
	}

	/**
	 * The three first-visit flags are ints read back with a default of 0.
	 */
	public static void setFashionHomeFirst(int value) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putInt(fashionHomeFirstKey, value);
		editor.commit();
	}

	public static void setFashionChatFirst(int value) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putInt(fashionChatFirstKey, value);
		editor.commit();
	}

	public static void setFashionEnterFirst(int value) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putInt(fashionEnterFirstKey, value);
		editor.commit();
	}

	public static void setChatUnread(int value) {
        // Every new value is logged through LogUtils under the "xmpp" tag before it is stored.
        LogUtils.e("xmpp", "setChatUnread:" + value);
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putInt(chatUnreadKey, value);
		editor.commit();
	}

    /**
     * Stores the given userId under the last_room key; getLastRoom returns "" until it is set.
     */
    public static void setLastRoom(String userId) {
        SharedPreferences config = getGlobalConfig();
        Editor editor = config.edit();
        editor.putString(lastRoomKey, userId);
        editor.commit();
    }

    public static String getLastRoom() {
        return getGlobalConfig().getString(lastRoomKey, "");
    }

	public static int getChatUnread() {
		// 0 when the counter was never written.
		return getGlobalConfig().getInt(chatUnreadKey, 0);
	}

	public static void setFriendUnread(int value) {
		SharedPreferences config = getGlobalConfig();
		Editor editor = config.edit();
		editor.putInt(friendUnreadKey, value);
		editor.commit();
	}

	public static int getFriendUnread() {
		return getGlobalConfig().getInt(friendUnreadKey, 0);
	}

	public static int getFashionChatFirst() {
		return getGlobalConfig().getInt(fashionChatFirstKey, 0);
	}

	public static int getFashionHomeFirst() {
		return getGlobalConfig().getInt(fashionHomeFirstKey, 0);
	}

	public static int getFashionEnterFirst() {
		return getGlobalConfig().getInt(fashionEnterFirstKey, 0);
	}

}
