// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only the members this app uses.
// There is no native engine here: the surface view keeps its renderer but starts no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

	/** Set by subclasses through reflection, by these names. */
	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private FrameLayout mFrameLayout;

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
