/*
 * Collects string constants shared across the app: intent action names for playback, mirroring,
 * device discovery and UI events, short keys, two Android system broadcast actions, and remote
 * addresses for XML lists, update checks and demo media. Nothing here runs. Senders and receivers
 * agree only because both read the same constant, so editing a value silently breaks any match
 * between them.
 */
package com.dalvono.link.device;

public class Const {
	/**
	 * The playback-state actions share one reverse-domain prefix, and a listener must compare the
	 * full value, because a differently spelled string will not match.
	 */
	public static final String AIRPLAYPLAYING = "com.hpplaysdk.happycast.airplayplaying";
	public static final String AIRPLAYPAUSED = "com.hpplaysdk.happycast.airplaypaused";
	public static final String AIRPLAYENDED = "com.hpplaysdk.happycast.airplayended";
	public static final String AIRPLAYSTOPPED = "com.hpplaysdk.happycast.airplaystopped";
	public static final String AIRPLAYLOADING = "com.hpplaysdk.happycast.airplayloading";
	public static final String AIRPLAYSCRUB = "com.hpplaysdk.happycast.airplaysrub";
	public static final String AIRPLAYERROR = "com.hpplaysdk.happycast.airplayerror";
	public static final String AIRPLAYREVERSEOK = "com.hpplaysdk.happycast.airplayreverseok";
	/**
	 * From here on, some actions use a different prefix from the ones above, so grouping or
	 * filtering by prefix would miss them; match each one by its exact value.
	 */
	public static final String AIRPLAYCOMPLETE = "com.hpplay.happycast.airplaycomplete";
	public static final String AIRPLAYMUSICPOS = "com.hpplay.happycast.airplaymusicpos";
	public static final String AIRPLAYVIDEOPOS = "com.hpplay.happycast.airplayvideopos";
	public static final String STARTMIRROR = "com.hpplaysdk.happycast.startmirror";
	public static final String UPDATEMIRRORPORT = "com.hpplaysdk.happycast.updatemirrorport";
	public static final String RELEASEVIRTUALDISPLAY = "com.hpplaysdk.happycast.releasevirtualdisplay";
	public static final String SELDEVICE = "com.hpplaysdk.happycast.seldevice";
	public static final String SEARCHDEVICE = "com.hpplaysdk.happycast.searchdevice";
	public static final String DISCONNECTDEVICE = "com.hpplaysdk.happycast.disconnectdevice";
	public static final String CONNECTFAIL = "com.hpplaysdk.happycast.connectfail";
	public static final String UPDATEDEVICE = "com.hpplaysdk.happycast.updatedevice";
	/**
	 * These keys are bare words with no package prefix, unlike the actions, so they rely on not
	 * clashing with other keys of the same name.
	 */
	public static final String MUSICPOS = "musicpos";// music
	public static final String MUSICREPEATMODE = "musicrepeatmode";// music

	public static final String MAXVIDEO = "com.hpplaysdk.happycast.maxvideo";
	public static final String SHOWSCREENCODEDIALOG = "com.hpplaysdk.happycast.showscreencodedialog";
	public static final String REPLYSCREENCODE = "com.hpplaysdk.happycast.replyscreencode";
	/**
	 * LOVEPICS, ISLOADED, MYDCBAND and MYMAINBG are also unprefixed bare words, and the same clash
	 * rule applies to them.
	 */
	public static final String LOVEPICS = "lovepics";
	public static final String REFRESHPHOTO = "com.hpplaysdk.happycast.refreshphoto";
	public static final String ISLOADED = "isLoaded";

	public static final String MYDCBAND = "mydcband";
	public static final String MYMAINBG = "mymainbg";

	public static final String MIRRORSTARTING = "com.hpplaysdk.happycast.mirrorstarting";

	public static final String SEARCH_NOT_DEVICE = "com.hpplaysdk.happycast.notedevice";
	public static final String RESETVIEW = "com.hpplaysdk.happycast.resetview";
	public static final String SETPOSITIONEND = "com.hpplaysdk.happycast.setpositionend";
	public static final String MAXPHOTO = "com.hpplaysdk.happycast.maxphoto";
	    public static final String BLURTRANS = "com.hpplay.jartest.blurtrans";
	public static final String SHOWSMALLMUSIC = "com.hpplaysdk.happycast.showsmallmusic";
	public static final String UPDATESMALLMUSIC = "com.hpplaysdk.happycast.updatesmallmusic";
			public static final String READVIDEOLIST = "com.hpplay.jartest.readvideolist";
	public static final String UPDATEVIDEOLIST = "com.hpplay.jartest.updatevideolist";
	public static final String UPDATEPICLIST = "com.hpplay.jartest.updatepiclist";
	public static final String DURATION = "com.hpplaysdk.happycast.duration";
	public static final String EXITBROWSE = "com.hpplaysdk.happycast.exitbrowse";
	public static final String FORBIDDEN = "com.hpplaysdk.happycast.forbidden";
	public static final String OPTION = "com.hpplaysdk.happycast.option";
	/**
	 * These two constants carry the Android framework's own action strings rather than app-defined
	 * ones, so they match broadcasts sent by the system.
	 */
	public static final String NETWORK_STATE_CHANGED_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
			public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	public static final String LINK_PLAY_STATE = "com.hpplay.happycast.paly.state";
	/**
	 * The list addresses use plain http and differ only in the final file name; VideoUrlHD points
	 * to a separate list file from VideoUrl, not to a variant of it.
	 */
	public static final String VideoUrl = "http://www.castvendor.example/video/videolist.xml";
	public static final String VideoUrlHD = "http://www.castvendor.example/video/videolisthd.xml";
	public static final String AndroidUrl = "http://www.castvendor.example/video/androidlist.xml";
	public static final String IosUrl = "http://www.castvendor.example/video/ioslist.xml";
	public static final String PicUrl = "http://www.castvendor.example/video/piclist.xml";
	public static final String UpdateUrl = "http://www.castvendor.example/update/applatest.xml";

	/**
	 * The demo media addresses point straight at video files, not at lists.
	 */
	public static final String iosDemoUrl = "http://www.castvendor.example/video/iosdemo.mp4";
		public static final String AndroidDemoUrl = "http://www.castvendor.example/video/androiddemo.mp4";
	/**
	 * The three further update addresses sit beside UpdateUrl as separate endpoints, and nothing
	 * in this class chooses among them.
	 */
	public static final String UpdateUrlHisense = "http://www.castvendor.example/update/vendoralatest.xml";
	public static final String UpdateUrlSkyworth = "http://www.castvendor.example/update/vendorblatest.xml";
	public static final String UpdateUrlHiSiSkyworth = "http://www.castvendor.example/update/vendorclatest.xml";

}
