/*
 * Text view that renders an HTML string and turns each of its links into a span that calls one
 * shared listener, with link movement set up so taps on those spans are delivered.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ClickableTextView extends TextView{

    private OnClickListener linkClickListener;

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLinkMovement();
    }

    public ClickableTextView(Context context) {
        super(context);
        setupLinkMovement();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLinkMovement();
    }

    private void setupLinkMovement() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnClickListener listener) {
        this.linkClickListener = listener;
    }

    /**
     * Overloads setText for String arguments only; a call with a CharSequence goes to TextView's
     * own setText and skips this link conversion.
     */
    public void setText(String htmlStr) {
        Spanned htmlSpanned = Html.fromHtml(htmlStr);
        URLSpan[] urlSpans = htmlSpanned.getSpans(0, htmlSpanned.length(), URLSpan.class);
        if (urlSpans == null || urlSpans.length == 0) {
            super.setText(htmlSpanned);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                htmlSpanned);
        // Removes every span from the copy, HTML styling included, so only the link spans added
        // below remain; the link targets themselves are dropped.
        ssb.clearSpans();

        for (URLSpan span : urlSpans) {
            // Every link gets the same listener, which receives the view rather than the link, so
            // links cannot be told apart in the callback.
            ClickableSpan linkSpan = new LinkSpan();
            ssb.setSpan(linkSpan, htmlSpanned.getSpanStart(span),
                    htmlSpanned.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        super.setText(ssb);
    }

    private class LinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (linkClickListener != null) {
                linkClickListener.onClick(widget);
            }
        }
    }

}
