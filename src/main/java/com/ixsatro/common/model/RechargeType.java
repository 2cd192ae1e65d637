/*
 * Serializable description of one recharge option: a display name, a ratio, an image, an id, a
 * separate identifier and a list of price options. Equality and hashing use only id, image, name
 * and ratio, so identifier and price do not affect whether two options count as the same.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the price list, so the list and its PayPriceOption
 * elements must be serializable or writing fails with NotSerializableException.
 */
public class RechargeType implements Serializable {
	private static final long serialVersionUID = -2502457668109202498L;

	private String identifier;

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object; it is null until setPrice is called.
	 */
	public List<PayPriceOption> getPrice() {
		return price;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setPrice(List<PayPriceOption> price) {
		this.price = price;
	}

	private String name;
	private String ratio;
	private String image;
	/** 充值方式，微信/支付宝/... */
	private String id;
	/** 充值方式价格 */
	private List<PayPriceOption> price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "RechareType [name=" + name + ", ratio=" + ratio + ", image="
				+ image + ", id=" + id + "]";
	}

	/**
	 * Combines id, image, name and ratio with multiplier 31, counting null as 0; with all four
	 * null the result is 31^4 = 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((ratio == null) ? 0 : ratio.hashCode());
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
		RechargeType other = (RechargeType) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (ratio == null) {
			if (other.ratio != null)
				return false;
		} else if (!ratio.equals(other.ratio))
			return false;
		return true;
	}
}
