package com.ixsatro.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing through the Umeng share board (WeChat, WeChat moments, QQ, QZone, Weibo): a web link
 * with a title, a description and a thumbnail, or plain text. Empty titles and descriptions get
 * the texts each kind of share uses.
 */
public class ShareUtils {

    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    private static String orDefault(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    /** Opens the share board for the link url. */
    private static void shareWeb(Activity activity, String url, String title, String description,
                                 String imageUrl, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity).withMedia(web).setDisplayList(PLATFORMS).setCallback(listener).open();
    }

    public static void share(Activity activity, String imageUrl, String nickName, String url,
                             String title, String content) {
        shareWeb(activity, url, orDefault(title, nickName), content, imageUrl, null);
    }

    public static void shareActivity(Activity activity, String imageUrl, String url, String title) {
        shareWeb(activity, url, title, title, imageUrl, null);
    }

    public static void shareTextAndLink(Activity activity, String imageUrl, String url, String title, String content) {
        shareWeb(activity, url, title, content, imageUrl, null);
    }

    /** Shares the invitation text with the user's invitation code (none when empty). */
    public static void shareInviteFriend(Activity activity, String invitationCode) {
        String text = TextUtils.isEmpty(invitationCode) ? "快来和我一起玩吧！"
                : "快来和我一起玩吧！注册时填写我的邀请码：" + invitationCode;
        new ShareAction(activity).withText(text).setDisplayList(PLATFORMS).open();
    }

    /** A live room: the title tells whose live it is (the anchor's own share says so). */
    public static void shareLive(Activity activity, String imageUrl, String nickName, String webUrl,
                                 boolean isSelf, boolean isVip, String title, String content, int liveId,
                                 UMShareListener listener) {
        String defaultTitle = isSelf ? "我正在直播，快来看！" : nickName + "正在直播，快来看！";
        shareWeb(activity, webUrl, orDefault(title, defaultTitle), orDefault(content, "房间号：" + liveId),
                imageUrl, listener);
    }

    /** A recorded video of the user, shared with its page link. */
    public static void shareMyVideo(Activity activity, String title, String videoPath, String gameName,
                                    String webUrl, UMShareListener listener) {
        shareWeb(activity, webUrl, orDefault(title, "我录制的精彩视频"), orDefault(gameName, title), null, listener);
    }

    /** A video page; the uploader's own share says so. */
    public static void shareVideo(Activity activity, int videoId, String nickName, String title, String imageUrl,
                                  String shareUrl, String gameName, boolean isOwn, UMShareListener listener) {
        String description = isOwn ? "我上传的" + orDefault(gameName, "") + "视频"
                : nickName + "的" + orDefault(gameName, "") + "视频";
        shareWeb(activity, shareUrl, orDefault(title, description), description, imageUrl, listener);
    }
}
