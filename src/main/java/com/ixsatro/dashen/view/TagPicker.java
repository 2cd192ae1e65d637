/*
 * Two-wheel tag picker whose view the caller embeds. It reports the chosen tag and which wheel it
 * came from to TagSelectListener. Wheel changes during a drag are ignored, and the final position
 * is reported when scrolling finishes. Tag lists must be set with setFirstTags and setSecondTags
 * before wheel events arrive, and the indices given at construction are applied at that point.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsatro.common.adapter.WheelTextAdapter;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.view.wheel.WheelChangeListener;
import com.ixsatro.common.view.wheel.WheelScrollListener;
import com.ixsatro.common.view.wheel.WheelView;
import com.ixsatro.gameshow.R;

import java.util.List;

public class TagPicker implements WheelChangeListener, WheelScrollListener {

	private Context context;
	private View rootView;
	private List<AnchorTag> firstTags;
	private List<AnchorTag> secondTags;
	private WheelTextAdapter firstAdapter;
	private WheelTextAdapter secondAdapter;
	private WheelView firstWheel;
	private WheelView secondWheel;
	private TagSelectListener listener;
	/**
	 * Shared by both wheels; true between onScrollingStarted and onScrollingFinished.
	 */
	private boolean scrolling = false;

	private int firstIndex;

	private int secondIndex;

	public interface TagSelectListener {
		void onTagSelected(AnchorTag tag, int index);
	}

	public interface IndexListener {
		void onIndexSelected(int index);
	}

	/**
	 * The indices are stored rather than applied, because the wheels have no items until the tag
	 * lists are set.
	 */
	public TagPicker(Context activity,int furstIndex,int secondIndex,TagSelectListener listener) {
		this.context = activity;
		this.listener=listener;
		this.firstIndex=furstIndex;
		this.secondIndex=secondIndex;
		initView();
		firstAdapter = new WheelTextAdapter(activity);
		secondAdapter = new WheelTextAdapter(activity);
	}

	public void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.selecttag_dialog, null);
		firstWheel = (WheelView) rootView.findViewById(R.id.ll_label1);
		secondWheel = (WheelView) rootView.findViewById(R.id.ll_label2);
		firstWheel.setSoundEffectsEnabled(true);
		secondWheel.setSoundEffectsEnabled(true);
		firstWheel.addChangeListener(this);
		firstWheel.addScrollListener(this);
		secondWheel.addChangeListener(this);
		secondWheel.addScrollListener(this);

	}

	/**
	 * During a drag, intermediate values are dropped; onScrollingFinished reports the resting item
	 * instead.
	 */
	@Override
	public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
		if (!scrolling) {
			onItemSelected(wheel, newValue);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		scrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		scrolling = false;
		onItemSelected(wheel, wheel.getCurrentItem());
	}

	/**
	 * Sends index 0 for the first wheel and 1 for the second. position must be valid for the
	 * matching list.
	 */
	private void onItemSelected(WheelView parent, int position) {
		if (parent == firstWheel) {
				AnchorTag firstTag = firstTags.get(position);
				listener.onTagSelected(firstTag, 0);
		} else if (parent == secondWheel) {
				 AnchorTag secondTag = secondTags.get(position);
				 listener.onTagSelected(secondTag, 1);
		}

	}

	public View getView() {
		return rootView;
	}

	public List<AnchorTag> getFirstTags() {
		return firstTags;
	}

	/**
	 * The wheel is reset to the constructor's firstIndex each time the list is replaced.
	 */
	public void setFirstTags(List<AnchorTag> firstTags) {
		
		this.firstTags = firstTags;
		firstAdapter.setItems(this.firstTags);
		firstWheel.setViewAdapter(firstAdapter);
		firstWheel.setCurrentItem( firstIndex);
		
	}

	public List<AnchorTag> getSecondTags() {
		return secondTags;
	}

	public void setSecondTags(List<AnchorTag> secondTags) {
		this.secondTags = secondTags;
		secondAdapter.setItems(this.secondTags);
		secondWheel.setViewAdapter(secondAdapter);
		// secondIndex from the constructor is applied on every call, like firstIndex above.
		secondWheel.setCurrentItem( secondIndex);
	}
	


}
