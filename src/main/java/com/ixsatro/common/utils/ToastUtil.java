/*
 * Shows toast messages from any thread by posting to the main looper. One shared Toast is created
 * on first use and reused, so a new message replaces the text of the one on screen.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * Built from the application context on first show; later calls only change its text, so it
	 * keeps the duration from the first call.
	 */
	private static Toast toast;
	
	
	public static void showToast(final Context context,  final String message, final int duration){
		
		if(context == null){
			return;
		}

		// Posting to the main looper lets callers on any thread show a toast.
		Handler handler =  new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(toast == null){
					toast = Toast.makeText(context.getApplicationContext(), message, duration);
				}else{
					toast.setText(message);
				}
				toast.show();
			}
		});
		
	}
	

	
	public static void showToastRes(final Context context, int code, final int duration){
		if(context == null){
			return;
		}

		String message=null;
		try {
			// An unknown resource id makes getString throw; the toast then shows a fixed fallback
			// text instead.
			message = context.getString(code);
		}catch (Exception e){
			LogUtils.e("showToast code " + code + " not found");
			LogUtils.e(e.getMessage());
			message ="未知错误";
		}

		showToast(context, message, duration);

	}
	
	public static void showShortToast(final Context context,  final String message){
		if(context != null){
			// Shows with Toast.LENGTH_LONG.
			showToast(context,message,Toast.LENGTH_LONG);
		}
	}

	public static void showNoNetworkToast(Context context) {
		showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
	}

}
