package com.ixsatro.auth.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixsatro.common.http.rs.AnchorInitialInfoResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Me tab → profile: the user types a signature, saves, and the stand-in server holds it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSignatureTest {

    @Test
    public void typedSignatureIsSaved() throws Exception {
        User user = LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        waitFor(() -> main.findViewById(R.id.rl_anchor_info) != null);
        assertTrue(((ViewGroup) main.findViewById(R.id.tv_anchor_name).getParent()).performClick()); // the header with his name
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class, next).setup().get();

        EditText signature = (EditText) edit.findViewById(R.id.et_signature);
        waitFor(() -> signature.length() > 0);
        signature.setText("plays every night");
        edit.findViewById(R.id.tv_header_right).performClick();
        waitFor(edit::isFinishing);

        AnchorInitialInfoResult saved = await(cb -> LiveServer.api().getAnchorInitialInfo(user.getUid(), cb));
        assertEquals("plays every night", saved.getAnchorInitialInfo().getUser_info().getSignature());
    }
}
