/*
 * Callback contract for a renderer: surface creation, output resolution change, per-frame drawing,
 * and notice before the surface is destroyed.
 */
package com.zaldato.kuplaycamera;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface ZaldaToRendererCallback { 

	void ZaldaToRendererOnSurfaceCreated(GL10 gl, EGLConfig config);
	void ZaldaToRendererOnSurfaceChanged(GL10 gl, int width, int height); //通知输出分辨率发生变化
	void ZaldaToRendererOnDrawFrame(GL10 gl); //绘制下一帧
	void ZaldaToRendererOnSurfaceWillDestroy(GL10 gl, EGLConfig config);
}
