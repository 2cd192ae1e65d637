package com.ixsatro.tools.rec.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A row of IconRadioAdapter: its text with a radio icon on the left that shows the checked state;
 * a disabled icon is drawn faded.
 */
public class IconRadioButton extends TextView {

	private boolean checked;
	private boolean iconEnabled = true;

	public IconRadioButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setCompoundDrawablePadding(pad);
		updateIcon();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateIcon();
	}

	public boolean isIconChecked() {
		return checked;
	}

	public void setIconEnabled(boolean enabled) {
		iconEnabled = enabled;
		updateIcon();
	}

	private void updateIcon() {
		setCompoundDrawablesWithIntrinsicBounds(checked ? android.R.drawable.radiobutton_on_background
				: android.R.drawable.radiobutton_off_background, 0, 0, 0);
		if (getCompoundDrawables()[0] != null) {
			getCompoundDrawables()[0].mutate().setAlpha(iconEnabled ? 255 : 96);
		}
	}
}
