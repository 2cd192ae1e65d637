// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
package in.srain.cube.views.ptr.indicator;

/** Where the content is: its offset now and before the last move (positive down, negative up). */
public class PtrIndicator {

	private int currentPos;
	private int lastPos;

	public int getCurrentPosY() {
		return currentPos;
	}

	public int getLastPosY() {
		return lastPos;
	}

	public void setCurrentPos(int pos) {
		lastPos = currentPos;
		currentPos = pos;
	}
}
