/*
 * Callback that gets the downloaded wedge list, or a shutdown notice instead.
 */
package cn.com.dalsano.videopls.venvy.entry;

import cn.com.dalsano.videopls.venvy.entry.monitors.Wedge;

import java.util.List;

public interface OnDownLoadWedgeListener {
	/**
	 * <p>
	 * 返回楔子列表
	 */
	void onDownLoadWedge(List<Wedge> list);

	void onShutDown();
}
