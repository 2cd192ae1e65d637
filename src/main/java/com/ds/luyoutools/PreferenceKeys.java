package com.ds.luyoutools;

/**
 * 设置项的键名
 */
public class PreferenceKeys {

	/**
	 * 发布版本号
	 */
	public static final String KEY_APP_VERSION_CODE= "app_version_code";
	
	/**
	 * 比特率
	 */
	public static final String KEY_BITRATE = "bitrate";
	/**
	 * 视频旋转方向
	 */
	public static final String KEY_VIDEO_ROTATE = "video_rotate";
	/**
	 * 直播视频清晰度
	 */
	public static final String KEY_LIVE_VIDEO_QUALITY = "live_video_quality";
	/**
	 *录制视频清晰度  
	 */
	public static final String KEY_REC_VIDEO_QUALITY = "rec_video_quality";
	/**
	 * 声音采集开关
	 */
	public static final String KEY_AUDIO_SWITCH = "audio_switch";
	/**
	 * API 21以下的录制方式 
	 */
	public static final String KEY_REC_METHOD_LOWTHAN_21 = "rec_method_lowthan_21";
	/**
	 * API 21及以上的录制方式 
	 */
	public static final String KEY_REC_METHOD_HIGHTHAN_21 = "rec_method_highthan_21" ;
	/**
	 * 色彩修复 
	 */
	public static final String KEY_COLOR_REPAIR = "color_repair";
}
