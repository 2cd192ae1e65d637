/*
 * Pair of click and exposure monitoring URLs for a wedge; lists of these go to the layout's wedge
 * click and exposure methods.
 */
package cn.com.dalsano.videopls.venvy.entry.monitors;

public class WedgeMonitor {

	private String clickMonitorUrl;
	private String exposureMontiorUrl;

	public String getClickMonitorUrl() {
		return clickMonitorUrl;
	}

	public String getExposureMontiorUrl() {
		return exposureMontiorUrl;
	}

	public void setClickMonitorUrl(String clickMonitorUrl) {
		this.clickMonitorUrl = clickMonitorUrl;
	}

	public void setExposureMontiorUrl(String exposureMontiorUrl) {
		this.exposureMontiorUrl = exposureMontiorUrl;
	}

	@Override
	public String toString() {
		// Same text format as WalletMonitor, exposure URL first, under the
		// LiveHotDataVideoMonitorUrl label.
		return "LiveHotDataVideoMonitorUrl's info {" + "exposureMontiorUrl: " + exposureMontiorUrl
				+ ", clickMonitorUrl: " + clickMonitorUrl + "}";
	}
}
