// Stand-in for the StandOut floating-window library (wei.mark.standout, not served by any registry): its window flags.
package wei.mark.standout.constants;

public class StandOutFlags {

	public static final int FLAG_DECORATION_SYSTEM = 1;
	public static final int FLAG_DECORATION_CLOSE_DISABLE = 1 << 1;
	public static final int FLAG_DECORATION_RESIZE_DISABLE = 1 << 2;
	public static final int FLAG_DECORATION_MAXIMIZE_DISABLE = 1 << 3;
	public static final int FLAG_DECORATION_MOVE_DISABLE = 1 << 4;
	/** The whole body of the window moves it when dragged. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1 << 5;
	/** hide() keeps the window (gone) instead of closing it. */
	public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 6;
	/** The window never takes key focus. */
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 7;
	public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 8;
	public static final int FLAG_WINDOW_PINCH_RESIZE_ENABLE = 1 << 9;
	/** The window is kept inside the screen when moved. */
	public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 10;
	public static final int FLAG_WINDOW_ASPECT_RATIO_ENABLE = 1 << 11;
	public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TAP = 1 << 12;
	public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH = 1 << 13;
}
