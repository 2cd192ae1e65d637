// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
package in.srain.cube.views.ptr;

import android.view.View;

/** A handler that also loads more when the content is pulled up at its end. */
public interface PtrHandler2 extends PtrHandler {

	boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

	void onLoadMoreBegin(PtrFrameLayout frame);
}
