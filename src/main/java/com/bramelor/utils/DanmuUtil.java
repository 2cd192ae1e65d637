/*
 * Builds DanMuModel items for a scrolling comment view: VIP entry, chat, gift and kick notices.
 * Each builder starts from getDanmuBase for shared styling, then sets an avatar, coloured text
 * and, for gifts, a gift image. An empty image URL gets a circular default icon at once. Any other
 * URL starts a Glide load whose listener sets the bitmap later, so the model is returned before
 * that image is set. drawableToBitamp turns loaded drawables into bitmaps before
 * ImageUtils.getCircleBitmap crops them.
 */
package com.bramelor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bramelor.R;
import com.bramelor.common.utils.ImageUtils;
import com.bramelor.view.widget.MixTextBuilder;

public class DanmuUtil {

    /**
     * color and res are resource ids resolved through ContextCompat, and textSize is in sp. The
     * fixed spacings are dp, so at density 2 marginLeft is 60 px and the right padding is 50 px.
     * Every item gets display type 1, priority 50 and touch disabled.
     */
    public static DanMuModel getDanmuBase(Context context, int color, int res, int textSize) {
        DanMuModel danMuModel = new DanMuModel();
        danMuModel.setDisplayType(1);
        danMuModel.setPriority(50);
        danMuModel.marginLeft = DimensionUtil.dpToPx(context, 30);
        danMuModel.textSize = DimensionUtil.spToPx(context, textSize);
        danMuModel.textColor = ContextCompat.getColor(context, color);
        danMuModel.textMarginLeft = DimensionUtil.dpToPx(context, 5);
        danMuModel.textBackground = ContextCompat.getDrawable(context, res);
        danMuModel.textBackgroundMarginLeft = DimensionUtil.dpToPx(context, 15);
        danMuModel.textBackgroundPaddingTop = DimensionUtil.dpToPx(context, 3);
        danMuModel.textBackgroundPaddingBottom = DimensionUtil.dpToPx(context, 3);
        danMuModel.textBackgroundPaddingRight = DimensionUtil.dpToPx(context, 25);
        danMuModel.enableTouch(false);
        return danMuModel;
    }

    public static DanMuModel sendVipEnter(final Context context, String imgUrl, String userName, String content) {

        final DanMuModel danMuModel = getDanmuBase(context, R.color.color_ff7e00, R.drawable.danmu_enter, 12);
        // A 24 dp square avatar, smaller than the 36 dp used for chat and gift items.
        int px = DimensionUtil.dpToPx(context, 24);
        danMuModel.avatarWidth = px;
        danMuModel.avatarHeight = px;

        // A null or empty URL sets the default circular icon synchronously, so the avatar is ready
        // when the model is returned.
        if (TextUtils.isEmpty(imgUrl)) {
            danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.kill_default_icon));
        } else {
            // into(px, px) requests the image at the avatar size, and the listener assigns the
            // bitmap when loading finishes, after this method has returned.
            Glide.with(context)
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a load error the default icon is used, so a failed URL still ends
                            // with an avatar.
                            danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.kill_default_icon));
                            // Returning false leaves Glide's normal handling of the result in
                            // place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // The drawable is drawn into a bitmap first because getCircleBitmap is
                            // given a Bitmap.
                            danMuModel.avatar = ImageUtils.getCircleBitmap(drawableToBitamp(resource));
                            return false;
                        }
                    })
                    .into(px, px);
        }

        danMuModel.avatarStrokes = true;

        // The prefix before userName is five characters long, so the span runs from 5 to 5 +
        // userName.length(). Example: userName "Ann" colours characters 5 to 7, and the span end
        // is 8.
        String text = " 会员  " + userName + "  " + content;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_f0ff00)), 5, 5 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        danMuModel.text = ss;

        return danMuModel;
    }

    public static DanMuModel sendChat(final Context context, String imgUrl, String userName, String content, boolean isVip) {

        final DanMuModel danMuModel = getDanmuBase(context, R.color.white_text_color, R.drawable.danmu_chat, 11);
        int px = DimensionUtil.dpToPx(context, 36);
        danMuModel.avatarWidth = px;
        danMuModel.avatarHeight = px;

        if (TextUtils.isEmpty(imgUrl)) {
            danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.kill_default_icon));
        } else {
            Glide.with(context)
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.kill_default_icon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            danMuModel.avatar = ImageUtils.getCircleBitmap(drawableToBitamp(resource));
                            return false;
                        }
                    })
                    .into(px, px);
        }

        // Unlike the VIP entry, chat items draw the avatar stroke only for VIP users.
        danMuModel.avatarStrokes = isVip;

        MixTextBuilder mixTextBuilder = new MixTextBuilder();
        // VIP: name in yellow, then the VIP icon, a line break and the content in orange. Non-VIP:
        // name in the default colour, a line break and the content in green. Both give two lines.
        if (isVip) {
            mixTextBuilder.addText(userName + " ", ContextCompat.getColor(context, R.color.color_f0ff00));
            mixTextBuilder.addImg(context, R.drawable.vip_true_16);
            mixTextBuilder.addText("\n");
            mixTextBuilder.addText(content, ContextCompat.getColor(context, R.color.color_ff7e00));
        } else {
            mixTextBuilder.addText(userName);
            mixTextBuilder.addText("\n");
            mixTextBuilder.addText(content, ContextCompat.getColor(context, R.color.color_12bd9f));
        }
        danMuModel.text = mixTextBuilder.getBuilder();

        return danMuModel;
    }

    /**
     * Opaque drawables use RGB_565 at 2 bytes per pixel; any other opacity uses ARGB_8888 at 4
     * bytes to keep alpha. The bitmap takes the drawable's intrinsic width and height.
     */
    private static Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw so the drawable fills the whole bitmap from (0, 0) to
        // (w, h).
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static DanMuModel sendGift(final Context context, String imgUrl, String senderName, String receiverName, String giftName, String giftImgUrl, boolean isVip) {

        final DanMuModel danMuModel = getDanmuBase(context, R.color.white, R.drawable.danmu_gift, 12);
        int px = DimensionUtil.dpToPx(context, 36);
        danMuModel.avatarWidth = px;
        danMuModel.avatarHeight = px;

        if (TextUtils.isEmpty(imgUrl)) {
            danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.kill_default_icon));
        } else {
            Glide.with(context)
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.kill_default_icon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            danMuModel.avatar = ImageUtils.getCircleBitmap(drawableToBitamp(resource));
                            return false;
                        }
                    })
                    .into(px, px);
        }

        danMuModel.avatarStrokes = isVip;

        MixTextBuilder mixTextBuilder = new MixTextBuilder();
        // First line: sender in yellow plus the optional VIP icon. Second line: the line break,
        // the sending phrase, receiver in yellow, then the gift name in the base white.
        mixTextBuilder.addText(senderName + " ", ContextCompat.getColor(context, R.color.color_F1F404));
        if (isVip) {
            mixTextBuilder.addImg(context, R.drawable.vip_true_16);
        }
        mixTextBuilder.addText("\n送给");
        mixTextBuilder.addText(" " + receiverName + " ", ContextCompat.getColor(context, R.color.color_F1F404));
        mixTextBuilder.addText(giftName);
        danMuModel.text = mixTextBuilder.getBuilder();

        // The gift image is 10 dp larger than the 36 dp avatar, so 46 dp. The negative 8 dp margin
        // pulls it left, so it overlaps what comes before it.
        int giftPx = px + DimensionUtil.dpToPx(context, 10);
        danMuModel.giftBitmapWidth = giftPx;
        danMuModel.giftBitmapHeight = giftPx;
        danMuModel.giftMarginLeft = -DimensionUtil.dpToPx(context, 8);

        // Same fallback pattern as the avatar: an empty gift URL or a failed load uses the
        // circular default icon.
        if (TextUtils.isEmpty(giftImgUrl)) {
            danMuModel.giftBitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.kill_default_icon));
        } else {
            Glide.with(context)
                    .load(giftImgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            danMuModel.giftBitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.kill_default_icon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            danMuModel.giftBitmap = ImageUtils.getCircleBitmap(drawableToBitamp(resource));
                            return false;
                        }
                    })
                    .into(giftPx, giftPx);
        }
        return danMuModel;
    }

    /**
     * Always uses the local judge icon, so no image is loaded over the network. Status 1, 4 and 5
     * use green labels, and 2 and 3 use orange; any other status leaves the text empty.
     */
    public static DanMuModel kickPlayer(Context context, String operatorName, String bekickedName, int status) {
        DanMuModel danMuModel = getDanmuBase(context, R.color.white_text_color, R.drawable.danmu_enter, 12);
        int px = DimensionUtil.dpToPx(context, 24);
        danMuModel.avatarWidth = px;
        danMuModel.avatarHeight = px;

        danMuModel.avatar = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_header_judge));

        MixTextBuilder mixTextBuilder = new MixTextBuilder();
        if (status == 1 || status == 4 || status == 5) {

            // Status 5 gets a different role label; 1 and 4 share the default one.
            String role = "玩家";
            if (status == 5) {
                role = "房主";
            }
            mixTextBuilder.addText(role, ContextCompat.getColor(context, R.color.color_12bd9f));
            mixTextBuilder.addText(" " + operatorName + " ");
            // Status 4 adds the kick phrase as three separate segments around bekickedName, with
            // only the words coloured. Status 1 and 5 add it as one green segment with the name
            // inside.
            if (status == 4) {
                mixTextBuilder.addText("被", ContextCompat.getColor(context, R.color.color_12bd9f));
                mixTextBuilder.addText(" " + bekickedName + " ");
                mixTextBuilder.addText("踢出了房间", ContextCompat.getColor(context, R.color.color_12bd9f));
            } else {
                mixTextBuilder.addText("被" + bekickedName + "踢出了房间", ContextCompat.getColor(context, R.color.color_12bd9f));
            }
        } else if (status == 2 || status == 3) {
            mixTextBuilder.addText("玩家", ContextCompat.getColor(context, R.color.color_ff7e00));
            mixTextBuilder.addText(" " + operatorName + " ");
            mixTextBuilder.addText("被会员 ", ContextCompat.getColor(context, R.color.color_ff7e00));
            mixTextBuilder.addText(bekickedName, ContextCompat.getColor(context, R.color.color_f0ff00));
            // Status 2 includes the membership-privilege phrase before the final words; status 3
            // puts a single space there instead.
            String role = " 使用会员特权";
            if (status == 3) {
                role = " ";
            }
            mixTextBuilder.addText(role + "踢出了房间", ContextCompat.getColor(context, R.color.color_ff7e00));
        }
        danMuModel.text = mixTextBuilder.getBuilder();

        return danMuModel;
    }
}
