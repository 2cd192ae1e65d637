/*
 * Fragment that inflates the uploaded-video layout and keeps its root view. Other code can then
 * call scrollToTop to reset that view's scroll offset.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.R;

public class UpLoadedVideoFragment extends BaseFragment {

    private static final String TAG = "UpLoadedVideoFragment";

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // With a null parent, the root is inflated without layout params generated from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_upload_video, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {

    }

    /**
     * Before onCreateView has run, rootView is null and this call does nothing.
     */
    public void scrollToTop() {
        if (rootView != null)
            rootView.scrollTo(0, 0);
    }

}
