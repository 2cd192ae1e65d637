/*
 * Callback that receives the OpenWalletMonitor holding the wallet control's monitoring links.
 */
package cn.com.dalsano.videopls.venvy.entry;

import cn.com.dalsano.videopls.venvy.entry.monitors.OpenWalletMonitor;

/**
 * 获取开通钱包监测链接接口
 */
public interface ObtainOpenWalletMonitorListener {
	void obtainObject(OpenWalletMonitor openWalletMonitor);
}
