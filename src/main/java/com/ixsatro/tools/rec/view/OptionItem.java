package com.ixsatro.tools.rec.view;

import android.content.res.ColorStateList;

/**
 * One choice of an IconRadioAdapter list: its label, its text colour (null keeps the default),
 * whether it is checked and whether its radio icon shows as enabled.
 */
public class OptionItem {

	public String text;
	public ColorStateList textColor;
	public boolean checked;
	public boolean enabled = true;
}
