// Stand-in for the StandOut floating-window library (wei.mark.standout, a modified fork; not served by any
// registry): only the members this app calls or overrides. A Service that shows the windows of its subclass
// over other apps through the WindowManager; show/hide/closeAll/sendData reach it by intents.
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

	public static final String ACTION_SHOW = "SHOW";
	public static final String ACTION_HIDE = "HIDE";
	public static final String ACTION_CLOSE = "CLOSE";
	public static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
	public static final String ACTION_SEND_DATA = "SEND_DATA";

	/** The windows shown, per window class and id. */
	private static final Map<Class<?>, Map<Integer, Window>> sWindows = new LinkedHashMap<Class<?>, Map<Integer, Window>>();

	private WindowManager mWindowManager;
	protected NotificationManager mNotificationManager;

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getShowIntent(context, cls, id));
	}

	public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getHideIntent(context, cls, id));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
	}

	/** Of the fork: stops the window service of cls altogether. */
	public static void distory(Context context, Class<? extends StandOutWindow> cls) {
		context.stopService(new Intent(context, cls));
	}

	/** Delivers data to window toId of toCls (its onReceiveData). */
	public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
			Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		context.startService(new Intent(context, toCls).setAction(ACTION_SEND_DATA).putExtra("id", toId)
				.putExtra("requestCode", requestCode).putExtra("wei.mark.standout.data", data)
				.putExtra("wei.mark.standout.fromCls", fromCls).putExtra("fromId", fromId));
	}

	public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return new Intent(context, cls).putExtra("id", id).setAction(ACTION_SHOW)
				.setData(Uri.parse("standout://" + cls + '/' + id));
	}

	public static Intent getHideIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return new Intent(context, cls).putExtra("id", id).setAction(ACTION_HIDE);
	}

	// ---- what the subclass gives ----

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	public String getPersistentNotificationTitle(int id) {
		return getAppName() + " Running";
	}

	public String getPersistentNotificationMessage(int id) {
		return "";
	}

	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	public int getHiddenIcon() {
		return getAppIcon();
	}

	public String getHiddenNotificationTitle(int id) {
		return getAppName() + " Hidden";
	}

	public String getHiddenNotificationMessage(int id) {
		return "";
	}

	public Intent getHiddenNotificationIntent(int id) {
		return null;
	}

	public Animation getHideAnimation(int id) {
		return null;
	}

	// ---- hooks: return true to cancel ----

	public boolean onShow(int id, Window window) {
		return false;
	}

	public boolean onHide(int id, Window window) {
		return false;
	}

	public boolean onClose(int id, Window window) {
		return false;
	}

	/** Data sent to window id with sendData. */
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls,
			int fromId) {
	}

	public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
		return false;
	}

	public void onMove(int id, Window window, View view, MotionEvent event) {
	}

	// ---- the service ----

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			int id = intent.getIntExtra("id", 0);
			if (ACTION_SHOW.equals(action)) {
				show(id);
			} else if (ACTION_HIDE.equals(action)) {
				hide(id);
			} else if (ACTION_CLOSE.equals(action)) {
				close(id);
			} else if (ACTION_CLOSE_ALL.equals(action)) {
				closeAll();
			} else if (ACTION_SEND_DATA.equals(action)) {
				onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("wei.mark.standout.data"),
						(Class<? extends StandOutWindow>) intent.getSerializableExtra("wei.mark.standout.fromCls"),
						intent.getIntExtra("fromId", 0));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeAll();
	}

	private Map<Integer, Window> windows() {
		synchronized (sWindows) {
			Map<Integer, Window> map = sWindows.get(getClass());
			if (map == null) {
				map = new LinkedHashMap<Integer, Window>();
				sWindows.put(getClass(), map);
			}
			return map;
		}
	}

	public final Window getWindow(int id) {
		return windows().get(id);
	}

	/** Shows window id (made with createAndAttachView the first time); null if onShow cancelled it. */
	public final synchronized Window show(int id) {
		Window window = getWindow(id);
		if (window == null) {
			window = new Window(this, id);
		}
		if (window.visibility == Window.VISIBILITY_VISIBLE) {
			return window;
		}
		if (onShow(id, window)) {
			return null;
		}
		window.visibility = Window.VISIBILITY_VISIBLE;
		try {
			if (window.getParent() == null) {
				mWindowManager.addView(window, window.getLayoutParams());
			}
		} catch (Exception e) {
			// no overlay permission: the window stays known but is not on screen
		}
		window.setVisibility(View.VISIBLE);
		windows().put(id, window);
		return window;
	}

	/** Hides window id: it stays (gone) when FLAG_WINDOW_HIDE_ENABLE is set, else it is closed. */
	public final synchronized void hide(int id) {
		Window window = getWindow(id);
		if (window == null || onHide(id, window)) {
			return;
		}
		// With FLAG_WINDOW_HIDE_ENABLE this stub only marks the view gone and leaves it attached,
		// and it ignores getHideAnimation and the hidden-notification getters; the StandOut
		// library instead removes the window from the WindowManager and posts the hidden
		// notification.
		if (Utils.isSet(window.flags, StandOutFlags.FLAG_WINDOW_HIDE_ENABLE)) {
			window.visibility = Window.VISIBILITY_GONE;
			window.setVisibility(View.GONE);
		} else {
			close(id);
		}
	}

	public final synchronized void close(int id) {
		Window window = getWindow(id);
		if (window == null || onClose(id, window)) {
			return;
		}
		window.visibility = Window.VISIBILITY_GONE;
		try {
			mWindowManager.removeView(window);
		} catch (Exception e) {
			// it was not on screen
		}
		windows().remove(id);
		if (windows().isEmpty()) {
			stopSelf();
		}
	}

	public final synchronized void closeAll() {
		for (Integer id : new ArrayList<Integer>(windows().keySet())) {
			close(id);
		}
	}

	/** Puts window id above the other windows. */
	public final synchronized void bringToFront(int id) {
		Window window = getWindow(id);
		if (window == null || window.getParent() == null) {
			return;
		}
		try {
			mWindowManager.removeView(window);
			mWindowManager.addView(window, window.getLayoutParams());
		} catch (Exception e) {
			// not on screen
		}
	}

	public void updateViewLayout(int id, StandOutLayoutParams params) {
		Window window = getWindow(id);
		if (window == null) {
			return;
		}
		window.setLayoutParams(params);
		try {
			if (window.getParent() != null) {
				mWindowManager.updateViewLayout(window, params);
			}
		} catch (Exception e) {
			// not attached
		}
	}

	/** The ongoing notification of the fork; isShow false gives none. */
	public Notification getPersistentNotification(int id, boolean isShow) {
		if (!isShow) {
			return null;
		}
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(getAppIcon())
				.setContentTitle(getPersistentNotificationTitle(id)).setContentText(getPersistentNotificationMessage(id))
				.setWhen(System.currentTimeMillis()).setOngoing(true);
		Intent intent = getPersistentNotificationIntent(id);
		if (intent != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getService(this, 0, intent, flags));
		}
		return builder.build();
	}

	/** Moves the window with a drag (or tap) on view; calls onMove while it moves. */
	public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
		StandOutLayoutParams params = window.getLayoutParams();
		int totalDeltaX = window.touchInfo.lastX - window.touchInfo.firstX;
		int totalDeltaY = window.touchInfo.lastY - window.touchInfo.firstY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				window.touchInfo.firstX = window.touchInfo.lastX;
				window.touchInfo.firstY = window.touchInfo.lastY;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) event.getRawX() - window.touchInfo.lastX;
				int deltaY = (int) event.getRawY() - window.touchInfo.lastY;
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				if (window.touchInfo.moving || Math.abs(totalDeltaX) >= params.threshold
						|| Math.abs(totalDeltaY) >= params.threshold) {
					window.touchInfo.moving = true;
					window.edit().setPosition(params.x + deltaX, params.y + deltaY).commit();
				}
				break;
			// FLAG_WINDOW_BRING_TO_FRONT_ON_TAP is never read here, so a tap that ends without
			// moving does nothing more, whereas StandOut brings such a window to the front on
			// ACTION_UP.
			case MotionEvent.ACTION_UP:
				window.touchInfo.moving = false;
				break;
			default:
				break;
		}
		onMove(id, window, view, event);
		return true;
	}

	/** Resizes the window with a drag on view, within its min/max sizes. */
	public boolean onTouchHandleResize(int id, Window window, View view, MotionEvent event) {
		StandOutLayoutParams params = window.getLayoutParams();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				window.touchInfo.firstX = window.touchInfo.lastX;
				window.touchInfo.firstY = window.touchInfo.lastY;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) event.getRawX() - window.touchInfo.lastX;
				int deltaY = (int) event.getRawY() - window.touchInfo.lastY;
				int width = (params.width > 0 ? params.width : window.getWidth()) + deltaX;
				int height = (params.height > 0 ? params.height : window.getHeight()) + deltaY;
				// FLAG_WINDOW_ASPECT_RATIO_ENABLE is ignored in this stub, and width and height
				// are clamped each on its own, whereas StandOut keeps the window's aspect ratio
				// while resizing when that flag is set.
				params.width = Math.max(params.minWidth, Math.min(width, params.maxWidth));
				params.height = Math.max(params.minHeight, Math.min(height, params.maxHeight));
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				updateViewLayout(id, params);
				break;
			default:
				break;
		}
		return true;
	}

	/** Layout of a floating window: an overlay at x/y from the top left, sized by width/height. */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {

		public static final int LEFT = 0;
		public static final int TOP = 0;
		public static final int RIGHT = Integer.MAX_VALUE;
		public static final int BOTTOM = Integer.MAX_VALUE;
		public static final int CENTER = Integer.MIN_VALUE;

		/** Pixels a touch must move before it counts as a drag. */
		public int threshold = 10;
		public int minWidth, minHeight;
		public int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;

		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
					FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
			if (Utils.isSet(getFlags(id), StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE)) {
				flags |= FLAG_NOT_FOCUSABLE;
			}
			gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			x = place(xpos, metrics.widthPixels, w);
			y = place(ypos, metrics.heightPixels, h);
		}

		private int place(int pos, int screen, int size) {
			int known = Math.max(0, size);
			if (pos == CENTER) {
				return (screen - known) / 2;
			}
			if (pos == RIGHT) {
				return screen - known;
			}
			return pos;
		}
	}

	/** An item of a window's drop-down menu. */
	public class DropDownListItem {

		public final int icon;
		public final String description;
		public final Runnable action;

		public DropDownListItem(int icon, String description, Runnable action) {
			this.icon = icon;
			this.description = description;
			this.action = action;
		}
	}
}
