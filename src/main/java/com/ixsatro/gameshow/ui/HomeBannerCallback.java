package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorBannerResultList;

/**
 * The home tab's banners: they become the feed's banner row; a failed request is a load error.
 */
class HomeBannerCallback implements Callback<AnchorBannerResultList> {
    private final HomeFragment fragment;

    HomeBannerCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(AnchorBannerResultList result) {
        fragment.stopRefresh();
        if (result.isSuccess()) {
            fragment.adapter.setBanners(result.getResult_data(), fragment.bannerListener);
        } else if (result.isNetworkErr()) {
            fragment.handleLoadError();
        }
    }
}
