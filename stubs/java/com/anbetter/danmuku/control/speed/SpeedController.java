// Stand-in for the anbetter DanMu (danmaku) view library (com.anbetter.danmuku, not served by any
// registry): only the members this app uses. How fast the bullet comments move.
package com.anbetter.danmuku.control.speed;

public class SpeedController {
	/** Pixels a comment moves per drawn frame. */
	public float getSpeed() {
		return 6f;
	}
}
