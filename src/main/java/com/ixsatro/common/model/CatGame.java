package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A game category with its live rooms; cid is the category id as text.
 */
public class CatGame implements Serializable {

	private String cid;
	private String cat_name;
	private ArrayList<LiveInfo> anchor_list;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public ArrayList<LiveInfo> getAnchor_list() {
		return anchor_list;
	}

	public void setAnchor_list(ArrayList<LiveInfo> anchor_list) {
		this.anchor_list = anchor_list;
	}
}
