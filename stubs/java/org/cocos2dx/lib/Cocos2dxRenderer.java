// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only the members this app uses.
// There is no native engine here: the surface view keeps its renderer but starts no GL thread.
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	private int screenWidth;
	private int screenHeight;

	public void setScreenWidthAndHeight(int surfaceWidth, int surfaceHeight) {
		screenWidth = surfaceWidth;
		screenHeight = surfaceHeight;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
