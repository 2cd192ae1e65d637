/*
 * Holds an int switch, an image string and a URL string, with plain accessors and no persistence.
 */
package com.ixsatro.common.model;

public class WelcomeInfo {

	private int download_switch;
	private String run_img;
	private String url;

	public int getDownload_switch() {
		return download_switch;
	}

	public void setDownload_switch(int download_switch) {
		this.download_switch = download_switch;
	}

	public String getRun_img() {
		return run_img;
	}

	public void setRun_img(String run_img) {
		this.run_img = run_img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Prints download_switch and run_img only; url is left out.
		return "WelcomeInfo [download_switch=" + download_switch + ", run_img=" + run_img
				+ "]";
	}

}
