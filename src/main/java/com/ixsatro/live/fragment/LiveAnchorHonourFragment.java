/*
 * Shows an anchor's honours page by embedding a WebViewFragment pointed at the web host's honours
 * path, with the anchor id as a query parameter. Nothing is loaded when the view is created; the
 * page appears only after setLiveInfo is called. The caller must therefore call it once this
 * fragment is attached and its layout, which holds the target container, is in place.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.fragment.WebViewFragment;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;

public class LiveAnchorHonourFragment extends BaseFragment{

    private static final String TAG = LiveAnchorHonourFragment.class.getSimpleName();
    private LiveInfo liveInfo;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_live_anchor_honour, container, false);
        return rootView;
    }

    /**
     * Each call rebuilds the embedded page for the given info, which must not be null.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        LogUtils.debug(TAG, "setData liveInfo = " + liveInfo);
        this.liveInfo = liveInfo;
        loadHonourFragment();
    }

    private void loadHonourFragment() {
        LogUtils.debug(TAG, "initView");
        // For anchor id 42 the address is wapHost followed by "/mobile/honors?anchor_id=42".
        WebViewFragment fragment = WebViewFragment.newInstance(AppConfig.wapHost+"/mobile/honors?anchor_id="+liveInfo.getAnchor_id());
        FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment is in the container, so repeated calls leave only the
        // latest page.
        manager.replace(R.id.rlv_anchor_honour,fragment);
        manager.commit();
    }

}
