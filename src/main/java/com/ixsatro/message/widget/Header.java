package com.ixsatro.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.gameshow.R;

/**
 * A title bar with left and right image buttons, a centered title and an unread-count badge.
 */
public class Header extends FrameLayout {
	private ImageView leftImage, rightImage;
	private String title;
	private Drawable leftDrawable, rightDrawable;
	private TextView centerText, unreadCountText;
	private static final int defaultPadding = 12;
	private HeaderClickListener clickListener;

	public Header(Context context) {
		this(context, null);
	}

	public Header(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Header(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read by position in R.styleable.Header: 0 is the title, 1 the right
		// drawable, 2 the left. They are read before initView so they can be applied once the
		// layout exists.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Header);
		leftDrawable = a.getDrawable(2);
		rightDrawable = a.getDrawable(1);
		title = a.getString(0);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated into this view, so the findViewById calls below find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.layout_header, this);
		leftImage = (ImageView) findViewById(R.id.iv_left);
		rightImage = (ImageView) findViewById(R.id.iv_right);
		centerText = (TextView) findViewById(R.id.tv_center);
		unreadCountText = (TextView) findViewById(R.id.tv_text_num);

		leftImage.setImageDrawable(leftDrawable);
		rightImage.setImageDrawable(rightDrawable);
		centerText.setText(title);
		leftImage.setOnClickListener(buttonClickListener);
		rightImage.setOnClickListener(buttonClickListener);
	}

	/**
	 * One listener serves both images and picks the callback by view identity. Clicks are dropped
	 * while no HeaderClickListener is set.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (v == leftImage) {
				if (clickListener != null)
					clickListener.onLeftClick(v);
			} else if (v == rightImage) {
				if (clickListener != null)
					clickListener.onRightClick(v);
			}
		}
	};

	public void setClick(HeaderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface HeaderClickListener {
		public void onLeftClick(View v);

		public void onRightClick(View v);
	}

	public void updateUnreadCount() {
		int count = SharedPrefs.getFriendUnread();
		// A stored count of zero or below is written back as 0 and the badge goes INVISIBLE, which
		// keeps its layout space.
		if (count <= 0) {
			SharedPrefs.setFriendUnread(0);
			unreadCountText.setVisibility(View.INVISIBLE);
		} else {
			// Counts of 100 and above are capped: 42 shows "42", 150 shows "99+".
			if (count < 100) {
				unreadCountText.setText(count + "");
			} else {
				unreadCountText.setText("99+");
			}
			unreadCountText.setVisibility(View.VISIBLE);
		}
	}
}
