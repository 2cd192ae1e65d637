/*
 * Shows HTML text in which each link calls one shared listener instead of opening its URL.
 * setText(String) parses the HTML, drops the parsed spans and lays a LinkClickSpan over each
 * link's range. The LinkMovementMethod set in every constructor is what lets those spans receive
 * taps.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ClickableTextView extends TextView {

    private android.view.View.OnClickListener linkClickListener;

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

    public void setOnLinkClickListener(android.view.View.OnClickListener l) {
        this.linkClickListener = l;
    }

    /**
     * Only calls with a String argument reach this overload; CharSequence arguments go to
     * TextView's own setText unparsed. clearSpans removes all parsed styling, so text with links
     * loses bold or other HTML formatting while link-free text keeps it. Link offsets come from sp
     * because ssb no longer has spans.
     */
    public void setText(String text) {
        Spanned sp = Html.fromHtml(text);
        URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
        if (spans == null || spans.length == 0) {
            super.setText(sp);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(sp);
            ssb.clearSpans();
            for (URLSpan span : spans) {
                ssb.setSpan(new LinkClickSpan(), sp.getSpanStart(span), sp.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            super.setText(ssb);
        }
    }


    private class LinkClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The listener gets the widget, not the link's URL, so different links cannot be told
            // apart.
            if (linkClickListener != null)
                linkClickListener.onClick(widget);
        }
    }
}
