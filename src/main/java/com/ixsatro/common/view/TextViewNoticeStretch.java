package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The notice of an anchor's page: a TextViewStretch (collapsed to a few lines, tap to expand).
 */
public class TextViewNoticeStretch extends TextViewStretch {

    public TextViewNoticeStretch(Context context) {
        super(context);
    }

    public TextViewNoticeStretch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewNoticeStretch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
