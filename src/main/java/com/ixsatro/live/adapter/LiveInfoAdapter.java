/*
 * Lays out live streams in two columns, each cell a LiveVideoView bound to a LiveInfo and the
 * adapter's display type. A click opens LiveVideoActivity for that stream. When
 * setRequireLogin(true) is set, the stored user is loaded at click time and
 * OnLoginRequiredListener is called instead if no one is logged in. Data arrives through setInfos
 * or appendInfos, and the grid redraws after either.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;

public class LiveInfoAdapter extends BaseAdapter{
    
    public interface OnLoginRequiredListener {
        void onLoginRequired(LiveInfo info);
    }

	private ArrayList<LiveInfo> infos;
	private Context context;
	private ApiClient requester;

	private boolean showPreview;
	
	/**
	 * Count reported while infos is null.
	 */
	private int defaultCount;

	/**
	 * Base cell padding, 5dp converted to pixels once in the constructor.
	 */
	private int padding;
	private boolean requireLogin;

	private OnLoginRequiredListener listener;
	/**
	 * Passed to every cell on bind; setType does not redraw.
	 */
	private int type = 0;

    public LiveInfoAdapter(Context context, ApiClient requester,
            boolean showPreview) {
        super();
        this.context = context;
        this.padding = DensityUtils.dip2px(context, 5.0F);
        this.requester = requester;
    }
	public void setLoginListener(OnLoginRequiredListener listener) {
		this.listener = listener;
	}
	public void setShowPreview(boolean showPreview) {
		this.showPreview = showPreview;
	}

    /**
     * Delegates with showPreview set to true.
     */
    public LiveInfoAdapter(Context context, ApiClient requester) {
        this(context, requester, true);
    }

	/**
	 * Null or empty input is ignored; the first non-empty batch becomes the list by reference and
	 * later batches are added to it.
	 */
	public void appendInfos(ArrayList newInfos) {
		if (newInfos == null || newInfos.size() == 0) {
			return;
		} else if (infos == null) {
			this.infos = newInfos;
		} else {
			this.infos.addAll(newInfos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (this.infos == null) ? defaultCount : this.infos.size();
	}

	public LiveInfo getInfo(int position) {
		return infos.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setInfos(ArrayList<LiveInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new LiveVideoView(context);
		}
		// Two columns: the outer edge of each item gets double padding
		if (position % 2 == 0) {
			// With padding of 10px, an even position gets 20px on the left and 10px on the right,
			// and an odd position the reverse, so the gap between the two columns stays at 20px.
			view.setPadding(padding * 2, padding, padding, padding);
		} else {
			view.setPadding(padding, padding, padding * 2, padding);
		}
		((LiveVideoView)view).setType(type);
		// Final so the click listener can capture it; each bind sets a new listener, replacing the
		// one from the cell's earlier use.
		final LiveInfo info = getInfo(position);
		((LiveVideoView)view).bindLiveInfo(info);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // With requireLogin set, a click opens the video only for a logged-in user. It calls
			    // the listener when there is no user or the uid is 0.
			    if (requireLogin) {
			        // The user is loaded when the cell is clicked, so a login made after the grid
			        // was bound is seen.
			        UserController controller = UserController.getInstance((context.getApplicationContext()));
                    User user = controller.loadUser();
                    if (user == null || user.getUid() == 0) {
                        if (listener != null) {
                            listener.onLoginRequired(info);
                        }
                    } else {
                        LiveVideoActivity.start(context, info);
                    }
			    } else {
			        LiveVideoActivity.start(context, info);
			    }
			}
		});
		return view;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

}
