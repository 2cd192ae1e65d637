/*
 * Describes one shop item with plain accessors and no checks. goods_id and prop_id are separate
 * ids, so the item sold and the prop it refers to are tracked independently.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A prop on sale in the shop; prices in coins.
 */
public class PropGoods implements Serializable {

	private int goods_id;
	private int prop_id;
	private String name;
	private String intro;
	private String image_url;
	/**
	 * price and ori_price are ints, both 0 when unset. Nothing here checks that price is at most
	 * ori_price, so any discount is left to the caller to work out: a price of 80 against 100 is
	 * 20 off.
	 */
	private int price;
	private int ori_price;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getProp_id() {
		return prop_id;
	}

	public void setProp_id(int prop_id) {
		this.prop_id = prop_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getOri_price() {
		return ori_price;
	}

	public void setOri_price(int ori_price) {
		this.ori_price = ori_price;
	}
}
