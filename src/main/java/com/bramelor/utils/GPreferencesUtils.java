/*
 * Stores five named boolean flags through the putBoolean and getBoolean helpers inherited from
 * PreferencesUtils. Every getter defaults to true, so a flag reads true until its setter writes
 * false. Each flag has its own key, so setting one leaves the others unchanged.
 */
package com.bramelor.utils;

import android.content.Context;

import com.bramelor.zaldato.common.utils.PreferencesUtils;

public class GPreferencesUtils extends PreferencesUtils {
	/**
	 * Preference key strings. Renaming one orphans the stored value, and that flag reads true
	 * again.
	 */
	private static final String FIRST_AUDIO_JOY = "first_audio_joy";
	private static final String FIRST_AUDIO_STANDARD = "first_audio_standard";
	private static final String FIRST_VIDEO_JOY = "first_video_joy";
	private static final String FIRST_MYINFO_MEMBER = "first_myinfo_member";
	private static final String FIRST_HOME_MEMBER = "first_home_member";


	public static void setFirstAudioJoy(Context context, boolean isFirst){
		putBoolean(context, FIRST_AUDIO_JOY, isFirst);
	}

	public static boolean isFirstAudioJoy(Context context){
		// Yields true when the key has never been written.
		return getBoolean(context, FIRST_AUDIO_JOY,true);
	}

	public static void setFirstAudioStandard(Context context, boolean isFirst){
		putBoolean(context, FIRST_AUDIO_STANDARD, isFirst);
	}

	public static boolean isFirstAudioStandard(Context context){
		return getBoolean(context, FIRST_AUDIO_STANDARD,true);
	}

	public static void setFirstVideoJoy(Context context, boolean isFirst){
		putBoolean(context, FIRST_VIDEO_JOY, isFirst);
	}

	public static boolean isFirstVideoJoy(Context context){
		return getBoolean(context, FIRST_VIDEO_JOY,true);
	}


	public static void setFirstMyinfoMember(Context context, boolean isFirst){
		putBoolean(context, FIRST_MYINFO_MEMBER, isFirst);
	}

	public static boolean isFirstMyinfoMember(Context context){
		return getBoolean(context, FIRST_MYINFO_MEMBER,true);
	}


	public static void setFirstHomeMember(Context context, boolean isFirst){
		putBoolean(context, FIRST_HOME_MEMBER, isFirst);
	}

	public static boolean isFirstHomeMember(Context context){
		return getBoolean(context, FIRST_HOME_MEMBER,true);
	}

}
