/*
 * Lays out a flat list of videos as rows of two, each row a horizontal LinearLayout holding two
 * equal-width HomeVideoView cells. addData pairs consecutive videos into RowData entries and
 * notifies the list, while setData first starts from an empty list. onBindViewHolder fills the
 * left cell and shows the right cell only when the row has a second video.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;

public class LiveAnchorVideoRecyclerAdapter extends RecyclerView.Adapter<LiveAnchorVideoRecyclerAdapter.ViewHolder> {

    private ArrayList<RowData> items;
    private Context context;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;

    public LiveAnchorVideoRecyclerAdapter(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Half the screen minus 5dp plus 10px. For example, 1080px at a density where 5dp equals
        // 15px gives 540 - 25 = 515, and the height becomes (515 / 16) * 9 = 288 because of the
        // integer division.
        itemWidth = (screenWidth / 2) - (DensityUtils.dpToPx(context, 5.0f) + 10);
        itemHeight = (itemWidth / 16) * 9;

        leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Outer margins are 10dp and inner margins 5dp, with no vertical margin; rows are
        // separated by the 20px bottom padding set in onCreateViewHolder.
        leftParams.setMargins(DensityUtils.dpToPx(this.context,10.0f),0,DensityUtils.dpToPx(this.context,5.0f),0);
        rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        rightParams.setMargins(DensityUtils.dpToPx(this.context,5.0f),0,DensityUtils.dpToPx(this.context,10.0f),0);
    }

    public void addData(ArrayList<Video> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Null or empty input still notifies, so setData with an empty list clears what is shown.
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int size = list.size();
        // Consecutive videos share a row: three videos give rows (0,1) and (2, none).
        for (int index = 0; index < size; index += 2) {
            RowData data = new RowData();
            data.leftVideo = list.get(index);
            if (index + 1 < size) {
                data.rightVideo = list.get(index + 1);
            }
            items.add(data);
        }

        notifyDataSetChanged();
    }

    public void setData(ArrayList<Video> list) {
        items = new ArrayList<>();
        addData(list);
    }

    /**
     * Replaces the rows without notifying, so the display keeps the old rows until the next
     * notification.
     */
    public void clear() {
        items = new ArrayList<>();
    }

    public RowData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rootView = new LinearLayout(context);
        // Every row is built the same way, so viewType is not consulted.
        rootView.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));

        HomeVideoView leftView = new HomeVideoView(context);
        leftView.onSizeChange(itemWidth, itemHeight);
        HomeVideoView rightView = new HomeVideoView(context);
        rightView.onSizeChange(itemWidth, itemHeight);
        rootView.addView(leftView, leftParams);
        rootView.addView(rightView, rightParams);
        // The 20 here is raw pixels, not dp.
        rootView.setPadding(0, 0, 0, 20);

        return new ViewHolder(rootView, leftView, rightView);
    }

    @Override
    public void onBindViewHolder(LiveAnchorVideoRecyclerAdapter.ViewHolder holder, int position) {
        RowData item = getItem(position);
        if (item.leftVideo != null) {
            holder.leftView.setVideo(item.leftVideo);
        }
        if (item.rightVideo != null) {
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightView.setVideo(item.rightVideo);
        } else {
            // INVISIBLE keeps the right cell's space, so a single video stays half width and a
            // recycled row does not show a stale video.
            holder.rightView.setVisibility(View.INVISIBLE);
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        HomeVideoView leftView;
        HomeVideoView rightView;

        public ViewHolder(View itemView, HomeVideoView leftView, HomeVideoView rightView) {
            super(itemView);
            this.leftView = leftView;
            this.rightView = rightView;
        }
    }

    private static class RowData {
        Video leftVideo;
        Video rightVideo;
    }

}
