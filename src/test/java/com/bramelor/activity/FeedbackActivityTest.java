/*
 * Drives the path from the settings screen's feedback row, through FeedbackActivity, to the screen
 * that activity starts in turn, then fills in that screen's form and checks what it echoes back.
 */
package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings → 意见反馈 opens the feedback SDK's screen (declared in the werewolf app's manifest), where the user sends
 * a message; the screen keeps what was sent.
 */
@RunWith(WolfTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackOpensAndSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Wolf.signUp();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.user_feedback).performClick();
        // FeedbackActivity is built from the intent the settings click started; setting it up
        // starts the next screen, whose intent is read from the application's queue below.
        Robolectric.buildActivity(FeedbackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent sdk = shadowOf(app).getNextStartedActivity();
        assertNotNull("no feedback screen started", sdk);
        // resolveActivity answers null when no declared activity matches the intent.
        assertNotNull("no feedback screen in the manifest", app.getPackageManager().resolveActivity(sdk, 0));
        Activity feedback = Robolectric.buildActivity(Class.forName(sdk.getComponent().getClassName())
                .asSubclass(Activity.class), sdk).setup().get();
        // The form is found by position, not by id: the first child of the content frame, whose
        // children are the input, the send button and the sent-text view, in that order.
        ViewGroup form = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("the seer's button is too small");
        form.getChildAt(1).performClick();
        // The sent text comes back followed by a newline.
        assertEquals("the seer's button is too small\n", ((TextView) form.getChildAt(2)).getText().toString());
    }
}
