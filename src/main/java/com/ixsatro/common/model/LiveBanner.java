/*
 * Describes one banner in a live listing: it can point at a stream (video and RTMP addresses, room
 * and anchor ids, cover image) or at an ad (name, URL, banner image), with banner_type holding the
 * kind. getLiveInfo turns the stream part into a LiveInfo, parsing the string ids into integers on
 * the way.
 */
package com.ixsatro.common.model;

/*直播 banner*/
public class LiveBanner {
	// title
	private String name;

	// 视频回放地址
	private String video_url;
	// 主播房间ID
	private String anchor_house_id;
	// 房间类型
	private String type;
	// 主播ID
	private String anchor_id;
	// 封面URL
	private String image_url;
	/**
	 * banner_type is an int stored as given; this class never reads it, and getLiveInfo copies the
	 * stream fields whatever its value.
	 */
	private int banner_type;
	// 广告名称
	private String ad_name;
	// 广告链接
	private String ad_url;
	// banner图片
	private String banner_image;

    /**rtmp 视频直播地址*/
    private String rtmp_video_url;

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
	 * Builds a new LiveInfo from video_url, anchor_house_id, type, anchor_id, image_url and name;
	 * the ad fields, banner_image and rtmp_video_url are not carried over. Both ids must be
	 * decimal integer strings: "1024" becomes 1024, while null or "abc" throws
	 * NumberFormatException.
	 */
	public LiveInfo getLiveInfo() {
		LiveInfo liveInfo = new LiveInfo();
		liveInfo.setVideo_url(video_url);
		liveInfo.setAnchor_house_id(Integer.valueOf(anchor_house_id));
		liveInfo.setType(type);
		liveInfo.setAnchor_id(Integer.valueOf(anchor_id));
		liveInfo.setImage_url(image_url);
		liveInfo.setName(name);
		return liveInfo;
	}

    /**
     * Omits banner_type, ad_name and ad_url.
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
