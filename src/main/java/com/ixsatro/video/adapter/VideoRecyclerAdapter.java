/*
 * Shows video cards in a RecyclerView from a list the adapter owns: addVideos appends, resetVideos
 * replaces, and clearVideos empties. Thumbnails load through a Glide RequestManager tied to the
 * given context or fragment, chosen by constructor, and each load is cleared when its card is
 * recycled. onBindViewHolder fills the text fields and sets a click listener that opens
 * VideoInforActivity only for videos with a positive vid. The mode chooses what the second line
 * shows.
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
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.VideoViewHolder> {

    private Context context;

    private RequestManager requestManager;

    private int mode;

    private Fragment fragment;

    private ArrayList<Video> videos;

    public VideoRecyclerAdapter(Context context) {
        this.context = context;
        // Requests made through this manager follow the lifecycle of the given context.
        requestManager = Glide.with(this.context);
    }

    public VideoRecyclerAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // Tying Glide to the fragment pauses and clears its loads with the fragment's lifecycle.
        requestManager = Glide.with(this.fragment);
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the argument do not affect
     * the rows; the notify runs even for a null or empty argument.
     */
    public void addVideos(List<Video> list) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void resetVideos(List<Video> list) {
        // A fresh list drops the old items, and addVideos then copies and notifies, so a null
        // argument leaves an empty view.
        videos = new ArrayList<>();
        addVideos(list);
    }

    public void clearVideos() {
        // This only swaps in an empty list; the view changes on the next addVideos or notify.
        videos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the layout's root element are dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_video_view, null);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    public Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        View itemView = holder.itemView;

        final Video video = getVideo(position);
        bindVideo(video, holder, itemView);
    }

    private void bindVideo(final Video video, VideoViewHolder holder, View convertView) {
        // A null item leaves the holder showing whatever it last bound.
        if (video != null) {
            // override decodes the image at 320x180, and RESULT caches the transformed image on
            // disk, so the rounded result is reused without running the transform again.
            requestManager.load(video.getImage_url())
                    .error(R.drawable.default_video_image)
                    .placeholder(R.drawable.default_icon)
                    .override(320, 180)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(context, 5))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.thumbnail);
            // A vid of 0 or less gets a null listener, which clears any listener left from the
            // holder's previous video.
            if (video.getVid() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoInforActivity.startById(VideoRecyclerAdapter.this.context, video.getVid());
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
            holder.playNumText.setText(FormatUtil.formatCount(context, video.getClick_num()));
            holder.durationText.setText(FormatUtil.formatTime(video.getDuration()));
            holder.titleText.setText(video.getTitle());
            // Mode 0 shows the uploader's nick, mode 1 the game category.
            if (getMode() == 0) {
                holder.nickText.setText(video.getNick());
                // Example: sex 0 puts the girl icon to the right of the nick, and any other value
                // gives the boy icon.
                holder.nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, video.getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon, 0);
            } else if (getMode() == 1) {
                String catName = video.getCat_name();
                // A null or empty category falls back to a fixed label.
                if (TextUtils.isEmpty(catName)) {
                    catName = "其他游戏";
                }
                holder.nickText.setText(catName);
                holder.nickText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_game, 0, 0, 0);
            }
            // Concatenating with an empty string turns the count into text for setText.
            holder.commentCountText.setText(video.getComment_count() + "");
            holder.timeText.setText(FormatUtil.formatRelativeTime(video.getAdd_time()));
        }
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending load into this thumbnail so a late result cannot land in the reused
        // holder.
        Glide.clear(holder.thumbnail);
    }

    public int getMode() {
        return mode;
    }

    /**
     * The mode is read at bind time, so rows already shown change only when rebound; a value other
     * than 0 or 1 leaves nickText as last set.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView playNumText;

        TextView durationText;

        TextView titleText;

        TextView nickText;

        ImageView sexIcon;

        TextView commentCountText;

        TextView timeText;

        /**
         * Every child view is looked up once per holder, so binding needs no findViewById.
         */
        public VideoViewHolder(View itemView) {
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
