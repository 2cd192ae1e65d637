/*
 * Rebuilds LiveFragment's banner from a banner answer. On a non-empty success the old slides go,
 * one center-cropped slide per banner is added, and the banner is made visible. Each slide carries
 * its banner as data and the fragment's shared click listener. A failed or empty answer leaves the
 * banner as it was.
 */
package com.ixsatro.gameshow.ui;

import android.view.View;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;

/**
 * The live tab's banners: one slide each, looping when there are two or more; the banner shows
 * only when there is one.
 */
class LiveBannerCallback implements Callback<AnchorBannerResultList> {
    private final LiveFragment fragment;

    LiveBannerCallback(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(AnchorBannerResultList result) {
        if (result.isSuccess() && !result.isEmpty()) {
            // Cleared first so a repeated answer replaces the slides rather than adding to them.
            fragment.bannerLayout.removeAllSliders();
            // Looping only with two or more banners: one banner gives false, three give true.
            fragment.bannerLayout.setInfinite(result.getResult_data().size() > 1);
            for (LiveBanner banner : result.getResult_data()) {
                BannerSlider slider = new BannerSlider(fragment.context, banner.getImage_url());
                slider.setScaleType(BaseSlider.ImageScaleType.CenterCrop);
                slider.setData(banner);
                slider.setOnSliderClickListener(fragment.bannerListener);
                fragment.bannerLayout.addSlider(slider);
            }
            fragment.bannerLayout.setVisibility(View.VISIBLE);
        }
    }
}
