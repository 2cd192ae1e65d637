package com.ixsatro.common.view.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.common.model.PeiwanBanner;

/**
 * A banner page: its image, the item it stands for and its place among the banners.
 */
public class BannerSlider extends BaseSlider {

    private int index;
    private int position;

    public BannerSlider(Context context) {
        super(context);
    }

    public BannerSlider(Context context, String url) {
        super(context);
        setUrl(url);
    }

    /** A play-together banner: its picture is the image. */
    public void setBanner(PeiwanBanner banner) {
        setData(banner);
        if (banner != null && url == null) {
            setUrl(banner.getPicture());
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        bindImage(imageView);
        return imageView;
    }
}
