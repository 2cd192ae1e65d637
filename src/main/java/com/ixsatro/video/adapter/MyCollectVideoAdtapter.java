/*
 * ListView adapter for the user's collected videos. setVideos replaces the list, while
 * appendVideos adds further pages to it. getView recycles rows through a ViewHolder stored in each
 * row's tag and binds the cover, nickname, title, relative add time, duration and a sex icon. Rows
 * with a positive top id open VideoInforActivity on tap, and a long press opens a cancel-collect
 * dialog that reports through the CollectActionListener given to setListener.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.CollectVideo;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.widget.BottomListDialog;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

public class MyCollectVideoAdtapter extends BaseAdapter {

    private Context context;

    private ArrayList<CollectVideo> videos;

    private CollectActionListener listener;

    public MyCollectVideoAdtapter(Context context) {
        super();
        this.context = context;
    }

    public void setVideos(ArrayList<CollectVideo> videos) {
        // Keeps the passed list object itself, so later appendVideos calls add to that same list.
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void appendVideos(ArrayList<CollectVideo> videos) {
        // With no list yet, the call goes to setVideos even for a null or empty page; otherwise
        // null or empty pages are ignored without a refresh.
        if (this.videos == null) {
            setVideos(videos);
        } else if (videos != null && videos.size() > 0) {
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public CollectVideo getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the video's own id, or -1 when no list has been set.
        return videos == null ? -1l : videos.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The row is inflated once and its holder kept in the view's tag; a recycled row reads the
        // holder back instead of searching for views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_video_view, null);
            holder = new ViewHolder();
            holder.coverImg = (ImageView) convertView.findViewById(R.id.network_video_img);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.playBt);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.dateTimeTv = (TextView) convertView.findViewById(R.id.datetimeTv);
            holder.explainTv = (TextView) convertView.findViewById(R.id.game_explain);
            holder.durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sexuality);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CollectVideo video = getVideo(position);

        holder.titleTv.setText(video.getNick());

        // An empty image URL falls back to the default icon, so a recycled row does not keep the
        // previous cover.
        if (!TextUtils.isEmpty(video.getImage_url())) {
            ImageUtils.loadImageWithPlaceholder(context, video.getImage_url(), holder.coverImg, R.drawable.default_icon);
        } else {
            holder.coverImg.setImageResource(R.drawable.default_icon);
        }

        // Only a positive top id makes a row interactive; otherwise both listeners are removed and
        // clicks are disabled, so a recycled row drops listeners left from an earlier video.
        if (video.getTop_id() > 0) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoInforActivity.startById(context, video.getTop_id());
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position captured at bind time is handed to the dialog and then to the
                    // listener; returning true consumes the long press.
                    showCancelCollectDialog(video.getTop_id(), position);
                    return true;
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            convertView.setClickable(false);
            convertView.setLongClickable(false);
        }

        holder.dateTimeTv.setText(FormatUtil.formatRelativeTime(video.getAdd_time()));
        // A sex value of 1 shows the boy icon, and any other value shows the girl icon.
        if (video.getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.boy_icon);
        } else {
            holder.sexIcon.setImageResource(R.drawable.girl_icon);
        }
        holder.explainTv.setText(video.getTitle());

        holder.durationTv.setText(FormatUtil.formatTime(video.getDuration()));
        return convertView;
    }


    /**
     * The dialog has a single entry, so picking any item sends the cancel action: the current
     * user's uid, the video's top id, action code 2 and the row position.
     */
    private void showCancelCollectDialog(final int videoId, final int position) {
        String[] text = {context.getString(R.string.str_cancel_collect)};
        BottomListDialog dialog = new BottomListDialog(context);
        dialog.setItems(text);
        dialog.setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Without a listener set, choosing the dialog entry does nothing.
                if (listener != null) {
                    int myUid = UserController.getInstance(context.getApplicationContext()).loadUser().getUid();
                    listener.onCollectAction(myUid, videoId, 2, position);
                }
            }
        });
        dialog.show();
    }


    public void setListener(CollectActionListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView coverImg;
        ImageView playIcon;
        TextView titleTv;
        TextView dateTimeTv;
        TextView explainTv;
        TextView durationTv;
        ImageView sexIcon;
    }

    /**
     * Implemented by the screen that performs the collect change; here the dashenId parameter
     * receives the video's top id.
     */
    public interface CollectActionListener {

        void onCollectAction(int myId, int dashenId, int action, int position);
    }
}
