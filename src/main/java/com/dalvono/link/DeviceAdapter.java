/*
 * Feeds a list view with cast devices, one row per device showing its name and a selection image.
 * setList copies the devices in, and setSelectItem marks one row. setLastSelect chooses whether
 * that marker is drawn faded (alpha 0.4) or full.
 */
package com.dalvono.link;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvono.link.device.CastDevice;
import com.dalvono.link.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private List<CastDevice> listDevice = new ArrayList<CastDevice>();
	private Activity mActivity;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int mSelect = -1;
	private boolean isLastSelect = false;
	private MResource mMResource;

	public DeviceAdapter(Activity activity) {

		mActivity = activity;
		mMResource = MResource.getInstance(mActivity);
	}

	public void setLastSelect(boolean islastselect) {

		// Does not call notifyDataSetChanged, so the change appears only on the next redraw.
		isLastSelect = islastselect;
	}

	public void setList(List<CastDevice> list) {
		// Copies into the adapter's own list, so later changes to the caller's list are not seen
		// until setList runs again.
		listDevice.clear();
		listDevice.addAll(list);
		notifyDataSetChanged();
	}

	public void setSelectItem(int select) {
		mSelect = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDevice.size();
	}

	@Override
	public Object getItem(int position) {
		return listDevice.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// A recycled row already carries its holder in its tag, so the child views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(mActivity, mMResource.getLayoutByResources("list_item_layout"), null);
			viewHodler = new ViewHodler();
			viewHodler.tv = (TextView) convertView.findViewById(mMResource.getIdByResources("item_textview"));
			viewHodler.selectImg = (ImageView) convertView.findViewById(mMResource.getIdByResources("item_imageview"));
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.tv.setText(listDevice.get(position).getAirPlayName());
		// Alpha is set only on the selected row. For example, with mSelect 2 and isLastSelect
		// true, row 2's image is selected at alpha 0.4 and all other rows are unselected.
		if (mSelect == position) {
			if (isLastSelect) {
				viewHodler.selectImg.setAlpha(0.4f);
			} else {
				viewHodler.selectImg.setAlpha(1.0f);
			}
			viewHodler.selectImg.setSelected(true);
		} else {
			viewHodler.selectImg.setSelected(false);
		}
		return convertView;
	}

	private static class ViewHodler {
		TextView tv;
		ImageView selectImg;
	}
}
