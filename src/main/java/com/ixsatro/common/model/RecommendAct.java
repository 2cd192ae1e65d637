/*
 * Stores a banner's image address, its target page and a category id as a SugarRecord, so the
 * Sugar ORM can save it locally.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * A recommended activity (banner picture and page).
 */
public class RecommendAct extends SugarRecord implements Serializable {

	private String image_url;
	private String url;
	/**
	 * Has a getter but no setter in this class.
	 */
	private long cid;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getCid() {
		return cid;
	}
}
