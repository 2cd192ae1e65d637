/*
 * Discovery tab with a search bar and a set of tiles, each of which opens its own screen or web
 * page when tapped. onCreateView keeps the inflated view in a field and hands the same view back
 * on later calls, so the listeners bound in initViews stay attached to it.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.SearchActivity;
import com.ixsatro.gameshow.R;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	
	private View rootView;

    private LinearLayout searchLayout;
	private TextView squareView;
    private TextView darenView;
    private TextView hotVideoView;
	private TextView rockVideoView;
	private TextView hotGameView;
	private TextView hotActivityView;
	private TextView smGameView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initHttpClient runs on every call, including when the cached view is reused.
        initHttpClient();
		// A cached view still attached to an old parent is detached and returned as it is; a null
		// view, or one with no parent, is inflated again and its listeners bound again.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.fragment_find, null);
			initViews(rootView);
		}
		return rootView;
	}
	
	private void initViews(View rootView) {
		// The module_switch_5 preference defaults to 1, and only a stored 0 hides the sm game row;
		// its click listener is set either way.
		int smSwitch = PrefUtils.getInt(getActivity(), "module_switch_5", 1);
		rootView.findViewById(R.id.ll_sm_game).setVisibility(smSwitch == 0 ? View.GONE : View.VISIBLE);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);

        squareView = (TextView) rootView.findViewById(R.id.tv_square);
        darenView = (TextView) rootView.findViewById(R.id.tv_daren_player);
        hotVideoView = (TextView) rootView.findViewById(R.id.tv_hot_video);

        hotGameView = (TextView) rootView.findViewById(R.id.tv_hot_game);
		rockVideoView = (TextView) rootView.findViewById(R.id.tv_rock_video);
		hotActivityView = (TextView) rootView.findViewById(R.id.tv_hot_activity);
		smGameView = (TextView) rootView.findViewById(R.id.tv_sm_game);

        squareView.setOnClickListener(this);
        hotVideoView.setOnClickListener(this);
        darenView.setOnClickListener(this);

		rockVideoView.setOnClickListener(this);
        hotGameView.setOnClickListener(this);
		hotActivityView.setOnClickListener(this);
		smGameView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchLayout) {
            SearchActivity.launch(context);
        } else if (v == squareView) {
            SquareVideoActivity.start(getActivity());
        } else if (v == hotVideoView) {
            WeekHotVideoActivity.launch(getActivity());
        } else if (v == darenView) {
            SuperiorPlayerActivity.start(getActivity());
        } else if (v == rockVideoView) {
			WobbleActivity.startWobble(context, 0);
		} else if (v == hotGameView) {
            HotGameActivity.start(getActivity());
        } else if (v == hotActivityView) {
			// Hot activity opens ForumActivity with a title and a URL made from the WAP host plus
			// /hot_activity.
			Intent intent = new Intent(getActivity(), ForumActivity.class);
			intent.putExtra("title", getString(R.string.hot_activity));
			intent.putExtra("url", ServerConfig.WAP_HOST + "/hot_activity");
			startActivity(intent);
        } else if (v == smGameView) {
            startActivity(new Intent(getActivity(), SGameActivity.class));
        }
	}
	
}
