/*
 * Shows watch history in two swipeable pages, live at position 0 and video at position 1, kept in
 * step with a two-button radio group through the shared currentPosition field. A radio tap sets
 * currentPosition and moves the ViewPager, while a swipe sets currentPosition and flips the radio
 * buttons. Each handler compares against currentPosition first, so the change it causes in the
 * other widget does not bounce back. The header's right text view clears history in whichever page
 * currentPosition names.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.fragment.MyHistoryLiveFragment;
import com.ixsatro.dashen.fragment.MyHistoryVideoFragment;
import com.ixsatro.gameshow.R;

public class MyHistoryWatchActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = MyHistoryWatchActivity.class
			.getSimpleName();

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioButton liveRadioButton, videoRadioButton;
	private MyHistoryLiveFragment liveFragment;
	private MyHistoryVideoFragment videoFragment;

	/**
	 * Index of the page the user is on, 0 or 1; the clear-history listener reads it to pick the
	 * fragment.
	 */
	private int currentPosition = 0;
	private TextView headerRightView;

	public static void start(Context context) {
		Intent starter = new Intent(context, MyHistoryWatchActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_history_watch);
		initViews();
	}

	private void initViews() {
		setTitleText("观看历史");
        bindBackButton();

		headerRightView = (TextView) findViewById(R.id.tv_header_right);
		headerRightView.setText("清空历史");
		headerRightView.setOnClickListener(clearHistoryListener);

		radioGroup = (RadioGroup) findViewById(R.id.my_history_rg);
		liveRadioButton = (RadioButton) findViewById(R.id.my_history_live);
		videoRadioButton = (RadioButton) findViewById(R.id.my_history_video);
		radioGroup.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) findViewById(R.id.my_history_watch_viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				BaseFragment fragment = null;
				switch (position) {
				case 0:
					// The fragment is created once and reused, so the field and the pager refer to
					// the same object.
					if (liveFragment == null) {
						liveFragment = new MyHistoryLiveFragment();
					}
					fragment = liveFragment;
					break;
				case 1:
					if (videoFragment == null) {
						videoFragment = new MyHistoryVideoFragment();
					}
					fragment = videoFragment;
					break;
				default:
					break;
				}
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The fragment manager may hand back a fragment it restored instead of calling
				// getItem, so the fields are reassigned from whatever is actually placed;
				// otherwise clear-history could reach a fragment that is not on screen.
				Object item = super.instantiateItem(container, position);
				if (position == 0) {
					liveFragment = (MyHistoryLiveFragment) item;
				} else if (position == 1) {
					videoFragment = (MyHistoryVideoFragment) item;
				}
				return item;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				LogUtils.log(TAG, "onPageSelected position = " + position);
				// Example: swiping from page 0 to 1 unchecks the live button, sets currentPosition
				// to 1, then checks the video button; the resulting onCheckedChanged computes
				// vType 1, finds it equal to currentPosition and does not move the pager again.
				if (currentPosition != position) {
					setTabChecked(currentPosition, false);
					currentPosition = position;
					setTabChecked(currentPosition, true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void setTabChecked(int position, boolean isChecked) {
		switch (position) {
		case 0:
			liveRadioButton.setChecked(isChecked);
			break;
		case 1:
			videoRadioButton.setChecked(isChecked);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtils.log(TAG, "onCheckedChanged ");
		int vType;
		// Any checked id other than the live button's is treated as the video page.
		if (checkedId == liveRadioButton.getId()) {
			vType = 0;
		} else {
			vType = 1;
		}
		LogUtils.log(TAG, "onCheckedChanged vType = " + vType + " mType = "
				+ currentPosition);
		// currentPosition is updated before setCurrentItem so the onPageSelected call this
		// triggers sees no change and leaves the buttons alone.
		if (currentPosition != vType) {
			currentPosition = vType;
			viewPager.setCurrentItem(currentPosition, true);
		}
	}

	private View.OnClickListener clearHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two fragments expose different clear methods; a fragment not yet created is
			// skipped.
			if (currentPosition == 0) {
				if (liveFragment != null) {
					liveFragment.requestClearHistory();
				}
			} else if (currentPosition == 1) {
				if (videoFragment != null) {
					videoFragment.clearHistory();
				}
			}
		}
	};
}
