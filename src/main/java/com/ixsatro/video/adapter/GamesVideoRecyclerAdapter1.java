/*
 * Shows a list of videos in a RecyclerView, each row holding a rounded thumbnail, counts, a title
 * and either the uploader or the category. The list is filled through setVideos or appendVideos,
 * both of which notify the view. onCreateViewHolder inflates game_video_view into a
 * GamesVideoViewHolder, onBindViewHolder fills it through bindVideo, and onViewRecycled clears its
 * pending image load. Thumbnails load through one RequestManager chosen at construction. viewMode,
 * which must be set before rows bind, picks what the second text line shows.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.glide.GlideRoundTransform;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.FormatUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class GamesVideoRecyclerAdapter1 extends RecyclerView.Adapter {

    private ArrayList<Video> videos;
    /**
     * A value of 0 shows the nick with a sex icon and 1 shows the category; any other value leaves
     * nickText as it was inflated or recycled.
     */
    private int viewMode;
    private Context context;
    private Fragment fragment;
    /**
     * Bound to the fragment when one is given, so image loads follow the fragment's lifecycle
     * rather than the context's.
     */
    private RequestManager glideManager;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindViewHolder((GamesVideoViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseViewHolder((GamesVideoViewHolder) holder);
    }

    public GamesVideoRecyclerAdapter1(Context context) {
        this.context = context;
        glideManager = Glide.with(this.context);
    }

    public GamesVideoRecyclerAdapter1(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        glideManager = Glide.with(fragment);
    }


    /**
     * Null or empty input leaves the list unchanged but still refreshes the view.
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
     * Swaps in a new list rather than clearing the old one, so a list handed out earlier is not
     * touched.
     */
    public void setVideos(List<Video> videos) {
        this.videos = new ArrayList<>();
        appendVideos(videos);
    }

    /**
     * Does not notify the view; callers must refresh it themselves before rows are bound again.
     */
    public void clearVideos() {
        videos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Returns zero while videos is null, so getVideo is only asked for positions that exist.
        return videos == null ? 0 : videos.size();
    }

    public GamesVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.game_video_view, null);
        GamesVideoViewHolder itemHolder = new GamesVideoViewHolder(view);
        return itemHolder;
    }

    public Video getVideo(int position) {
        return videos.get(position);
    }

    public void bindViewHolder(GamesVideoViewHolder holder, int position) {
        View vv = holder.itemView;
        bindVideo(getVideo(position), holder, vv);
    }

    /**
     * A null video leaves the recycled row showing its previous content.
     */
    private void bindVideo(final Video video, final GamesVideoViewHolder holder, View vv) {
        if (video != null) {
            // The thumbnail is resized to 320x180 pixels with rounded corners of radius 5, and the
            // transformed result is cached on disk.
            glideManager.load(video.getImage_url())
                    .error(R.drawable.default_video_image)
                    .placeholder(R.drawable.default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new GlideRoundTransform(context, 5))
                    .override(320, 180)
                    .into(holder.thumbnail);

            // The listener is cleared for videos without a positive id, because a recycled row
            // would otherwise keep the previous video's click action.
            if (video.getVid() > 0) {
                vv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.startById(context, video.getVid());
                    }
                });
            } else {
                vv.setOnClickListener(null);
            }
            holder.playNumText.setText(FormatUtils.formatCount(context, video.getClick_num()));
            holder.durationText.setText(FormatUtils.formatDuration(video.getDuration()));
            holder.titleText.setText(video.getTitle());
            if (getViewMode() == 0) {
                holder.nickText.setText(video.getNick());
                // Sex 0 gets the girl icon; any other value gets the boy icon.
                holder.nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, video.getSex()
                        == 0 ? R.drawable.girl_icon : R.drawable.boy_icon, 0);
            } else if (getViewMode() == 1) {
                String catName = video.getCat_name();
                // An empty category name falls back to a fixed label.
                if (TextUtils.isEmpty(catName)) {
                    catName = "其他游戏";
                }
                holder.nickText.setText(catName);
                holder.nickText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_game,
                        0, 0, 0);
            }
            holder.commentCountText.setText(video.getComment_count() + "");
            holder.timeText.setText(FormatUtils.formatTime(video.getAdd_time()));
        }
    }

    /**
     * Cancels any thumbnail load still running for this view, so a late image cannot land in a
     * reused row.
     */
    public void releaseViewHolder(GamesVideoViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.thumbnail);
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }


    /**
     * Looks up each child view once at creation, so binding avoids repeated findViewById calls.
     */
    public static class GamesVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView playNumText;
        TextView durationText;
        TextView titleText;
        TextView nickText;
        ImageView sexIcon;
        TextView commentCountText;
        TextView timeText;

        public GamesVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.video_img);
            playNumText = (TextView) itemView.findViewById(R.id.play_num_tv);
            durationText = (TextView) itemView.findViewById(R.id.duration_tv);
            titleText = (TextView) itemView.findViewById(R.id.video_title_tv);
            nickText = (TextView) itemView.findViewById(R.id.tv_user_nick);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_sex);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglun_num);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
