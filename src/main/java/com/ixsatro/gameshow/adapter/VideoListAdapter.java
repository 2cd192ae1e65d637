package com.ixsatro.gameshow.adapter;

import android.content.Context;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.adapter.CallbackVideoListAdapter;

import java.util.ArrayList;

/**
 * The old version's list of VideoItemView rows (missing from the tree; written from its callers in gameshow.ui:
 * HotVideoActivity, SquareVideoActivity, WeekHotVideoActivity, PlayerInfoActivity): the current
 * CallbackVideoListAdapter, whose rows are tagged as videos (list type 1, which PlayerInfoActivity reads back), with
 * the old switches set on the current row switches.
 */
public class VideoListAdapter extends CallbackVideoListAdapter {

    public VideoListAdapter(Context context, ApiClient apiClient) {
        super(context, apiClient);
    }

    @Override
    public int getListType() {
        return 1;
    }

    /** On a player's page all rows are that player's: their menus offer no follow. */
    public void setPlayerInfoMode(boolean playerInfoMode) {
        setWithFocus(!playerInfoMode);
    }

    /** The page's own user: rows of that user's videos offer delete. */
    public void setUid(int uid) {
        setOwnerId(uid);
    }

    /** Sorted lists (by plays or heat) show the rows' counts. */
    public void setShowSort(boolean showSort) {
        setShowCountInfo(showSort);
    }

    /** A user's dynamics show the rows' time and tags. */
    public void setShowDynamic(boolean showDynamic) {
        setShowTimeInfo(showDynamic);
    }

    /** A page of videos: the first one starts the list, later ones are appended. */
    public void addData(ArrayList<Video> videos) {
        if (getCount() == 0) {
            setVideos(videos);
        } else {
            appendVideos(videos);
        }
    }
}
