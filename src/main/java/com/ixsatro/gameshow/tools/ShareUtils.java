/*
 * Builds and opens social-share panels through the Umeng social SDK for four kinds of content: an
 * invitation, a video, a user or live-room profile, and an AR clip. Each path gets a
 * UMSocialService by descriptor, removes the TENCENT platform, and adds QQ, Qzone, WeChat and
 * Moments handlers. It then sets one content object each for QQ, Qzone, WeChat, Moments and Sina,
 * and finally either shows the chooser with openShare or posts straight to one platform with
 * postShare. The video, profile and AR builders all use the "com.umeng.shareVideo" descriptor. The
 * only shared state is the weak reference to the last video-share listener, which openShare
 * replaces on every call.
 */
package com.ixsatro.gameshow.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatro.dashen.config.AppConfig;
import com.zaldato.common.utils.LogUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixsatro.gameshow.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * Passed with WX_SECRET to both UMWXHandler instances built in addWXAndCircle.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String WX_SECRET = "YOUR_WX_SECRET";

    /**
     * Passed with QQ_KEY to both the QQ and the Qzone handler in addQQAndQzone.
     */
    public static final String QQ_ID = "YOUR_QQ_APP_ID";

    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";

    /**
     * Held weakly, so this static field does not by itself keep a listener (and whatever it
     * references) reachable. Once the listener is collected, get() returns null and openShare
     * skips unregistering it.
     */
    private static WeakReference<SocializeListeners.SnsPostListener> sVideoListener;

    /**
     * Builds two WeChat handlers from the same credentials. The second has setToCircle(true), so
     * it targets Moments rather than a chat. Every share path calls this again before setting its
     * content.
     */
    private static void addWXAndCircle(Activity context) {
        UMWXHandler WxHandler = new UMWXHandler(context, WX_APP_ID, WX_SECRET);
        WxHandler.addToSocialSDK();

        UMWXHandler circleHandler = new UMWXHandler(context, WX_APP_ID,
                WX_SECRET);
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
    }

    /**
     * QQ and Qzone each get their own handler, and both use the same QQ_ID and QQ_KEY pair.
     */
    private static void addQQAndQzone(Activity context) {
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(context, QQ_ID,
                QQ_KEY);
        qqHandler.addToSocialSDK();

        QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(context,
                QQ_ID, QQ_KEY);
        qzoneSsoHandler.addToSocialSDK();
    }

    /**
     * Uses its own descriptor, "com.umeng.shareInvite". A non-empty invitation_code selects the
     * invite title and invite text formatted with the code. An empty or null code selects the
     * generic text formatted with AppConfig.shareHost, and then no title is set on QQ, Qzone or
     * WeChat.
     */
    public static void inviteFriends(Activity activity, String invitation_code) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(
                "com.umeng.shareInvite", RequestType.SOCIAL);
        controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(activity);
        addWXAndCircle(activity);

        // This one image object, with shareHost as its target URL, is attached to every platform's
        // content below.
        UMImage umImage = new UMImage(activity, R.drawable.logo);
        umImage.setTargetUrl(AppConfig.shareHost);

        String url = AppConfig.shareHost;
        String shareStr;
        // Stays empty when there is no code; each setTitle below is guarded by the same isEmpty
        // check, so the empty value is never applied.
        String titel = "";
        if (!TextUtils.isEmpty(invitation_code)
               ) {
            titel = activity.getResources().getString(
                    R.string.default_share_task_invite_friend_title);
            shareStr = String.format(
                    activity.getResources().getString(
                            R.string.default_share_task_invite_friend_content),
                    invitation_code);
        } else {
            shareStr = String.format(activity.getResources().getString(
                    R.string.default_invate_str), url);
        }

        // The image and text are set on the controller itself as well as on each platform-specific
        // content object that follows.
        controller.setShareMedia(umImage);
        controller.setShareContent(shareStr);
        // 设置QQ，空间分享内容
        QQShareContent qqShareContent = new QQShareContent();
        if (!TextUtils.isEmpty(invitation_code)) {
            qqShareContent.setTitle(titel);
        }

        qqShareContent.setShareContent(shareStr);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareImage(umImage);
        controller.setShareMedia(qqShareContent);
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        if (!TextUtils.isEmpty(invitation_code)) {
            qZoneShareContent.setTitle(titel);
        }
        qZoneShareContent.setShareContent(shareStr);
        qZoneShareContent.setTargetUrl(url);
        qZoneShareContent.setShareImage(umImage);
        controller.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        if (!TextUtils.isEmpty(invitation_code)) {
            weiXinShareContent.setTitle(titel);
        }
        weiXinShareContent.setShareContent(shareStr);
        weiXinShareContent.setTargetUrl(url);
        weiXinShareContent.setShareImage(umImage);
        controller.setShareMedia(weiXinShareContent);

        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setShareContent(shareStr);
        circleShareContent.setTargetUrl(url);
        String titleCircleStr;
        // Moments always gets a title. With no code it is the whole share text. With a code it is
        // the shorter weixin_or_sina string formatted with the code.
        if (TextUtils.isEmpty(invitation_code)) {
            titleCircleStr = shareStr;
        } else {
            titleCircleStr = String
                    .format(activity
                                    .getResources()
                                    .getString(
                                            R.string.default_share_task_invite_friend_content_weixin_or_sina),
                            invitation_code);
        }
        circleShareContent.setTitle(titleCircleStr);

        circleShareContent.setShareImage(umImage);

        controller.setShareMedia(circleShareContent);
        SinaShareContent sinaShareContent = new SinaShareContent();
        String contentSinaStr;
        // Sina makes the same choice as Moments but puts the text in the content, and it gets no
        // title.
        if (!TextUtils.isEmpty(invitation_code)) {
            contentSinaStr = String
                    .format(activity
                                    .getResources()
                                    .getString(
                                            R.string.default_share_task_invite_friend_content_weixin_or_sina),
                            invitation_code);
        } else {
            contentSinaStr = shareStr;
        }
        sinaShareContent.setShareContent(contentSinaStr);
        sinaShareContent.setTargetUrl(url);
        sinaShareContent.setShareImage(umImage);

        controller.setShareMedia(sinaShareContent);

        controller.openShare(activity, false);
    }

    /**
     * isMime selects the "me" templates, formatted with game, instead of the templates formatted
     * with nickName and title. The picture falls back to the app logo when picPath is null, empty
     * or the literal string "null"; otherwise the path is handed to UMImage unchanged.
     */
    private static UMSocialService createShareController(Activity context,
                                                         String nickName, String title, String picPath, String videoUrl,
                                                         String game, boolean isMime) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(
                "com.umeng.shareVideo", RequestType.SOCIAL);
        controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(context);
        addWXAndCircle(context);

        String specialShareStr;

        // specialShareStr is the short text used by QQ, Qzone and WeChat, and it also feeds the
        // Moments title.
        if (isMime) {
            specialShareStr = String.format(context.getResources().getString(
                    R.string.default_share_me_content), game);
        } else {
            specialShareStr = String.format(context.getResources().getString(
                    R.string.default_share_content), nickName, title);
        }
        UMImage umImage;
        if (picPath == null || picPath.equals("") || picPath.equals("null")) {
            umImage = new UMImage(context, R.drawable.logo);
        } else {
            umImage = new UMImage(context, picPath);
        }

        // 设置QQ，空间分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(specialShareStr);
        qqShareContent.setTargetUrl(videoUrl);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(umImage);
        controller.setShareMedia(qqShareContent);
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(specialShareStr);
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setShareImage(umImage);
        controller.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setShareContent(specialShareStr);
        weiXinShareContent.setTargetUrl(videoUrl);
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareImage(umImage);
        controller.setShareMedia(weiXinShareContent);

        // Longer text for Moments and Sina. The two templates take their arguments in different
        // orders: (videoUrl, title, game) when isMime, and (nickName, title, videoUrl) otherwise.
        String shareStr;
        if (isMime) {
            shareStr = String.format(context.getResources().getString(
                    R.string.default_share_str_1), videoUrl, title, game);
        } else {
            shareStr = String.format(context.getResources().getString(
                    R.string.default_share_str), nickName, title, videoUrl);
        }
        LogUtils.d(TAG, shareStr);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareStr);
        // For one's own video the title comes first in book-title marks. For example, title "Boss"
        // gives "《Boss》， " followed by specialShareStr.
        if (isMime) {
            circleMedia.setTitle("《" + title + "》， " + specialShareStr);
        } else {
            circleMedia.setTitle(specialShareStr);
        }

        circleMedia.setTargetUrl(videoUrl);
        circleMedia.setShareImage(umImage);
        controller.setShareMedia(circleMedia);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(title);
        sinaShareContent.setShareContent(shareStr);
        sinaShareContent.setTargetUrl(videoUrl);
        // umImage is one object shared with the QQ, Qzone, WeChat and Moments content set above.
        // Setting its target URL here therefore changes the same image those platforms hold.
        umImage.setTargetUrl(videoUrl);
        // When picPath is a remote address starting with "http", Sina gets the bundled
        // default_tag_banner instead. A local path, or the logo fallback when picPath is null,
        // goes to Sina as umImage.
        if (picPath != null && picPath.startsWith("http")) {
            UMImage tagImage = new UMImage(context,
                    R.drawable.default_tag_banner);
            sinaShareContent.setShareImage(tagImage);
        } else {
            sinaShareContent.setShareImage(umImage);
        }

        controller.setShareMedia(sinaShareContent);
        return controller;
    }

    /**
     * Builds the video controller and opens the platform chooser. The listener passed in becomes
     * the only listener this method keeps registered for video shares.
     */
    public static void openShare(Activity context, int videoId, String nickName,
                                 String title, String picPath, String videoUrl, String game, boolean isMime,
                                 SocializeListeners.SnsPostListener listener) {

        LogUtils.d(TAG, "nickName : " + nickName + ",title : " + title
                + ",videoUrl : " + videoUrl);
        UMSocialService controller = createShareController(context, nickName,
                title, picPath, videoUrl, game, isMime);

        // Removing first drops the listener of the previous video share and keeps this one from
        // being registered twice if this controller already holds it.
        SocializeListeners.SnsPostListener previous = sVideoListener != null
                ? sVideoListener.get() : null;
        if (previous != null) {
            controller.unregisterListener(previous);
        }
        // Replaced before registering, so the next call can find and remove this listener.
        sVideoListener = new WeakReference<>(listener);
        controller.unregisterListener(listener);
        controller.registerListener(listener);
        controller.openShare(context, false);
    }

    /**
     * Posts directly to the given platform without showing the chooser. It first writes a
     * thumbnail of the video with AndroidUtils.createVideoThumbnail. It then builds the video
     * controller in "mine" mode with an empty nickname and the given url, and it wraps the
     * caller's listener, which may be null.
     */
    public static void startLuyouShare(Activity activity, SHARE_MEDIA media,
                                       String title, String videoPath, String game, String url,
                                       SocializeListeners.SnsPostListener listener) {
        LogUtils.d("media : " + media + ",url : " + url);
        // Captured by the anonymous listener below, which deletes this file when the post
        // completes.
        final String picPath = com.bramelor.zaldato.common.utils.AndroidUtils
                .createVideoThumbnail(videoPath, true);
        UMSocialService controller = createShareController(activity, "", title,
                picPath, url, game, true);

        controller.postShare(activity, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1,
                                   SocializeEntity arg2) {

                // The thumbnail is deleted before the caller's onComplete runs, whatever the
                // status code. An empty or null path skips the deletion.
                if (!TextUtils.isEmpty(picPath)) {
                    File file = new File(picPath);
                    file.delete();
                }
                if (listener != null) {
                    listener.onComplete(arg0, arg1, arg2);
                }
            }
        });
    }

    /**
     * Builds the profile or live-room controller and shows the platform chooser.
     */
    public static void openToShareInfo(Activity context, String nickName,
                                       String picPath, String url, boolean isMine, boolean isLive, String catName, String roomTitle) {
        UMSocialService controller = createShareInfoController(context,
                nickName, picPath, url, isMine, isLive, catName, roomTitle);

        controller.openShare(context, false);
    }

    /**
     * isLive takes precedence over isMine. Live uses roomTitle as the title and text formatted
     * with nickName and catName. Mine uses two fixed strings. Any other case formats both title
     * and text with nickName. Without a picture the default header icon is used instead of the
     * logo.
     */
    private static UMSocialService createShareInfoController(Activity context,
                                                             String nickName, String picPath, String url, boolean isMine,
                                                             boolean isLive, String catName, String roomTitle) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(
                "com.umeng.shareVideo", RequestType.SOCIAL);
        controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(context);
        addWXAndCircle(context);

        String shareTitle;
        String shareStr;
        if(isLive){
            shareTitle = roomTitle;
            shareStr = String.format(context.getResources().getString(R.string.default_share_live_content2),nickName, catName);
        }else if (isMine) {
            shareTitle = context.getResources().getString(
                    R.string.default_share_me_info_title);
            shareStr = context.getResources().getString(
                    R.string.default_share_me_info_content);
        } else {
            shareTitle = String.format(context.getResources().getString(
                    R.string.default_share_user_info_title), nickName);
            shareStr = String.format(context.getResources().getString(
                    R.string.default_share_user_info_content), nickName);
        }
        UMImage umImage;
        if (picPath == null || picPath.equals("") || picPath.equals("null")) {
            umImage = new UMImage(context, R.drawable.header_default_icon);
        } else {
            umImage = new UMImage(context, picPath);
        }

        // 设置QQ，空间分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareStr);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareImage(umImage);
        controller.setShareMedia(qqShareContent);
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareStr);
        qZoneShareContent.setTitle(shareTitle);
        qZoneShareContent.setTargetUrl(url);
        qZoneShareContent.setShareImage(umImage);
        controller.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setShareContent(shareStr);
        weiXinShareContent.setTargetUrl(url);
        weiXinShareContent.setTitle(shareTitle);
        weiXinShareContent.setShareImage(umImage);
        controller.setShareMedia(weiXinShareContent);

        // Only the Moments and Sina content below sees these changes. Live mode switches to a
        // longer template that also includes roomTitle. Then, in every mode, the URL is appended
        // after a space, so text "T" with url "U" becomes "T U".
        if(isLive){
            shareStr = String.format(context.getResources().getString(R.string.default_share_live_content),nickName, catName, roomTitle);
        }
        shareStr = shareStr + " " + url;

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareStr);
        // Moments receives the same URL-appended text as both content and title.
        circleMedia.setTitle(shareStr);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareImage(umImage);
        controller.setShareMedia(circleMedia);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(shareTitle);
        sinaShareContent.setShareContent(shareStr);
        sinaShareContent.setTargetUrl(url);
        umImage.setTargetUrl(url);
        if (picPath != null && picPath.startsWith("http")) {
            UMImage tagImage = new UMImage(context,
                    R.drawable.default_tag_banner);
            sinaShareContent.setShareImage(tagImage);
        } else {
            sinaShareContent.setShareImage(umImage);
        }
        controller.setShareMedia(sinaShareContent);
        return controller;
    }

    /**
     * Follows the same flow as startLuyouShare: make a thumbnail, post directly to one platform,
     * delete the thumbnail on completion, then forward to the listener. The difference is that the
     * caller supplies the share text.
     */
    public static void startARShare(Activity activity, SHARE_MEDIA media,
                                    String title, String videoPath,String shareStr, String url,
                                    SocializeListeners.SnsPostListener listener) {
        LogUtils.d("media : " + media + ",url : " + url);
        final String picPath = com.bramelor.zaldato.common.utils.AndroidUtils
                .createVideoThumbnail(videoPath, true);
        UMSocialService controller = createARShareController(activity,
                title, picPath, url, shareStr);

        controller.postShare(activity, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1,
                                   SocializeEntity arg2) {

                if (!TextUtils.isEmpty(picPath)) {
                    File file = new File(picPath);
                    file.delete();
                }
                if (listener != null) {
                    listener.onComplete(arg0, arg1, arg2);
                }
            }
        });
    }

    /**
     * The caller's shareStr is used as-is for QQ, Qzone and WeChat. The logo is the fallback
     * picture, picked with the same null, "" and "null" test as the video builder.
     */
    private static UMSocialService createARShareController(Activity context,
                                                           String title, String picPath, String videoUrl, String shareStr) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(
                "com.umeng.shareVideo", RequestType.SOCIAL);
        controller.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        addQQAndQzone(context);
        addWXAndCircle(context);
        UMImage umImage;
        if (picPath == null || picPath.equals("") || picPath.equals("null")) {
            umImage = new UMImage(context, R.drawable.logo);
        } else {
            umImage = new UMImage(context, picPath);
        }
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareStr);
        qqShareContent.setTargetUrl(videoUrl);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(umImage);
        controller.setShareMedia(qqShareContent);
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareStr);
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setShareImage(umImage);
        controller.setShareMedia(qZoneShareContent);

        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setShareContent(shareStr);
        weiXinShareContent.setTargetUrl(videoUrl);
        weiXinShareContent.setTitle(title);
        weiXinShareContent.setShareImage(umImage);
        controller.setShareMedia(weiXinShareContent);


        // Joined with no separator: title "A" and shareStr "B" give "AB". Sina then adds a space
        // and videoUrl to this.
        String shareStrCircle = title + shareStr;

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareStrCircle);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(videoUrl);
        circleMedia.setShareImage(umImage);
        controller.setShareMedia(circleMedia);

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(title);
        sinaShareContent.setShareContent(shareStrCircle + " " + videoUrl);
        sinaShareContent.setTargetUrl(videoUrl);
        umImage.setTargetUrl(videoUrl);
        if (picPath != null && picPath.startsWith("http")) {
            UMImage tagImage = new UMImage(context,
                    R.drawable.default_tag_banner);
            sinaShareContent.setShareImage(tagImage);
        } else {
            sinaShareContent.setShareImage(umImage);
        }
        controller.setShareMedia(sinaShareContent);
        return controller;
    }
}
