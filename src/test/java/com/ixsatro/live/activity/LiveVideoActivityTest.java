package com.ixsatro.live.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.ShadowPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The live room, entered with no more than the anchor id (as a push or a user card does), shows
 * the anchor of the live started on the stand-in server (stubs/servers.sh start) and plays its stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayer.class)
public class LiveVideoActivityTest {

    @Test
    public void roomShowsTheAnchorsLive() throws Exception {
        User anchor = LiveServer.newUser();
        int anchorId = LiveServer.startLive(anchor);
        LiveServer.newUser();

        LiveInfo byId = new LiveInfo();
        byId.setAnchor_id(anchorId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("live", byId);
        LiveVideoActivity room = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();

        LiveServer.waitFor(() -> {
            TextView nick = (TextView) room.findViewById(R.id.nickNameTv);
            return nick != null && nick.getText().length() > 0;
        });
        TextView nick = (TextView) room.findViewById(R.id.nickNameTv);
        // The card shortens nicks longer than 8 characters to their first and last 4.
        String shown = nick.getText().toString();
        assertTrue(shown, shown.equals(anchor.getNick()) || anchor.getNick().startsWith(shown.substring(0, 4))
                && anchor.getNick().endsWith(shown.substring(shown.length() - 4)));
        // and plays that live's stream
        assertTrue(String.valueOf(ShadowPlayer.lastUrl), ShadowPlayer.lastUrl != null && ShadowPlayer.lastUrl.contains(String.valueOf(anchorId)));
    }
}
