// Stand-in for the ResideMenu side-menu library (com.special.ResideMenu, not served by any registry): only the members this app calls.
package com.special.ResideMenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

	/** Views whose touches must not open the menu (e.g. horizontal scrollers). */
	private final List<View> ignoredViews = new ArrayList<View>();

	public ResideMenu(Context context) {
		super(context);
	}

	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}
}
