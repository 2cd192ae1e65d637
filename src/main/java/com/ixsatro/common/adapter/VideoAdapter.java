/*
 * List adapter that shows Video records as VideoItemView rows, all built with the same ApiClient
 * and compact flag. The list is replaced with setVideos or extended with addVideos, and each of
 * these calls notifyDataSetChanged. getView then recycles rows and rebinds them with the editable
 * flag, the video and the callback set beforehand.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    private Context context;

    private ApiClient httpClient;

    private boolean compact;
    private ArrayList<Video> videos;
    public VideoItemView.VideoItemCallback callback;
    private boolean editable;

    public VideoAdapter(Context context, ApiClient httpClient,
                        boolean compact) {
        this.context = context;
        this.compact = compact;
        this.httpClient = httpClient;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * The two-argument form sets compact to true.
     */
    public VideoAdapter(Context context, ApiClient httpClient) {
        this(context, httpClient, true);
    }

    /**
     * A null list counts as zero rows, so the list view does not call getVideo before any data
     * arrives.
     */
    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }


    public Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        Video v = getVideo(position);
        return v.getVid();
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    public void addVideos(ArrayList<Video> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        // The first non-empty batch becomes the held list itself, so later batches are appended
        // into the caller's own ArrayList object. Null or empty batches change nothing and trigger
        // no refresh.
        if (this.videos == null) {
            this.videos = videos;
        } else {
            this.videos.addAll(videos);
        }
        this.notifyDataSetChanged();
    }

    public void setCallback(VideoItemView.VideoItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemView view;
        if (convertView == null) {
            view = new VideoItemView(context, httpClient, compact);
        } else
            view = (VideoItemView) convertView;

        view.setShowFollow(editable);
        view.bindVideo(getVideo(position));
        // A callback is applied only when it is non-null, so a recycled row keeps whatever
        // callback it had before.
        if (callback != null)
            view.setCallBack(callback);
        return view;
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

}
