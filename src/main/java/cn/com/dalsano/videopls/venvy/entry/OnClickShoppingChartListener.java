/*
 * Callback that hands back the shopping bag address as a string.
 */
package cn.com.dalsano.videopls.venvy.entry;

/**
 * 返回购物袋地址接口回调
 */
public interface OnClickShoppingChartListener {
	void callback(String url);
}
