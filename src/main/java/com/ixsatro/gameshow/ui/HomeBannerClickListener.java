package com.ixsatro.gameshow.ui;

import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;

/**
 * Tap on a home tab banner: opens what it shows, as a live tab banner does.
 */
class HomeBannerClickListener implements BaseSlider.OnSliderClickListener {
    private final HomeFragment fragment;

    HomeBannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSliderClick(BaseSlider slider) {
        LiveBannerClickListener.open(fragment.context, (LiveBanner) slider.getData());
    }
}
