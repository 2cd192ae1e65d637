// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

	private DraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
	}
}
