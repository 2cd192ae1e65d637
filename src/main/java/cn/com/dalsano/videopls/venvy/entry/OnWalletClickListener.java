/*
 * Callback that receives the wallet access link when the wallet is clicked.
 */
package cn.com.dalsano.videopls.venvy.entry;

/**
 * 钱包点击回调接口<br>
 * 点击后会返回钱包接入地址<br>
 */
public interface OnWalletClickListener {
	void onClick(String walletLink);
}
