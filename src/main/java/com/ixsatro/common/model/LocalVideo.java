/*
 * Stores one local video and its upload state as a Sugar ORM row, so instances are saved to and
 * listed from the local database through SugarRecord. video_status holds one of the UploadCode
 * constants and starts at UNLOAD. The static isUploading and isUnUpload split those codes into
 * in-flight and not in-flight. isUserHaveUploadVideo scans every stored row with isUploading to
 * find whether a given uploader has an upload in flight. The remaining fields are metadata for the
 * file, its remote name and share details, and the uploader.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;
import java.util.List;

/**
 * Extending SugarRecord provides save, delete and the static listAll used below. Implementing
 * Serializable also lets instances be passed around as serialized objects.
 */
public class LocalVideo extends SugarRecord implements Serializable {

	private static final long serialVersionUID = -841784158345932628L;

	/**
	 * An inner class that holds only int constants, read as LocalVideo.UploadCode.NAME without any
	 * instance. UNKNOW is -1, and the others run from 1 to 7 in order from UNLOAD to ERROR.
	 */
	public class UploadCode {
		public static final int UNKNOW = -1, UNLOAD = 1, PREPARED = 2, STARTUPLOAD = 3, PROGRESS = 4,PAUSE=5,FINISH=6,ERROR=7;
	}
	/**
	 * 视频id
	 * */
	@Unique // the row update() changes: a recording's own (the file's hash)
	private String video_id;
	/**
	 * 视频名称
	 * */
	private String video_name;
	/**
	 * 视频地址(本地地址)
	 * */
	private String video_path;
	/**
	 * 视频封面
	 * */
	private String video_icon_url;
	/**
	 * 视频源
	 * */
	private int video_source;
	/**
	 * 视频创建时间
	 * */
	private long video_create_time;
	/**
	 * 视频时长
	 * */
	private long video_duration;
	/**
	 * 视频大小
	 * */
	private long video_size;
	/**
	 * 上传进度
	 * */
	private float uploadProgress;
	/**
	 * 视频状态
	 * 默认未上传
	 * */
	private int video_status = UploadCode.UNLOAD;

	/**
	 * 七牛token
	 * */
	private String qiniuToken;
	/**
	 * 七牛视频名称
	 * **/
	private String videoNewName;
	/**
	 * 视频标题
	 * **/
	private String videoTitle;
	/**
	 * 视频描述
	 * **/
	private String videoDesc;
	/**
	 * 视频分享地址
	 * **/
	private String videoShareUrl;
	/**
	 * 上传人id
	 * **/
	private int ownerId;
	/**
	 * 游戏分类id
	 * **/
	private String cid;
	/**
	 * 视频标签
	 * **/
	private String tag;
	/**
	 * 标签名称
	 * **/
	private String tagName;
	
	/**
	 * 上传开始时间
	 * **/
	private long uploadTime;
	
	/**
	 * 上传人id
	 * **/
	private int uploadUserId;
	
	/**
	 * 游戏名字
	 * **/
	private String gameName;
	
	private String shareId;
	
	
	
	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getUploadUserId() {
		return uploadUserId;
	}

	public void setUploadUserId(int uploadUserId) {
		this.uploadUserId = uploadUserId;
	}

	/**
	 * 上传开始时间
	 * **/
	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getQiniuToken() {
		return qiniuToken;
	}

	public void setQiniuToken(String qiniuToken) {
		this.qiniuToken = qiniuToken;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public String getVideo_icon_url() {
		return video_icon_url;
	}

	public void setVideo_icon_url(String video_icon_url) {
		this.video_icon_url = video_icon_url;
	}

	public long getVideo_create_time() {
		return video_create_time;
	}

	public void setVideo_create_time(long video_create_time) {
		this.video_create_time = video_create_time;
	}

	public long getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(long video_duration) {
		this.video_duration = video_duration;
	}

	public long getVideo_size() {
		return video_size;
	}

	public void setVideo_size(long video_size) {
		this.video_size = video_size;
	}

	public float getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(float uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public int getVideo_status() {
		return video_status;
	}

	/**
	 * The setter takes any int, and nothing restricts it to UploadCode values; an unlisted value
	 * counts as not uploading in the helpers below.
	 */
	public void setVideo_status(int video_status) {
		this.video_status = video_status;
	}

	public String getVideoNewName() {
		return videoNewName;
	}

	public void setVideoNewName(String videoNewName) {
		this.videoNewName = videoNewName;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public String getVideoShareUrl() {
		return videoShareUrl;
	}

	public void setVideoShareUrl(String videoShareUrl) {
		this.videoShareUrl = videoShareUrl;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getVideo_source() {
		return video_source;
	}

	public void setVideo_source(int video_source) {
		this.video_source = video_source;
	}

	/**
	 * Returns true only for PREPARED (2), STARTUPLOAD (3), PROGRESS (4) and PAUSE (5), so a paused
	 * upload counts as in flight. UNKNOW, UNLOAD, FINISH, ERROR and any other number give false,
	 * and a null video throws NullPointerException.
	 */
	public static boolean isUploading(LocalVideo video) {
		int video_status = video.getVideo_status();
		if (video_status == LocalVideo.UploadCode.PAUSE || video_status == LocalVideo.UploadCode.PREPARED
				|| video_status == LocalVideo.UploadCode.STARTUPLOAD || video_status == LocalVideo.UploadCode.PROGRESS) {
			return true;
		}
		return false;
	}

	/**
	 * This is the exact negation of isUploading, repeating the same four codes, so a code added to
	 * one list must be added to the other to keep them opposite; for example, FINISH (6) gives
	 * true here.
	 */
	public static boolean isUnUpload(LocalVideo video) {
		int video_status = video.getVideo_status();
		if (video_status == LocalVideo.UploadCode.PAUSE || video_status == LocalVideo.UploadCode.PREPARED
				|| video_status == LocalVideo.UploadCode.STARTUPLOAD || video_status == LocalVideo.UploadCode.PROGRESS) {
			return false;
		}
		return true;
	}
	
	/**
	 * 判断用户是否有正在上传的视频
	 * @param userId
	 * **/
	public static boolean isUserHaveUploadVideo(int userId){
		// listAll loads every stored row into memory before filtering, so the cost grows with the
		// table; an empty table gives false.
		List<LocalVideo> videos = LocalVideo.listAll(LocalVideo.class);
		boolean haveUploadTask = false;
		for (LocalVideo localVideo : videos) {
			// The check matches on uploadUserId, not ownerId, and the loop stops at the first
			// upload found in flight.
			if(localVideo.getUploadUserId()== userId&&LocalVideo.isUploading(localVideo)){
				haveUploadTask = true;
				break;
			}
		}
		return haveUploadTask;
	}

	@Override
	public String toString() {
		// Prints the SugarRecord id from getId() ahead of the class's own fields; video_status
		// prints as its raw number, for example 4 for PROGRESS.
		return "LocalVideo{" + "id=" + this.getId() + "'video_id='" + video_id + '\'' + ", video_name='" + video_name
				+ '\'' + ", video_path='" + video_path + '\'' + ", video_icon_url='" + video_icon_url + '\''
				+ ", video_create_time=" + video_create_time + ", video_duration=" + video_duration + ", video_size="
				+ video_size + ", uploadProgress=" + uploadProgress + ", video_status=" + video_status
				+ ", videoNewName='" + videoNewName + '\'' + ", videoTitle='" + videoTitle + '\'' + ", videoDesc='"
				+ videoDesc + '\'' + ", videoShareUrl='" + videoShareUrl + '\'' + ", ownerId=" + ownerId + ", cid='"
				+ cid + '\'' + ", tag='" + tag + '\'' + ", tagName='" + tagName + '\'' + ", video_source="
				+ video_source + ", qiniuToken='" + qiniuToken + '\'' + ", uploadTime=" + uploadTime
				+ "', uploadUserId=" + uploadUserId + "}";
	}
}
