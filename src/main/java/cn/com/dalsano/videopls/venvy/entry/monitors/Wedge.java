/*
 * Data holder for one wedge delivered through the wedge callbacks. It holds link and source
 * strings, a dsp flag and a separate dsp string, an int ex, and its list of WedgeMonitor entries.
 * toString writes all fields and each monitor on one line.
 */
package cn.com.dalsano.videopls.venvy.entry.monitors;

import java.util.List;

public class Wedge {
	private String link;
	private String source;
	private List<WedgeMonitor> wedgeMonitors;
	/**
	 * The boolean and the string share the dsp name; setDsp(boolean) writes this flag and
	 * setDsp(String) writes the string below, chosen by argument type.
	 */
	private boolean isDsp;
	private String dsp;
	private int ex;

	public String getLink() {
		return link;
	}

	public String getDsp() {
		return dsp;
	}

	public String getSource() {
		return source;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<WedgeMonitor> getWedgeMonitors() {
		return wedgeMonitors;
	}

	public void setDsp(boolean dsp) {
		isDsp = dsp;
	}

	public boolean isDsp() {
		return isDsp;
	}

	public void setWedgeMonitors(List<WedgeMonitor> wedgeMonitors) {
		this.wedgeMonitors = wedgeMonitors;
	}

	public void setDsp(String dsp) {
		this.dsp = dsp;
	}

	public void setEx(int ex) {
		this.ex = ex;
	}

	public int getEx() {
		return ex;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Wedge's info {");
		stringBuilder.append("source : ").append(source);
		stringBuilder.append(", link : ").append(link);
		stringBuilder.append(", isDsp : ").append(isDsp);
		stringBuilder.append(", dsp : ").append(dsp);
		// This label uses a full-width colon, unlike the others.
		stringBuilder.append(", ex \uff1a ").append(ex);
		if (wedgeMonitors != null) {
			int size = wedgeMonitors.size();
			for (int i = 0; i < size; i++) {
				stringBuilder.append(" wedgeMonitor ").append(i).append(" : ").append(wedgeMonitors.get(i));
			}
		}

		return stringBuilder.toString();
	}
}
