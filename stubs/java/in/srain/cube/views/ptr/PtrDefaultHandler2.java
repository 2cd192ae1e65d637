// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

	/** Whether view can still scroll towards its end. */
	public static boolean canChildScrollDown(View view) {
		return view != null && view.canScrollVertically(1);
	}

	/** The content can be pulled up when it is at its end. */
	public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
		return !canChildScrollDown(content);
	}

	@Override
	public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
		return checkContentCanBePulledUp(frame, content, footer);
	}
}
