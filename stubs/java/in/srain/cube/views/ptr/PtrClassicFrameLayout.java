// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
// A PtrFrameLayout with the classic default header.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

	public PtrClassicFrameLayout(Context context) {
		super(context);
		init();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private PtrClassicDefaultHeader mPtrClassicHeader;

	private void init() {
		mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
		setHeaderView(mPtrClassicHeader);
		addPtrUIHandler(mPtrClassicHeader);
	}

	/** The key under which the default header keeps its last refresh time. */
	public void setLastUpdateTimeKey(String key) {
		if (mPtrClassicHeader != null) {
			mPtrClassicHeader.setLastUpdateTimeKey(key);
		}
	}

	public void setLastUpdateTimeRelateObject(Object object) {
		if (mPtrClassicHeader != null) {
			mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
		}
	}
}
