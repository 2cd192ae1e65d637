// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only the members this app uses.
// There is no native engine here: the surface view keeps its renderer but starts no GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private Cocos2dxRenderer renderer;
	private Cocos2dxEditText editText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		this.editText = editText;
	}
}
