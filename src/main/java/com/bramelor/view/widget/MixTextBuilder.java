/*
 * Builds one styled CharSequence step by step on a single SpannableStringBuilder, and each add
 * call returns this so calls can be chained. Every add call attaches a span that covers only the
 * text it just appended. An image is inserted as one object replacement character that carries an
 * image span. build, getBuilder and toString all expose that same builder, so a later add or clear
 * still changes a result that was already handed out.
 */
package com.bramelor.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public class MixTextBuilder {

    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public MixTextBuilder() {
    }

    public MixTextBuilder clear() {
        mBuilder.clear();
        return this;
    }

    private int mPosition;

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public MixTextBuilder addText(String text) {
        mBuilder.append(text);
        return this;
    }

    /**
     * EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text appended later; for example,
     * appending "ab" after "xyz" colors only indices 3 to 5.
     */
    public MixTextBuilder addText(String text, int color) {
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * @param imageId    图片id
     */
    public MixTextBuilder addImg(Context context,int imageId) {
        int start = mBuilder.length();

        mBuilder.append("\uFFFC");
        mBuilder.setSpan(new MyImageSpan(context,imageId), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Drawable drawable) {
        return addImg(drawable,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
    }

    /**
     * The bounds are set before the span is created because MyImageSpan takes both its width and
     * its vertical placement from them.
     */
    public MixTextBuilder addImg(Drawable drawable,int width,int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        int start = mBuilder.length();

        mBuilder.append("\uFFFC");
        mBuilder.setSpan(new MyImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }


    /**
     * 添加图片，alignment 为 ALIGN_BOTTOM 时使用普通 ImageSpan
     */
    public MixTextBuilder addImg(Drawable drawable,int alignment, int width, int height) {

        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        int start = mBuilder.length();

        mBuilder.append("\uFFFC");
        //imageSpan居中显示
        if (alignment == ImageSpan.ALIGN_BOTTOM) {
            mBuilder.setSpan(new ImageSpan(drawable,alignment), start, mBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            mBuilder.setSpan(new MyImageSpan(drawable,alignment), start, mBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return this;
    }

    /**
     * Unlike the other spans, this one starts at 0 and is INCLUSIVE_INCLUSIVE, so text appended
     * after addBg also falls inside the background.
     */
    public MixTextBuilder addBg(int bgColor){
        //为文字添加背景 颜色表示，此方法只能为整个文本添加背景
        mBuilder.setSpan(new BackgroundColorSpan(bgColor),0,mBuilder.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return this;
    }


    public Spanned build() {
        return mBuilder;
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }

    public SpannableStringBuilder getBuilder() {
        return mBuilder;
    }
}
