/*
 * Pair of monitoring URLs, one for clicks and one for exposure, attached to a wallet control.
 */
package cn.com.dalsano.videopls.venvy.entry.monitors;

public class WalletMonitor {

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
		// Output lists the exposure URL before the click URL, under the LiveHotDataVideoMonitorUrl
		// label.
		return "LiveHotDataVideoMonitorUrl's info {" + "exposureMontiorUrl: " + exposureMontiorUrl
				+ ", clickMontorUrl: " + clickMonitorUrl + "}";
	}
}
