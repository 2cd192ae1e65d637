// Stand-in for the StandOut floating-window library (wei.mark.standout, not served by any registry): the touch state of a window.
package wei.mark.standout.ui;

public class TouchInfo {

	/** Raw screen position where the gesture began and where it was last seen. */
	public int firstX, firstY, lastX, lastY;
	/** Whether the gesture has moved past the threshold. */
	public boolean moving;
}
