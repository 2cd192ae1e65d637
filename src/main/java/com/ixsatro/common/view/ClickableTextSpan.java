/*
 * Clickable span that, when tapped, passes its own text as a String to a listener and draws the
 * spanned text in the fixed colour RGB (255, 82, 21).
 */
package com.ixsatro.common.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableTextSpan extends ClickableSpan {

    private CharSequence text;
    private LinkClickListener listener;

    public ClickableTextSpan(CharSequence text,LinkClickListener listener){
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener!=null){
            listener.onLinkClick(text.toString());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and super is not called, so ClickableSpan's default link styling,
        // such as the underline, is not applied.
        ds.setColor(Color.rgb(0xff, 0x52, 0x15));
    }

    public interface LinkClickListener{
        void onLinkClick(String str);
    }
}
