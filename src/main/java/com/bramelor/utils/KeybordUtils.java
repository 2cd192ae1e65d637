/*
 * Detects the soft keyboard by listening to global layout on the activity's decor view. On each
 * layout it compares the visible window frame height with the real screen height, which it gets by
 * calling Display.getRealMetrics through reflection. The listener fires only when visibility
 * differs from the value held in isVisiableForLast. Each instance therefore tracks one window.
 */
package com.bramelor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class KeybordUtils {
	/**
	 * Starts false, so a first layout with the keyboard hidden triggers no callback.
	 */
	boolean isVisiableForLast = false;
	
	public void addOnSoftKeyBoardVisibleListener(final Activity activity,final IKeyBoardVisibleListener listener){
		// 通过decorView获得根布局  
		        final View decorView = activity.getWindow().getDecorView();
		        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		  
		            @Override
		            public void onGlobalLayout() {
		                // 获取当前View加载后占用的区域  
		                Rect rect = new Rect();
		                // 获取显示区域的大小,
		                // 通过Rect获得的可见区域的bottom是不包括虚拟导航栏的高度的。
		                decorView.getWindowVisibleDisplayFrame(rect);
		  
		                // 获取rootView的显示高度
		                int displayHeight = rect.bottom - rect.top;
		                int screenHeight = getAccurateScreenDpi(activity)[1];
		                // Screen 1920, visible frame 1000 and navigation bar 0 give a keyboard
		                // height of 920.
		                int mKeyBoardHeight = screenHeight - displayHeight-getBottomKeyboardHeight(activity);
		                // 判断，当前根布局的显示高度小于屏幕高度的80%时，可以看作软件盘处于显示状态  
		                // 反之，即看作软件盘隐藏  
		                boolean visible = (double) displayHeight / screenHeight < 0.8;
		                
		                // The listener is called only on a change, not on every layout pass.
		                if(visible != isVisiableForLast){
		                	listener.onSoftKeyBoardVisible(visible,mKeyBoardHeight);
		                }
		                
		                isVisiableForLast = visible;
		        }
		        });
	}
	
	//获得屏幕真实高度与可用显示高度之差（底部虚拟按键高度）
	public static int getBottomKeyboardHeight(Activity activty){
		int deviceHeight = getAccurateScreenDpi(activty)[1];
		DisplayMetrics outMetrics = new DisplayMetrics();
		activty.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Real height minus the usable height from getMetrics; this is the bottom bar when one
		// exists. It turns negative if the reflective call failed and returned 0.
		int keyboardHeight = deviceHeight - outMetrics.heightPixels;
		return keyboardHeight;
	}
	
	/**
	 * 获得屏幕真实宽高
	 * 
	 * @param activity
	 * @return [宽, 高]，获取失败时为0
	 */
	public static int[] getAccurateScreenDpi(Activity activity) {
		int[] screenSize = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        try {
            // getRealMetrics is looked up and invoked by reflection. Any exception leaves both
            // entries 0.
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
	}
	
	
	public static interface IKeyBoardVisibleListener{
		/**
		 * 软键盘显示回调
		 * @param isShow 是否显示
		 * @param keyBoardHeight 键盘高度
		 */
		void onSoftKeyBoardVisible(boolean isShow,int keyBoardHeight);
	}
}
