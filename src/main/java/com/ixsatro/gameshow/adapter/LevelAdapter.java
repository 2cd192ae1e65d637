/*
 * Shows a list of Level names as plain padded TextView rows. setData replaces the adapter's own
 * list, and getView reads names from that list through getLevel.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.Level;
import com.ixsatro.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels (natures) a user can pick for the profile, one name per row.
 */
public class LevelAdapter extends BaseAdapter {

    private Context mContext;
    private List<Level> mLevels = new ArrayList<Level>();

    public LevelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Level> levels) {
        // The references are copied into the adapter's own list. Later changes to the caller's
        // list do not affect the rows until setData runs again. A null list leaves the adapter
        // empty.
        mLevels.clear();
        if (levels != null) {
            mLevels.addAll(levels);
        }
        notifyDataSetChanged();
    }

    public Level getLevel(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return mLevels.get(position);
    }

    @Override
    public int getCount() {
        return mLevels.size();
    }

    @Override
    public Object getItem(int position) {
        return getLevel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Padding is set only when a view is created, because recycled views keep it. The cast
        // relies on convertView being a TextView made by this adapter.
        TextView nameView = (TextView) convertView;
        if (nameView == null) {
            nameView = new TextView(mContext);
            int padding = DensityUtils.dip2px(mContext, 12);
            nameView.setPadding(padding, padding, padding, padding);
        }
        nameView.setText(getLevel(position).getName());
        return nameView;
    }
}
