/*
 * Banner entry with all ids kept as strings, plus ad fields and an int banner_type. getLiveInfo
 * converts a banner into a LiveInfo that carries only its video, anchor and display fields.
 */
package com.ixsatro.gameshow.model;

public class LiveBanner {
	private String video_url;
	private String anchor_house_id;
	private String type;
	private String anchor_id;
	private String image_url;
	private String banner_image;
	/**
	 * rtmp_video_url is kept alongside video_url, but getLiveInfo forwards only video_url.
	 */
	private String rtmp_video_url;
	private String name;
	private int banner_type;
	private String ad_name;
	private String ad_url;
	public int getBanner_type() {
		return banner_type;
	}
	public void setBanner_type(int banner_type) {
		this.banner_type = banner_type;
	}
	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getAnchor_house_id() {
		return anchor_house_id;
	}
	public void setAnchor_house_id(String anchor_house_id) {
		this.anchor_house_id = anchor_house_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAnchor_id() {
		return anchor_id;
	}
	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getBanner_image() {
		return banner_image;
	}
	public void setBanner_image(String banner_image) {
		this.banner_image = banner_image;
	}
	public String getRtmp_video_url() {
		return rtmp_video_url;
	}
	public void setRtmp_video_url(String rtmp_video_url) {
		this.rtmp_video_url = rtmp_video_url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Builds a new LiveInfo on each call from video_url, type, image_url and name, parsing the two
	 * id strings to integers. banner_image, rtmp_video_url, banner_type, ad_name and ad_url are
	 * not passed on.
	 */
	public LiveInfo getLiveInfo(){
		LiveInfo liveInfo = new LiveInfo();
		liveInfo.setVideo_url(video_url);
		// Integer.valueOf parses the string, so "105" becomes 105. Null, empty or non-numeric text
		// such as "abc" throws NumberFormatException out of getLiveInfo.
		liveInfo.setAnchor_house_id(Integer.valueOf(anchor_house_id));
		liveInfo.setType(type);
		liveInfo.setAnchor_id(Integer.valueOf(anchor_id));
		liveInfo.setImage_url(image_url);
		liveInfo.setName(name);
		return liveInfo;
	}
	/**
	 * banner_type, ad_name and ad_url are left out of this text.
	 */
	@Override
	public String toString() {
		return "LiveBanner{" +
				"video_url='" + video_url + '\'' +
				", anchor_house_id='" + anchor_house_id + '\'' +
				", type='" + type + '\'' +
				", anchor_id='" + anchor_id + '\'' +
				", image_url='" + image_url + '\'' +
				", banner_image='" + banner_image + '\'' +
				", rtmp_video_url='" + rtmp_video_url + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
