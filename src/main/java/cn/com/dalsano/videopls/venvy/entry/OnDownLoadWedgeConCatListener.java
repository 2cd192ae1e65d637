/*
 * Callback for downloaded wedges that gets the wedge list plus a direction string, or a shutdown
 * notice.
 */
package cn.com.dalsano.videopls.venvy.entry;

import cn.com.dalsano.videopls.venvy.entry.monitors.Wedge;

import java.util.List;

/**
 * <p>
 * 拿到楔子的回调接口,返回楔子集合,外加方向标识
 */

public interface OnDownLoadWedgeConCatListener {
	void onDownLoadWedgeConcat(List<Wedge> list, String direction);

	void onShutDown();
}
