/*
 * Backs the upload manager's list of local videos. Each row shows a thumbnail, title, size,
 * duration, upload time, progress and a paused or uploading state. A boolean edit mode swaps the
 * progress bar and state icon for a checkbox. Row checks live in checkedStates, an int array
 * indexed by position: setEditMode resets it, rows read and write it, and the selection methods
 * fill or scan it. Durations are formatted off the UI thread and kept in a static cache keyed by
 * video path, which every adapter instance shares.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadManagerListAdapter extends BaseAdapter {

    private Context context;
    private List<LocalVideo> videos = new ArrayList<LocalVideo>();
    private LayoutInflater inflater;
    private boolean editMode = false;

    private static final String LOG_TAG = "UploadManagerListAdapter";
    /**
     * Static, so every adapter instance and the worker threads started in bindDuration share it,
     * and each access here synchronizes on the map itself. This class only ever adds entries.
     */
    public static HashMap<String, String> durationCache = new HashMap<>();
    /**
     * One slot per video position: 0 means unchecked and 1 means checked. It is sized from videos
     * when reset, so it can be shorter than the list if the list grows later.
     */
    public int[] checkedStates;

    public UploadManagerListAdapter(Context context, List<LocalVideo> videos) {
        this.context = context;
        this.videos = videos;
        inflater = LayoutInflater.from(this.context);

        // The array must exist before the first getView, which indexes it by position.
        resetCheckedStates();
    }

    private void resetCheckedStates() {
        // Gives a fresh array of zeros sized to the list at this moment; an empty list gives a
        // zero-length array.
        checkedStates = new int[videos.size()];
        for (int i = 0; i < checkedStates.length; ++i) {
            checkedStates[i] = 0;
        }
    }


    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the video, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocalVideo video = videos.get(position);

        ViewHolder viewholder;
        // Only a newly inflated row needs its views looked up; a recycled row carries its
        // ViewHolder as its tag, which is set at the end of this method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.record_uploading_video_list_item, null);

            viewholder = new ViewHolder();
            viewholder.thumbnailView = (ImageView) convertView.findViewById(R.id.video_image);
            viewholder.titleView = (TextView) convertView.findViewById(R.id.loading_video_name);
            viewholder.timeView = (TextView) convertView.findViewById(R.id.loading_time);
            viewholder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.upload_progress);
            viewholder.uploadStateIcon = (ImageView) convertView.findViewById(R.id.upload_state);
            viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.uploading_video_item_check_box);
            viewholder.stateText = (TextView) convertView.findViewById(R.id.upload_state_tv);
            viewholder.sizeView = (TextView) convertView.findViewById(R.id.upload_video_size);
            viewholder.durationView = (TextView) convertView.findViewById(R.id.upload_video_duration);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind because a recycled row may have been shown in the other mode.
        updateItemMode(viewholder, editMode);

        // a recycled row must not write its old position while its check state is restored
        viewholder.checkBox.setOnCheckedChangeListener(null);
        // An empty array means there is nothing to restore; otherwise position must fall within
        // the array sized at the last reset.
        if (checkedStates != null && checkedStates.length > 0) {
            if (checkedStates[position] == 0) {
                viewholder.checkBox.setChecked(false);
            } else {
                viewholder.checkBox.setChecked(true);
            }
        }

        //duration and size
        viewholder.bindDuration(video.getVideo_path(),video.getVideo_duration());
        // Long division and then the int cast truncate to whole mebibytes: 5,500,000 bytes gives
        // 5371, then 5, shown as "5M". Anything under 1,048,576 bytes shows "0M".
        int size = (int)(video.getVideo_size()/1024/1024);
        viewholder.sizeView.setText(size+"M");

        String time;
        // An upload time of zero or less is treated as unset, so the current clock is shown
        // instead, in the same format.
        if (video.getUploadTime() > 0) {
            time = DateUtils.formatDate(video.getUploadTime(), "yyyy-MM-dd HH:mm:ss");
        } else {
            time = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        // Status 5 shows the paused text with no drawable and, outside edit mode, the continue
        // icon. Statuses 2, 3 and 4 share the uploading drawable, the progress as a whole-number
        // percent and the pause icon.
        if (video.getVideo_status() == 5) {
            viewholder.stateText.setText("上传暂停");
            viewholder.stateText.setCompoundDrawables(null,null,null,null);
            if (!editMode){
                viewholder.uploadStateIcon.setImageResource(R.drawable.upload_state_continue);
            }
        }else if (video.getVideo_status() == 4 || video.getVideo_status() == 3 || video.getVideo_status() == 2){
            Drawable uploadingIcon = context.getResources().getDrawable(R.drawable.uploading);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            uploadingIcon.setBounds(0, 0, uploadingIcon.getMinimumWidth(), uploadingIcon.getMinimumHeight());
            viewholder.stateText.setCompoundDrawables(uploadingIcon, null, null, null);
            viewholder.stateText.setText((int)video.getUploadProgress() + "%");
            if (!editMode){
                viewholder.uploadStateIcon.setImageResource(R.drawable.upload_state_pause);
            }
        }
        // The listener is attached only in edit mode, and only after the checked state was
        // restored, so the setChecked calls above never reach it.
        if (editMode ){
            viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.info(LOG_TAG,"onCheckedChanged isChecked = "+isChecked);
                    try {
                        if (isChecked) {
                            checkedStates[position] = 1;
                        } else {
                            checkedStates[position] = 0;
                        }
                    }catch (ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            });
        }

        viewholder.timeView.setText(time);

        if (video.getVideo_icon_url() != null) {
            viewholder.thumbnailView.setImageURI(Uri.parse(video.getVideo_icon_url()));
        } else {
            viewholder.thumbnailView.setImageDrawable(null);
        }

        viewholder.titleView.setText(video.getVideoTitle());
        // The progress bar gets the same value as the percent text, truncated to int.
        viewholder.progressBar.setProgress((int) video.getUploadProgress());

        // Stored after binding so the next recycle of this view can read the holder back.
        convertView.setTag(viewholder);
        return convertView;
    }

    /**
     * Edit mode shows only the checkbox; normal mode shows the progress bar and state icon
     * instead.
     */
    private void updateItemMode(ViewHolder viewholder, boolean isEditMode) {
        if (isEditMode) {
            viewholder.checkBox.setVisibility(View.VISIBLE);
            viewholder.progressBar.setVisibility(View.GONE);
            viewholder.uploadStateIcon.setVisibility(View.GONE);
        } else {
            viewholder.checkBox.setVisibility(View.GONE);
            viewholder.progressBar.setVisibility(View.VISIBLE);
            viewholder.uploadStateIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every toggle clears all checks, rebuilds the array from the current list size, and redraws
     * so rows pick up the new mode.
     */
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        resetCheckedStates();
        notifyDataSetChanged();
    }

    /**
     * Stops at the first unchecked slot. A zero-length array has no such slot, so it counts as all
     * selected.
     */
    public boolean isAllSelected() {
        boolean allSelected = false;
        for (int selected : checkedStates){
            if (selected==0){
                return allSelected;
            }
        }
        return true;
    }

    /**
     * Stops at the first checked slot. A zero-length array also counts as none selected, so both
     * this method and isAllSelected return true for it.
     */
    public boolean isNoneSelected() {
        boolean noneSelected = false;
        for (int selected : checkedStates){
            if (1==selected){
                return noneSelected;
            }
        }
        return true;
    }

    /**
     * Zeroes the existing array without resizing it, then redraws so the checkboxes follow.
     */
    public void clearSelection(){
        for (int i=0;i<checkedStates.length;i++) {
            checkedStates[i] = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every slot of the current array as checked, which covers the list only as far as the
     * array reaches.
     */
    public void selectAll(){
        for (int i=0;i<checkedStates.length;i++) {
            checkedStates[i] = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, so changes made through it show in the rows on their next bind.
     */
    public int[] getCheckedStates() {
        return checkedStates;
    }

    /**
     * Caches one row's views. The duration logic lives here because, after the async work, it must
     * check that the view still shows the same path.
     */
    public static class ViewHolder {
        private ImageView thumbnailView;
        private TextView sizeView, titleView, timeView,stateText ,durationView;
        public ImageView uploadStateIcon;
        public RoundProgressBar progressBar;
        public CheckBox checkBox;

        /**
         * Acts only for a non-empty path, which it puts in the view's tag to mark the row's
         * current binding. A cache hit sets the text at once. A miss formats on a new thread,
         * stores the text and posts it back to the view's thread.
         */
        void bindDuration(final String path,final long duration){
            if (!TextUtils.isEmpty(path)) {
                durationView.setTag(path);
                String cachedText = null;
                boolean cached;
                // containsKey and get run under one lock so a put from another thread cannot fall
                // between them; a cached null value still counts as a hit.
                synchronized (durationCache) {
                    cached = durationCache.containsKey(path);
                    if (cached) {
                        cachedText = durationCache.get(path);
                    }
                }
                if(!cached) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The text comes from the duration argument; the path serves only as
                            // the cache key and the binding check.
                            final String durationText = DateUtils.formatDuration(duration);

                            synchronized (durationCache) {
                                durationCache.put(path, durationText);
                            }
                            durationView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The row may have been rebound to another path in the
                                    // meantime. Only a row still tagged with this path takes the
                                    // text, though the cache entry is kept either way.
                                    if (path.equals(durationView.getTag())) {
                                        durationView.setText(durationText);
                                    }
                                }
                            });
                        }
                    }).start();
                }else{
                    durationView.setText(cachedText);
                }
            }
        }
    }

}
