/*
 * Lists Video items, each in a reused VideoItemView built with the Request and the follow-button
 * flag given at construction. Data is replaced by changeData or appended by addData. On each bind
 * getView applies the divider flag, the playmate flag and the optional callback, then binds the
 * video.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.view.VideoItemView;

import java.util.ArrayList;

/**
 *
 * 显示视频的adapter
 *
 */
public class PlaymateAdapter extends BaseAdapter {
	private Context mContext;
	private Request mRequest;
	private ArrayList<Video> mlist;
	private boolean mIsPlaymate;
    private boolean mShowFousBtn;
    private boolean mHideDivier;

	/**
	 * This field is public and is also set through setCallBack; getView reads it on each bind.
	 */
	public VideoItemView.CallBack mCallBack;

    public PlaymateAdapter(Context context, Request request) {
        // The two-argument constructor shows the follow button.
        this(context, request, true);
    }

    public PlaymateAdapter(Context context, Request request, boolean showFousBtn) {
        mContext = context;
        mShowFousBtn = showFousBtn;
        mRequest = request;
        // Dividers start hidden until setHideDivier(false) is called.
        mHideDivier = true;
    }

    public void setHideDivier(boolean hideDivier) {
        this.mHideDivier = hideDivier;
    }

	public void isPlaymate(boolean isPlaymate) {
		this.mIsPlaymate = isPlaymate;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Video getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getVid();
	}

	public void changeData(ArrayList<Video> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Video> list) {
		// A null or empty page is ignored, and the caller's list is adopted directly when none is
		// held yet.
		if (list != null && list.size() != 0) {
			if (mlist == null) {
				mlist = list;
			} else {
				mlist.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	public void setCallBack(VideoItemView.CallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new VideoItemView(mContext, mRequest, mShowFousBtn);
		}
		VideoItemView videoItemView = (VideoItemView) convertView;
        if(mHideDivier) {
            videoItemView.setListDivierVisibility(View.GONE);
        }
		videoItemView.isPlaymate(mIsPlaymate);
		videoItemView.bindValue(getItem(position));
		// The callback is set only when one exists, so a recycled view is not given a null
		// callback.
		if (mCallBack != null) {
            videoItemView.setCallBack(mCallBack);
		}
		return convertView;
	}

}
