package com.ixsatro.gameshow.tools;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;

/**
 * The old version's Universal-Image-Loader holder (missing from the tree; written from its callers in
 * com.ixsatro.gameshow): the loader, set up on first use, and the display options the old lists use.
 */
public class ImageLoaderHelper {

    public static ImageLoader obtainImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    public static ImageLoader getImageLoader() {
        return obtainImageLoader(GameShowApp.getInstance());
    }

    public static ImageLoader getInstance() {
        return obtainImageLoader(GameShowApp.getInstance());
    }

    /** Avatars: the default user head while loading and on failure. */
    public static DisplayImageOptions getHeadImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_header_icon)
                .showImageForEmptyUri(R.drawable.default_user_header_icon).showImageOnFail(R.drawable.default_user_header_icon)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Plain pictures, kept in memory and on disk. */
    public static DisplayImageOptions defaultOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Pictures with round corners of the given radius (px), kept in memory and on disk. */
    public static DisplayImageOptions roundedOptions(int radius) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    public static DisplayImageOptions createOptions(int radius) {
        return roundedOptions(radius);
    }

    /** Gift pictures: the gift background while loading and on failure. */
    public static DisplayImageOptions getGiftImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_gift_bg)
                .showImageForEmptyUri(R.drawable.icon_gift_bg).showImageOnFail(R.drawable.icon_gift_bg)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Game icons: the default game icon while loading and on failure, kept in memory and on disk. */
    public static DisplayImageOptions getGameImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_game_icon)
                .showImageForEmptyUri(R.drawable.default_game_icon).showImageOnFail(R.drawable.default_game_icon)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
