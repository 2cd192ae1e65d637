/*
 * Older callback, set through a deprecated layout setter, for wedge lists with a direction string
 * and a shutdown notice.
 */
package cn.com.dalsano.videopls.venvy.entry;

import cn.com.dalsano.videopls.venvy.entry.monitors.Wedge;

import java.util.List;

/**
 * 获取双屏楔子集合 <br>
 * 已过时,暂时保留
 */
public interface OnWedgeConCatListener {
	void onWedgeConcat(List<Wedge> list, String direction);

	void onShutDown();
}
