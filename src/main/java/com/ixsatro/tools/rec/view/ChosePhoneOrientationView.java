/*
 * Keeps a two-way orientation choice. The constructor inflates the layout, makes this view the
 * click listener of both option views and selects landscape. Each click or setCheckView call
 * stores the position and marks exactly one option view selected, and getPosition reads the stored
 * position back.
 */
package com.ixsatro.tools.rec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;

/**
 * Lets the user say how the phone is held while recording or living: position 0 is landscape,
 * 1 is portrait (the screens turn the position into the capture rotation).
 */
public class ChosePhoneOrientationView extends LinearLayout implements View.OnClickListener {

	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;

	private View landscapeView;
	private View portraitView;
	private int position = LANDSCAPE;

	public ChosePhoneOrientationView(Context context) {
		this(context, null);
	}

	public ChosePhoneOrientationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_chose_phone_orientation, this, true);
		landscapeView = findViewById(R.id.orientation_landscape);
		portraitView = findViewById(R.id.orientation_portrait);
		landscapeView.setOnClickListener(this);
		portraitView.setOnClickListener(this);
		setCheckView(LANDSCAPE);
	}

	public void setCheckView(int position) {
		// Any value other than PORTRAIT, for example 5 or -1, is stored as LANDSCAPE, so position
		// is always 0 or 1.
		this.position = position == PORTRAIT ? PORTRAIT : LANDSCAPE;
		landscapeView.setSelected(this.position == LANDSCAPE);
		portraitView.setSelected(this.position == PORTRAIT);
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onClick(View v) {
		// Any view other than portraitView counts as a landscape click.
		setCheckView(v == portraitView ? PORTRAIT : LANDSCAPE);
	}
}
