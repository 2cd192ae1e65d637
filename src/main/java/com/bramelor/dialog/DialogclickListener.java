/*
 * Callback contract reporting a clicked view together with a message string.
 */
package com.bramelor.dialog;

import android.view.View;

public interface DialogclickListener {
	public void onClick(View v, String msg);
}
