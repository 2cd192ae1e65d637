/*
 * Holds one live room as plain fields, each with a getter and a setter. No method computes or
 * checks anything, so any value, including null strings and zero ids, is stored exactly as given.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * An anchor's live room: title, description, game category, cover, orientation (80 = landscape), share link.
 */
public class AnchorHouse implements Serializable {

	private int anchor_id;
	private int vid;
	/**
	 * cid is the numeric category id. CatGame keeps its cid as text, so comparing the two needs a
	 * conversion.
	 */
	private int cid;
	private String cat_name;
	private String name;
	private String description;
	private String image_url;
	/**
	 * Stored as a raw int. Nothing here limits it to the codes the class comment names, so other
	 * values pass through unchanged.
	 */
	private int orientation;
	private String share_url;
	/**
	 * type is an int code that the class neither checks nor interprets.
	 */
	private int type;

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
