// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
// A one-line text header in the library's cube_ptr_* words (this package's R: build/aapt.sh writes one for the aar);
// the last refresh time is kept in SharedPreferences under the key set.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {

	static final String PREFS_NAME = "ptr_classic_last_update";

	private final TextView mTitle;
	private String mLastUpdateTimeKey;

	public PtrClassicDefaultHeader(Context context) {
		this(context, null);
	}

	public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mTitle.setPadding(0, pad, 0, pad);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLastUpdateTimeKey(String key) {
		mLastUpdateTimeKey = key;
	}

	public void setLastUpdateTimeRelateObject(Object object) {
		setLastUpdateTimeKey(object.getClass().getName());
	}

	void setTitle(int text) {
		mTitle.setText(text);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mTitle.setText("");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		setTitle(frame.isPullToRefresh() ? R.string.cube_ptr_pull_down_to_refresh : R.string.cube_ptr_pull_down);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		setTitle(R.string.cube_ptr_refreshing);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
		if (!isHeader) {
			return;
		}
		setTitle(R.string.cube_ptr_refresh_complete);
		if (mLastUpdateTimeKey != null) {
			getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
		if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE && !frame.isPullToRefresh()) {
			int offset = frame.getOffsetToRefresh();
			setTitle(indicator.getCurrentPosY() >= offset ? R.string.cube_ptr_release_to_refresh : R.string.cube_ptr_pull_down);
		}
	}
}
