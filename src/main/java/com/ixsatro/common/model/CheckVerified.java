/*
 * Holds identity verification data: uid, identity card number, full name, three card photo
 * references, an agreement URL, a message, mobile, qq and a verified_anchor value. All fields are
 * Strings with plain setters and getters and no validation.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class CheckVerified implements Serializable {

	/**
	 * Fixed so serialized instances keep loading after compatible edits to the class.
	 */
	private static final long serialVersionUID = -2916261037413589052L;
	private String agreement_url;
	private String uid;
	private String id_card;
	private String full_name;
	private String card_photo1;
	private String card_photo2;
	private String card_photo3;
	private String msg;
	private String mobile;
	private String qq;
	private String verified_anchor;

	public void setVerified_anchor(String verified_anchor) {
		this.verified_anchor = verified_anchor;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setCard_photo1(String card_photo1) {
		this.card_photo1 = card_photo1;
	}

	public void setCard_photo2(String card_photo2) {
		this.card_photo2 = card_photo2;
	}

	public void setCard_photo3(String card_photo3) {
		this.card_photo3 = card_photo3;
	}

	public void setAgreement_url(String agreement_url) {
		this.agreement_url = agreement_url;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Accessors are named setQQ and getQQ, so bean introspection reports the property as QQ, not
	 * qq; this matters to any tool that maps property names to fields.
	 */
	public void setQQ(String qq) {
		this.qq = qq;
	}

	public String getVerified_anchor() {
		return verified_anchor;
	}

	public String getUid() {
		return uid;
	}

	public String getId_card() {
		return id_card;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getCard_photo1() {
		return card_photo1;
	}

	public String getCard_photo2() {
		return card_photo2;
	}

	public String getCard_photo3() {
		return card_photo3;
	}

	public String getAgreement_url() {
		return agreement_url;
	}

	public String getMsg() {
		return msg;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQQ() {
		return qq;
	}

}
