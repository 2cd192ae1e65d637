// Stand-in for the in-house camera/GPUImage module com.camera (missing, not served by any registry): only the members this app calls.
package com.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The view the camera preview is drawn into. */
public class GLTextureView extends TextureView {

	public GLTextureView(Context context) {
		super(context);
	}

	public GLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
