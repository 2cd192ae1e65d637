/*
 * Serializable holder for one video's metadata: display and link strings, size, duration and
 * creation time, upload progress, a status code and tag fields, each exposed through a plain
 * getter and setter. equals and hashCode look at only six of these fields, so two instances with
 * different ids or titles but the same name, icon URL, URL, time, duration and size compare equal
 * and hash alike.
 */
package com.ZaldaTo.common;

import java.io.Serializable;

public class Video implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3557567090879823210L;
	private String videoIconUrl;// 视频图片URL
	private String videoName;// 视频名字
	private String videoUrl;// 视频url
	private String videoId;// 视频Id
	private String videoTitle;
	private String videoDesc;
	private String videoShareUrl;
	private long videoCreateTime;// 视频创建时间
	private long videoDuration;// 视频长度
	private long videoSize;// 视频大小
	private float uploadProgress;// 上传进度
	/**
	 * Starts at -1 until set; read and written only through getShareType and setShareType, which
	 * have no separate field of their own.
	 */
	private int status = -1;// 视频状态
	private String videoNewName;// 视频新名字
	private int ownerId;
	private String cid;
	private String tag;
	private String tagName;
	/**
	 * Leaves cid null, whereas the six-argument constructor sets it to "0".
	 */
	public Video() {
	}

	/**
	 * Sets the six fields that equals and hashCode use, plus cid "0"; id, title and the other
	 * fields stay unset.
	 */
	public Video(String videoIconUrl, String videoName, String videoUrl,
			long videoCreateTime, long videoDuration, long videoSize) {
		super();
		this.videoIconUrl = videoIconUrl;
		this.videoName = videoName;
		this.videoUrl = videoUrl;
		this.videoCreateTime = videoCreateTime;
		this.videoDuration = videoDuration;
		this.videoSize = videoSize;
		cid = "0";
	}
	public String getVideoIconUrl() {
		return videoIconUrl;
	}

	public void setVideoIconUrl(String videoIconUrl) {
		this.videoIconUrl = videoIconUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getVideoCreateTime() {
		return videoCreateTime;
	}

	public void setVideoCreateTime(long videoCreateTime) {
		this.videoCreateTime = videoCreateTime;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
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

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public float getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(float uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public int getShareType() {
		return status;
	}

	public void setShareType(int shareType) {
		this.status = shareType;
	}

	public String getVideoNewName() {
		return videoNewName;
	}

	public void setVideoNewName(String videoNewName) {
		this.videoNewName = videoNewName;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XOR of its upper and lower halves: videoSize
		// 0x100000001 becomes 0x100000000 after the XOR and casts to 0. The fields match those in
		// equals, so equal videos hash equally.
		result = prime * result + (int) (videoCreateTime ^ (videoCreateTime >>> 32));
		result = prime * result + (int) (videoDuration ^ (videoDuration >>> 32));
		result = prime * result + ((videoIconUrl == null) ? 0 : videoIconUrl.hashCode());
		result = prime * result + ((videoName == null) ? 0 : videoName.hashCode());
		result = prime * result + (int) (videoSize ^ (videoSize >>> 32));
		result = prime * result + ((videoUrl == null) ? 0 : videoUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Video other = (Video) obj;
		if (videoCreateTime != other.videoCreateTime)
			return false;
		if (videoDuration != other.videoDuration)
			return false;
		if (videoIconUrl == null) {
			if (other.videoIconUrl != null)
				return false;
		} else if (!videoIconUrl.equals(other.videoIconUrl))
			return false;
		if (videoName == null) {
			if (other.videoName != null)
				return false;
		} else if (!videoName.equals(other.videoName))
			return false;
		if (videoSize != other.videoSize)
			return false;
		if (videoUrl == null) {
			if (other.videoUrl != null)
				return false;
		} else if (!videoUrl.equals(other.videoUrl))
			return false;
		return true;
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

	@Override
	public String toString() {
		// Omits id, title, description, share URL, status, upload progress and cid.
		return "Video [videoIconUrl=" + videoIconUrl + ", videoName="
				+ videoName + ", videoUrl=" + videoUrl
				+ ", videoCreateTime=" + videoCreateTime + ", videoDuration="
				+ videoDuration + ", videoSize=" + videoSize + ", videoNewName="
				+ videoNewName + ", ownerId = " + ownerId + ", tag == " + tag + ", tagName = " + tagName + "]";
	}

 

}
