// Stand-in for the StandOut floating-window library (wei.mark.standout, not served by any registry): a floating
// window, only the members this app uses. Its body is the frame the app fills in createAndAttachView.
package wei.mark.standout.ui;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;

@SuppressLint("ViewConstructor")
public class Window extends FrameLayout {

	public static final int VISIBILITY_GONE = 0;
	public static final int VISIBILITY_VISIBLE = 1;

	public final int id;
	public int visibility = VISIBILITY_GONE;
	public int flags;
	public final TouchInfo touchInfo = new TouchInfo();

	private final StandOutWindow mContext;

	public Window(final StandOutWindow context, final int id) {
		super(context);
		this.mContext = context;
		this.id = id;
		this.flags = context.getFlags(id);
		// Only a bare body is built because FLAG_DECORATION_SYSTEM is ignored here, whereas
		// StandOut wraps the body in its title bar with close, maximize and resize controls when
		// that flag is set.
		FrameLayout body = new FrameLayout(context);
		addView(body);
		body.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				if (Utils.isSet(flags, StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
					consumed = context.onTouchHandleMove(id, Window.this, v, event);
				}
				return context.onTouchBody(id, Window.this, v, event) || consumed;
			}
		});
		context.createAndAttachView(id, body);
		setLayoutParams(context.getParams(id, this));
	}

	@Override
	public StandOutLayoutParams getLayoutParams() {
		return (StandOutLayoutParams) super.getLayoutParams();
	}

	public Editor edit() {
		return new Editor();
	}

	/** Changes the position of the window; commit() applies them. */
	public class Editor {

		private final StandOutLayoutParams mParams = getLayoutParams();

		public Editor setPosition(int x, int y) {
			if (Utils.isSet(flags, StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int w = getWidth() > 0 ? getWidth() : Math.max(0, mParams.width);
				int h = getHeight() > 0 ? getHeight() : Math.max(0, mParams.height);
				x = Math.max(0, Math.min(x, metrics.widthPixels - w));
				y = Math.max(0, Math.min(y, metrics.heightPixels - h));
			}
			mParams.x = x;
			mParams.y = y;
			return this;
		}

		public void commit() {
			mContext.updateViewLayout(id, mParams);
		}
	}
}
