package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Where to upload a video (OSS endpoint, bucket, directory) and the id the server gave it.
 */
public class GetUploadData implements Serializable {

	private String endpoint;
	private String bucket;
	private String dir;
	private String video_id;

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

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
}
