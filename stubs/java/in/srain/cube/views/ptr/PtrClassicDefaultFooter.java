// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
// The footer twin of PtrClassicDefaultHeader, for load-more.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClassicDefaultFooter extends PtrClassicDefaultHeader {

	public PtrClassicDefaultFooter(Context context) {
		this(context, null);
	}

	public PtrClassicDefaultFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		setTitle(R.string.cube_ptr_release_to_refresh);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		setTitle(R.string.cube_ptr_refreshing);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
		if (!isHeader) {
			setTitle(R.string.cube_ptr_refresh_complete);
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
	}
}
