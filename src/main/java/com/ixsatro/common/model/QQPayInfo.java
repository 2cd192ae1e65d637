/*
 * Holds the six string parameters of one QQ wallet payment, each with a getter and setter. The
 * class neither builds nor checks any of them.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * The QQ wallet pay parameters the server signed.
 */
public class QQPayInfo implements Serializable {

	private String appId;
	private String bargainorId;
	/**
	 * nonce and sig are kept exactly as set. Nothing in this class generates or verifies them, so
	 * they have to be filled from the server's reply.
	 */
	private String nonce;
	private String pubAcc;
	private String sig;
	private String tokenId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBargainorId() {
		return bargainorId;
	}

	public void setBargainorId(String bargainorId) {
		this.bargainorId = bargainorId;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getPubAcc() {
		return pubAcc;
	}

	public void setPubAcc(String pubAcc) {
		this.pubAcc = pubAcc;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
}
