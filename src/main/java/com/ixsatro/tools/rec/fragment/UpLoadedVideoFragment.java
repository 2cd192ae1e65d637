/*
 * Inflates the uploaded-videos layout and keeps its root view so scrollToTop can reset the scroll.
 * bindViews binds nothing, so the view here has no listeners or data.
 */
package com.ixsatro.tools.rec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

public class UpLoadedVideoFragment extends BaseFragment {

    private static final String TAG = "UpLoadedVideoFragment";
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_upload_video, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View v) {
    }

    public void scrollToTop() {
        // Does nothing until onCreateView has set rootView.
        if (rootView != null) rootView.scrollTo(0, 0);
    }

}
