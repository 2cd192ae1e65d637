/*
 * Builds Umeng ShareAction objects that share a web link with a title, description, thumbnail and
 * a separate plain text, then starts them with a callback that shows toasts. Each public entry
 * point composes these texts from string resources and its arguments. It then passes them to one
 * of two builders. createShareController's action is started with open(), which shows a panel of
 * five targets. createShareAction's action is bound to one given SHARE_MEDIA and is sent with
 * share(). Both builders apply the same fallbacks for the plain text, thumbnail and link, and
 * differ only in how the target is chosen.
 */
package com.bramelor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.zaldato.common.Constants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    public static final int TYPE_UNKOWN = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_QQZONE = 2;
    public static final int TYPE_WX = 3;
    public static final int TYPE_WX_CIRCLE = 4;
    public static final int TYPE_WEIBO = 5;

    public static final int RET_SHARE_UNKOWN = 0;
    public static final int RET_SHARE_SUC = 1;
    public static final int RET_SHARE_FAIL = 2;
    public static final int RET_SHARA_USER_CANCENL = 3;

    // qq分享信息
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";

    // 微信分享信息
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_SECRET = "YOUR_WX_APP_SECRET";

    // 新浪微博分享信息
    public static final String WB_KEY = "YOUR_WB_APP_KEY";
    public static final String WB_SECRET = "YOUR_WB_APP_SECRET";

    /**
     * Callback that turns each share stage into a short toast; it ignores which target fired and
     * the Throwable passed to onError.
     */
    static class MyUMShareListener implements UMShareListener {

        private Context mContext;

        public MyUMShareListener(final Context context) {
            // Keeps the application context rather than the Activity, so a pending share callback
            // does not hold on to the screen that started it.
            mContext = context.getApplicationContext();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.showToast(mContext, "开始分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(mContext, "分享取消了", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The action's text is sinaContent, or content when that is empty. Its media is a UMWeb link
     * carrying title, content as the description and a thumbnail. Its display list offers WEIXIN,
     * WEIXIN_CIRCLE, QQ, QZONE and SINA, and callers start it with open().
     */
    private static ShareAction createShareController(final Activity context,
            final String title, final String content, final String url, int icon,
            final String webUrl, final String sinaContent) {
        ShareAction shareAction = new ShareAction(context);
        String sinaString = sinaContent;
        if (TextUtils.isEmpty(sinaContent)) {
            sinaString = content;
        }

        UMImage umImage = null;
        // A thumbnail URL is used only when it is non-empty and not the literal text "null";
        // otherwise the icon resource is used. An icon id of zero or below falls back to the app
        // logo, so url null with icon 0 gives the bramelor_logo image.
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            umImage = new UMImage(context, url);
        } else {
            if (icon <= 0) {
                icon = R.mipmap.bramelor_logo;
            }
            umImage = new UMImage(context, icon);
        }

        String webUrlString = webUrl;
        // A null or empty link becomes "", so UMWeb always receives a non-null string.
        if (TextUtils.isEmpty(webUrl)) {
            webUrlString = "";
        }
        UMWeb umWeb = new UMWeb(webUrlString);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(content);

        shareAction.withText(sinaString)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withMedia(umWeb);

        return shareAction;
    }

    /**
     * Uses the same text, thumbnail and link fallbacks as createShareController, but binds the
     * action to the single given platform instead of a display list. Callers therefore start it
     * with share(), and no chooser appears.
     */
    private static ShareAction createShareAction(Activity activity, String title, String content, String url,
            int icon, String webUrl, String sinaContent, SHARE_MEDIA platform) {
        ShareAction shareAction = new ShareAction(activity);
        String sinaString = sinaContent;
        if (TextUtils.isEmpty(sinaContent)) {
            sinaString = content;
        }

        UMImage umImage = null;
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            umImage = new UMImage(activity, url);
        } else {
            if (icon <= 0) {
                icon = R.mipmap.bramelor_logo;
            }
            umImage = new UMImage(activity, icon);
        }

        String webUrlString = webUrl;
        if (TextUtils.isEmpty(webUrl)) {
            webUrlString = "";
        }
        UMWeb umWeb = new UMWeb(webUrlString);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(content);

        shareAction.withText(sinaString)
                .setPlatform(platform)
                .withMedia(umWeb);

        return shareAction;
    }

    // 分享到微信
    public static void shareByWeixin(Activity activity, String roomNumber){
        shareByPlatform(activity, SHARE_MEDIA.WEIXIN, roomNumber);
    }
    // 分享到QQ
    public static void shareByQQ(Activity activity, String roomNumber){
        shareByPlatform(activity, SHARE_MEDIA.QQ, roomNumber);
    }

    // 分享到指定平台
    public static void shareByPlatform(Activity activity, SHARE_MEDIA platform, String inviteCode) {
        // 分享链接
        final String url = Constants.KILL_WAP_HOST + "/lrs_event/marlrxdownload";

        // The link is a fixed download path on Constants.KILL_WAP_HOST. The invite code is
        // formatted into the share_invite_room text, which serves as both the description and the
        // plain text.
        final Resources res = activity.getResources();
        final String title = res.getString(R.string.share_invite_friend_title);
        final String content = String.format(res
                .getString(R.string.share_invite_room), inviteCode);
        final String newContent = String.format(res
                .getString(R.string.share_invite_room), inviteCode);

        // 分享内容
        final ShareAction shareAction = createShareAction(activity, title, content,
                null, R.mipmap.bramelor_logo, url, newContent, platform);
        // No thumbnail URL is passed, so the logo resource becomes the image; share() sends
        // straight to the given platform, with each stage reported by a new MyUMShareListener.
        shareAction.setCallback(new MyUMShareListener(activity)).share();
    }

    // 邀请好友
    // 分享链接也包含了新浪等平台
    public static void inviteFriends(Activity activity, String extraMessage) {
        // 分享链接
        final String url = Constants.KILL_WAP_HOST + "/lrs_event/marlrxdownload";

        // Here the description embeds the download link through share_invate_friend_str, while the
        // plain text comes unformatted from share_invite_friend_content_sina.
        final Resources res = activity.getResources();
        final String title = res.getString(R.string.share_invite_friend_title);
        final String content = String.format(res
                .getString(R.string.share_invate_friend_str), url);
        final String newContent = res.getString(R.string.share_invite_friend_content_sina);
        // 分享内容
        final ShareAction shareAction = createShareController(activity, title, content,
                null, R.mipmap.bramelor_logo, url, newContent);
        // open() shows the five-target panel that createShareController configured.
        shareAction.setCallback(new MyUMShareListener(activity)).open();
    }

    /**
     * @param activity
     * @param nickName
     * @param url
     * @param webUrl
     */
    public static void shareHomepage(Activity activity, final String nickName,
            final String url, final String webUrl, final boolean isSelf) {
        // isSelf picks the fixed own-page texts; otherwise nickName is formatted into both the
        // title and the description.
        final Resources res = activity.getResources();
        String title = null;
        String content = null;
        if (isSelf) {
            title = res.getString(R.string.share_my_page_title);
            content = res.getString(R.string.share_my_page_content);
        } else {
            title = String.format(res.getString(R.string.share_page_title), nickName);
            content = String.format(res.getString(R.string.share_page_content), nickName);
        }
        // The plain text is the description plus a space and webUrl, so description D with link L
        // gives "D L".
        String newContent = content + " " + webUrl;

        // url is the thumbnail; when it is empty or "null", the kill_default_icon drawable is
        // shown instead.
        final ShareAction shareAction = createShareController(activity, title,
                content, url, R.drawable.kill_default_icon, webUrl, newContent);
        shareAction.setCallback(new MyUMShareListener(activity)).open();
    }

    /**
     * 分享直播间
     * @param activity
     * @param nickName
     * @param url
     * @param webUrl
     * @param isSelf
     * @param isVip
     * @param anchorName
     * @param liveUrl
     * @param liveId
     * @param listener
     */
    public static void shareLive(Activity activity, final String nickName,
            final String url, final String webUrl, final boolean isSelf,
            final boolean isVip, final String anchorName, final String liveUrl,
            final int liveId, UMShareListener listener) {
        // isVip and isSelf together pick one of four text variants. Three of them use
        // share_my_live_title followed by liveId as the title, so liveId 42 appends "42". The
        // non-VIP viewer case reuses the homepage title and description formatted with nickName.
        // In both VIP cases the plain text starts with the title and a comma.
        final Resources res = activity.getResources();
        String title = null;
        String content = null;
        String newContent = null;
        if (isVip) {
            if (isSelf) {
                title = res.getString(R.string.share_my_live_title) + liveId;
                content = res.getString(R.string.share_my_anchor_live_content, anchorName);
                newContent = title + "," + res.getString(R.string.share_my_live_content, "");
            } else {
                title = res.getString(R.string.share_my_live_title) + liveId;
                content = String.format(res.getString(R.string.share_live_content),
                        nickName, anchorName);
                newContent = title + ","
                        + String.format(res.getString(R.string.share_live_content_sina),
                        nickName, anchorName, liveUrl);
            }
        } else {
            if (isSelf) {
                title = res.getString(R.string.share_my_live_title) + liveId;
                content = res.getString(R.string.share_my_live_content, webUrl);
                newContent = res.getString(R.string.share_my_live_content, "");
            } else {
                title = String.format(res.getString(R.string.share_page_title), nickName);
                content = String.format(res.getString(R.string.share_page_content), nickName);
                newContent = content;
            }
        }

        // When a link exists it is appended after trimming, so a text ending in spaces still gets
        // exactly one space before webUrl.
        if (!TextUtils.isEmpty(webUrl)) {
            newContent = newContent.trim() + " " + webUrl;
        }

        final ShareAction shareAction = createShareController(activity, title,
                content, url, R.drawable.kill_default_icon, webUrl, newContent);
        // A caller-supplied listener replaces the default toast callback; passing null keeps the
        // toasts.
        if (listener == null) {
            listener = new MyUMShareListener(activity);
        }
        shareAction.setCallback(listener).open();
    }

    /**
     * 分享主播的直播
     * @param activity
     * @param liveId
     * @param url
     * @param webUrl
     * @param anchorName
     * @param liveTitle
     */
    public static void shareAnchorLive(Activity activity, final String liveId,
            final String url, final String webUrl, final String anchorName, final String liveTitle) {
        // liveTitle becomes the title and is also formatted, together with anchorName, into the
        // plain text; the description carries only anchorName.
        final Resources res = activity.getResources();
        final String title = liveTitle;
        String content = String.format(res.getString(R.string.share_anchor_live_content),
                anchorName);
        String newContent = String.format(res.getString(R.string.share_anchor_live_content_sina),
                title, anchorName);

        // Unlike the other panel shares, this one appends the link to both the description and the
        // plain text.
        if (!TextUtils.isEmpty(webUrl)) {
            content = content.trim() + " " + webUrl;
            newContent = newContent.trim() + " " + webUrl;
        }

        final ShareAction shareAction = createShareController(activity, title, content,
                url, R.mipmap.bramelor_logo, webUrl, newContent);
        shareAction.setCallback(new MyUMShareListener(activity)).open();
    }

    /**
     * 分享首页活动
     * @param activity
     * @param url
     * @param webUrl
     * @param title
     */
    public static void shareActivity(Activity activity, final String url,
            final String webUrl, final String title) {
        // The plain text is title followed directly by the share_activiity_content_sina text, with
        // no separator.
        final Resources res = activity.getResources();
        String content = res.getString(R.string.share_activiity_content);
        String newContent = res.getString(R.string.share_activiity_content_sina);
        newContent = title + newContent;

        // With a link, the description is only trimmed, while the plain text also gets " " plus
        // webUrl; without a link, both stay untrimmed.
        if (!TextUtils.isEmpty(webUrl)) {
            content = content.trim();
            newContent = newContent.trim() + " " + webUrl;
        }

        final ShareAction shareAction = createShareController(activity, title, content,
                url, R.mipmap.bramelor_logo, webUrl, newContent);
        shareAction.setCallback(new MyUMShareListener(activity)).open();
    }

    /**
     * 分享所有
     * @param activity
     * @param url
     * @param webUrl
     * @param title
     * @param content
     */
    public static void shareAll(Activity activity, final String url,
            final String webUrl, final String title, final String content) {
        final Resources res = activity.getResources();
        // Same shape as shareActivity but with caller-supplied text. Title T, content C and link L
        // give the plain text "TC L". The description is content, trimmed only when a link is
        // present.
        String newContent = content;

        newContent = title + newContent;

        String newComment = content;
        if (!TextUtils.isEmpty(webUrl)) {
            newComment  = newComment.trim();
            newContent = newContent.trim() + " " + webUrl;
        }

        final ShareAction shareAction = createShareController(activity, title, newComment,
                url, R.mipmap.bramelor_logo, webUrl, newContent);
        shareAction.setCallback(new MyUMShareListener(activity)).open();
    }

}
