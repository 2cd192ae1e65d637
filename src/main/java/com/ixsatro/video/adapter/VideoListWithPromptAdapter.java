/*
 * Shows videos in a single-section list where the first row can be a prompt layout instead of a
 * video. Each view carries its view type as a tag. getView compares that tag with the type needed
 * for the position, building a new VideoItemView or prompt view when they differ and reusing
 * convertView when they match. Only video rows are bound, with the owner id set when they were
 * created.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

public class VideoListWithPromptAdapter extends FixedHeaderListViewBaseAdapter {

    private ApiClient httpClient;

    private ArrayList<Video> videos;

    private boolean hasPrompt;

    private int ownerId;

    public VideoListWithPromptAdapter(Context context, ApiClient httpClient) {
        super(context);
        this.httpClient = httpClient;
    }

    public void setOwnerId(int uid) {
        this.ownerId = uid;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getVideo(position).getVid();
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void appendVideos(ArrayList<Video> videos) {
        if (this.videos != null && videos != null && videos.size() > 0) {
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    public void setHasPrompt(boolean hasPrompt) {
        // ListView reads getViewTypeCount when the adapter is set, so this should be called before
        // that; the flag does not redraw anything by itself.
        this.hasPrompt = hasPrompt;
    }

    // With a prompt, the first row is the prompt layout.
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (hasPrompt) {
            if (position == 0) {
                viewType = 1;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return hasPrompt ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // -1 matches no real type, so a missing convertView always leads to a new view.
        int viewType = -1;
        if (convertView != null) {
            // Relies on every view passed back here having been tagged by this method; an untagged
            // view would fail when its null tag is unboxed.
            viewType = (Integer) convertView.getTag(R.id.tag_view_type_item);
        }
        int currentViewType = getItemViewType(position);
        // Example: with a prompt, position 0 needs type 1, so if convertView was a video row
        // tagged 0, a prompt layout is inflated instead of reusing it.
        if (currentViewType != viewType) {
            switch (currentViewType) {
                case 0:
                    VideoItemView videoView = new VideoItemView(context, httpClient);
                    videoView.setOwnerId(ownerId);
                    view = videoView;
                    view.setTag(R.id.tag_view_type_item, currentViewType);
                    break;
                case 1:
                    // Inflated with no parent, so layout params from the layout's root element are
                    // not applied.
                    view = LayoutInflater.from(context).inflate(R.layout.demand_prompt_layout, null);
                    view.setTag(R.id.tag_view_type_item, currentViewType);
                    break;
                default:
                    view = convertView;
                    break;
            }
        } else {
            view = convertView;
        }
        // The prompt row has no data to bind, so only type 0 rows reach bindVideo.
        if (currentViewType == 0) {
            ((VideoItemView) view).bindVideo(getVideo(position));
        }
        return view;
    }

}
