package com.ixsatro.gameshow.ui;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.video.activity.VideoInforActivity;

/**
 * Tap on a banner slide of VideoFragment (split off from it): a slide that carries a video opens that video,
 * while the fragment is attached.
 */
class VideoIndicatorListener implements BaseSlider.OnSliderClickListener {

    private final VideoFragment fragment;

    VideoIndicatorListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSliderClick(BaseSlider slider) {
        if (slider.getData() instanceof Video && fragment.getHostActivity() != null) {
            slider.notifyClicked();
            VideoInforActivity.startById(fragment.getHostActivity(), ((Video) slider.getData()).getVid());
        }
    }
}
