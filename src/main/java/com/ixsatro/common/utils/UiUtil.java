/*
 * Static shortcuts for reading resources through the application instance and for finding views
 * and setting their visibility and tags. Resource getters always use GameShowApp.getInstance()
 * instead of a caller's context. The view finders cast to the type the caller expects. The NonNull
 * finders throw IllegalArgumentException when the id is not found. The visibility and tag helpers
 * ignore a null view, and getTagInt turns a missing or non-integer tag into -1.
 */
package com.ixsatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.ixsatro.dashen.GameShowApp;

public class UiUtil {
	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private UiUtil() {
		// nothing to do
	}

	public static Context getAppContext() {
		return GameShowApp.getInstance();
	}

	public static Resources getResources() {
		return getAppContext().getResources();
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}

	public static String getFormattedString(int id, Object... objects) {
		// The objects are format arguments for the resource string, as with String.format.
		return getResources().getString(id, objects);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public static int getDimensionPixelSize(int id) {
		// The float from getDimension is cast, so any fraction is dropped: 10.7 px becomes 10.
		return (int) getResources().getDimension(id);
	}

	public static Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	public static int getColor(int id) {
		return getResources().getColor(id);
	}

	public static ColorStateList getColorStateList(int id) {
		return getResources().getColorStateList(id);
	}

	public static <T extends View> T findView(Activity activity, int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) activity.findViewById(id);
	}

	public static <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public static <T extends View> T findViewNonNull(Activity activity, int id) {
		return (T) requireView(activity.findViewById(id));
	}

	public static <T extends View> T findViewNonNull(View parent, int id) {
		return (T) requireView(parent.findViewById(id));
	}

	private static View requireView(View view) {
		if (view == null) {
			// Throws when findViewById returns null, instead of passing the null on.
			throw new IllegalArgumentException("View doesn't exist");
		}

		return view;
	}

	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public static void setActivityChildVisibility(Activity activity, int id,
			int visibility) {
		// If the id is not found, nothing happens, because setViewVisibility skips null.
		View view = activity.findViewById(id);
		setViewVisibility(view, visibility);
	}

	public static void setChildVisibility(View view, int id, int visibility) {
		View v = view.findViewById(id);
		setViewVisibility(v, visibility);
	}

	public static void setTag(View view, int id, Object data) {
		if (view != null) {
			view.setTag(id, data);
		}
	}

	public static Object getTag(View view, int id) {
		// Returns null both for a null view and for an unset tag.
		return view != null ? view.getTag(id) : null;
	}

	public static int getTagInt(View view, int id) {
		int result = -1;
		if (view != null) {
			Object tag = view.getTag(id);
			if (tag != null) {
				try {
					if (!TextUtils.isEmpty(tag.toString())) {
						// The tag's text is parsed, so an Integer 7 or a String "7" gives 7, while
						// "x" or an empty text gives -1.
						result = Integer.valueOf(tag.toString());
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		
		return result;
	}
}
