package com.ixsatro.gameshow.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatro.common.utils.DensityUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Old share helper of the recording screens: posts an uploaded recording's link straight to one
 * platform (the title, the game and the link as text, a frame of the video as the picture).
 */
public class InviteHelper {

    public static void share(Activity activity, SHARE_MEDIA platform, String title, String videoPath, String gameName,
                             String shareUrl, SocializeListeners.SnsPostListener listener) {
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.shareVideo", RequestType.SOCIAL);
        String text = TextUtils.isEmpty(gameName) ? title : title + " - " + gameName;
        service.setShareContent(text + " " + shareUrl);
        UMImage image = new UMImage(activity, DensityUtils.getVideoThumbnailPath(activity, videoPath));
        image.setTargetUrl(shareUrl);
        service.setShareMedia(image);
        service.postShare(activity, platform, listener);
    }
}
