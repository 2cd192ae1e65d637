// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

	/** Whether a pull down may start a refresh now. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
