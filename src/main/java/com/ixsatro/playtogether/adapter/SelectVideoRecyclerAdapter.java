/*
 * Lists videos as RecyclerView rows showing a thumbnail, play count, duration, title, either the
 * uploader's nick with a sex icon or the game name, comment count and time, plus an optional
 * selection checkbox. selectedMap records checked videos across view recycling, and
 * getSelectedVideos exposes its live key set. displayMode and editable are read only at bind time
 * and their setters do not notify, so the caller must refresh after changing them. onViewRecycled
 * cancels thumbnail loads for reused rows.
 */
package com.ixsatro.playtogether.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixsatro.common.glide.GlideRoundTransform;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SelectVideoRecyclerAdapter extends RecyclerView.Adapter<SelectVideoRecyclerAdapter.VideoViewHolder> {
    private Context context;
    private Fragment fragment;
    private RequestManager requestManager;

    private ArrayList<Video> videos;
    /**
     * Holds only checked videos, each mapped to true, because unchecking removes the entry.
     * Lookups use Video's equals and hashCode. setVideos and clear leave it untouched, so
     * selections survive a list replacement.
     */
    private HashMap<Video, Boolean> selectedMap = new HashMap<>();

    /**
     * 显示模式  0显示昵称和性别,1显示游戏名
     */
    private int displayMode = 0;

    /**
     * 是否可以选中
     */
    private boolean editable;


    public SelectVideoRecyclerAdapter(Context context) {
        this.context = context;
        // Image requests follow the lifecycle of this context.
        requestManager = Glide.with(this.context);
    }

    public SelectVideoRecyclerAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // Image requests follow the fragment's lifecycle instead of the context's.
        requestManager = Glide.with(this.fragment);
    }

    /**
     * Creates the list lazily and skips null or empty input, but it always notifies.
     */
    public void appendVideos(List<Video> videos) {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        if (videos != null && !videos.isEmpty()) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with a fresh adapter-owned one, so the caller's list is never aliased.
     */
    public void setVideos(List<Video> videos) {
        this.videos = new ArrayList<>();
        appendVideos(videos);
    }

    /**
     * Empties the rows and notifies, but it keeps the current selection in selectedMap.
     */
    public void clear() {
        this.videos = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_video_view, viewGroup, false);
        return new VideoViewHolder(v);
    }

    /**
     * Does no bounds or null check; position must be within getItemCount.
     */
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int i) {
        View v = holder.itemView;
        final Video video = getItem(i);
        fillItem(video, holder, v);
    }


    /**
     * Returns HashMap's live key view rather than a copy, so later check changes show up in it and
     * removing a key from it deselects that video.
     */
    public Set<Video> getSelectedVideos() {
        return selectedMap.keySet();
    }

    private void fillItem(final Video video, VideoViewHolder holder, View view) {
        // A null entry returns before any view is touched.
        if (video == null) {
            return;
        }
        // Loads the thumbnail at 320x180 with GlideRoundTransform 5, shows a placeholder while it
        // loads and an error image on failure.
        requestManager.load(video.getImage_url())
                .error(R.drawable.default_video_image)
                .placeholder(R.drawable.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(320, 180)
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 5)})
                .into(holder.videoImage);
        holder.videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the video is bound to the thumbnail only, not to the whole row.
                VideoInforActivity.startById(context, video.getVid());
            }
        });
        if (editable) {
            holder.selectBox.setVisibility(View.VISIBLE);
            // 复用的holder先去掉旧监听，以免setChecked改动其他视频的选中状态
            holder.selectBox.setOnCheckedChangeListener(null);
            // Restores the box from the map, so a video not in the map shows as unchecked.
            // Example: a checked video scrolled away and back is shown checked again.
            if (selectedMap.containsKey(video)) {
                holder.selectBox.setChecked(selectedMap.get(video));
            } else {
                holder.selectBox.setChecked(false);
            }
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Putting on check and removing on uncheck keeps the map equal to the set of
                    // checked videos.
                    if (isChecked) {
                        selectedMap.put(video, isChecked);
                    } else {
                        if (selectedMap.containsKey(video)) {
                            selectedMap.remove(video);
                        }
                    }
                }
            });

        } else {
            // When not editable the box is only hidden, and any existing selection stays in
            // selectedMap.
            holder.selectBox.setVisibility(View.GONE);

        }

        holder.playNumText.setText(FormatUtil.formatPlayCount(context, video.getClick_num()));
        holder.durationText.setText(FormatUtil.formatDuration(video.getDuration()));
        holder.titleText.setText(video.getTitle());
        // Mode 0 puts a sex icon on the right of the nick, using the girl icon for sex 0 and the
        // boy icon otherwise. Mode 1 shows the game name with a game icon on the left, and "其他游戏"
        // when the name is empty. Any other mode leaves nickText as the last bind set it.
        if (getDisplayMode() == 0) {
            holder.nickText.setText(video.getNick());
            holder.nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, video.getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon, 0);
        } else if (getDisplayMode() == 1) {
            String gameName = video.getCat_name();
            if (TextUtils.isEmpty(gameName)) {
                gameName = "其他游戏";
            }
            holder.nickText.setText(gameName);
            holder.nickText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_game, 0, 0, 0);
        }
        // Concatenating with an empty string turns the count into text, so setText is not given an
        // int that it would read as a resource id.
        holder.commentText.setText("" + video.getComment_count());
        holder.timeText.setText(FormatUtil.formatTimestamp(video.getAdd_time(), false));
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the pending thumbnail load so that it cannot finish into a reused row.
        Glide.clear(holder.videoImage);
    }

    /**
     * Caches the row's child views once per inflation.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImage;
        TextView playNumText;
        TextView durationText;
        TextView titleText;
        TextView nickText;
        ImageView sexImage;
        TextView commentText;
        TextView timeText;
        CheckBox selectBox;

        public VideoViewHolder(View view) {
            super(view);
            videoImage = (ImageView) view.findViewById(R.id.video_img);
            playNumText = (TextView) view.findViewById(R.id.play_num_tv);
            durationText = (TextView) view.findViewById(R.id.duration_tv);
            titleText = (TextView) view.findViewById(R.id.video_title_tv);
            nickText = (TextView) view.findViewById(R.id.tv_user_nick);
            sexImage = (ImageView) view.findViewById(R.id.img_sex);
            commentText = (TextView) view.findViewById(R.id.tv_pinglun_num);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            selectBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Takes effect only for rows bound after this call, because it does not notify.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Does not notify, so rows that are already bound keep their old checkbox visibility until
     * they are rebound.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
