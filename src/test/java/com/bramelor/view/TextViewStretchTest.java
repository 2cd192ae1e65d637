package com.bramelor.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bramelor.R;
import com.bramelor.WolfTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The signature text with its expand toggle (the Me tab, a player's page). */
@RunWith(WolfTestRunner.class)
public class TextViewStretchTest {

    /** A screen sets a click listener on the view: a tap on its toggle reaches that listener. */
    @Test
    public void aTapReachesTheClickListenerSetOnTheView() {
        TextViewStretch signature = new TextViewStretch(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicBoolean clicked = new AtomicBoolean();
        signature.setOnClickListener(v -> clicked.set(true));
        signature.findViewById(R.id.show_more).performClick();
        assertTrue(clicked.get());
    }
}
