/*
 * Shows a string resource as a toast, reusing the single Toast kept in ToastUtils.toast, so
 * repeated calls replace the text instead of stacking toasts.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.ZaldaTo.common.LYContext;

class ShowToastRunnable implements Runnable {
    private final Context context;
    private final int id;
    private final int duration;

    ShowToastRunnable(final Context context, final int id, final int duration) {
        this.context = context;
        this.id = id;
        this.duration = duration;
    }

    @Override
    public void run() {
    	LogUtils.e("showToast 1");
        String str = null;
        try {
			// If the resource is missing, str stays null and the toast is still shown.
			str = context.getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			LogUtils.e(e.getMessage());
		}
        if (ToastUtils.toast == null) {
        	// The first toast is created on the container context when the given context is an
        	// LYContext.
        	ToastUtils.toast = Toast.makeText((context instanceof LYContext ? ((LYContext)context).getContainerContext() : context), str, duration);
        } else {
        	ToastUtils.toast.setText(str);
        }
        ToastUtils.toast.show();
    }
}
