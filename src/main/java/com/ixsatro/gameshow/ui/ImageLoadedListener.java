package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixsatro.common.utils.ToastUtils;

/**
 * The picked front photo of the ID card: if it cannot be shown, it is dropped, so the form asks
 * for it again.
 */
class ImageLoadedListener extends SimpleImageLoadingListener {
    private final ApplyAnchorActivity activity;

    ImageLoadedListener(ApplyAnchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.frontPhotoPath = null;
        ToastUtils.show(activity.getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT);
    }
}
