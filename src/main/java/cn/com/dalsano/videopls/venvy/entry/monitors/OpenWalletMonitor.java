/*
 * Data holder for a wallet-opening control: pic, slogan, link and btnLabel strings plus the list
 * of wallet monitors that the layout's wallet exposure and click methods report. toString gives a
 * one-line text dump of all of them.
 */
package cn.com.dalsano.videopls.venvy.entry.monitors;

import java.util.List;

public class OpenWalletMonitor {
	private String pic;
	private String slogan;
	private String link;
	private String btnLabel;
	/**
	 * May be null or empty; the layout's wallet monitor methods skip reporting in either case.
	 */
	private List<WalletMonitor> walletMonitors;

	public String getBtnLabel() {
		return btnLabel;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setBtnLabel(String btnLabel) {
		this.btnLabel = btnLabel;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public List<WalletMonitor> getWalletMonitors() {
		return walletMonitors;
	}

	public void setWalletMonitors(List<WalletMonitor> walletMonitors) {
		this.walletMonitors = walletMonitors;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("OpenWalletMonitor's info {");
		stringBuilder.append("slogan : ").append(slogan);
		stringBuilder.append(", pic : ").append(pic);
		stringBuilder.append(", link : ").append(link);
		stringBuilder.append(", btnLabel : ").append(btnLabel);
		// A null list adds nothing; otherwise each entry is appended as " walletMonitor i : " plus
		// its toString, so two entries get indices 0 and 1.
		if (walletMonitors != null) {
			int size = walletMonitors.size();
			for (int i = 0; i < size; i++) {
				stringBuilder.append(" walletMonitor ").append(i).append(" : ").append(walletMonitors.get(i));
			}
		}

		return stringBuilder.toString();
	}
}
