package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.live.activity.LiveVideoActivity;

/**
 * Tap on a live tab banner: type 1 opens its live room, type 2 its page.
 */
class LiveBannerClickListener implements BaseSlider.OnSliderClickListener {
    private final LiveFragment fragment;

    LiveBannerClickListener(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSliderClick(BaseSlider slider) {
        open(fragment.context, (LiveBanner) slider.getData());
    }

    /** Type 1 opens the banner's live room, type 2 its page. */
    static void open(Context context, LiveBanner banner) {
        if (banner.getBanner_type() == 1) {
            LiveVideoActivity.start(context, banner.getLiveInfo());
        } else if (banner.getBanner_type() == 2) {
            ForumActivity.startForum(context, banner.getAd_url(), banner.getAd_name(), "");
        }
    }
}
