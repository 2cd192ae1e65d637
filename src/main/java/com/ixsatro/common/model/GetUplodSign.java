/*
 * Holds the target location of one upload plus its signature, all as strings with plain getters
 * and setters. It has the same endpoint, bucket and dir fields as GetUploadData, but a sign in
 * place of a video id.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Where to upload a file (OSS endpoint, bucket, directory) and the upload signature.
 */
public class GetUplodSign implements Serializable {

	private String endpoint;
	private String bucket;
	private String dir;
	/**
	 * Stored as given; nothing here builds or checks it.
	 */
	private String sign;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
