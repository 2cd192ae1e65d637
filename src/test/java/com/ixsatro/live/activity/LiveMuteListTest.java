package com.ixsatro.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;

/**
 * The anchor in his own live room (stand-in servers, stubs/servers.sh start): his 禁言名单 (the room's
 * outcasts) from the admin button, empty at first, then with the viewer he muted from the viewer's chat line.
 * Muted, the viewer stays in the room: he hears the anchor, the room doesn't hear him; the card offers
 * 解除禁言, and once set free his next line shows, without entering again. Muted again, he is set free from the
 * full-screen player's list (取消禁言).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMuteListTest {
    @Test
    public void anchorSeesTheViewerHeMutedInTheMuteList() throws Exception {
        User viewer = LiveServer.newUser();
        User anchor = LiveServer.newUser();
        int anchorId = LiveServer.startLive(anchor);
        LiveServer.xmppLogin(anchor);
        LiveInfo byId = new LiveInfo();
        byId.setAnchor_id(anchorId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("live", byId);
        ActivityController<LiveVideoActivity> controller = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        LiveVideoActivity room = controller.get();
        View adminButton = room.findViewById(R.id.btn_room_admin);
        LiveServer.waitFor(() -> adminButton.getVisibility() == View.VISIBLE); // the owner's button

        Dialog list = openMuteList(adminButton);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
        list.dismiss();

        DsMessageApi viewerPhone = LiveServer.otherPhone(viewer);
        String roomId = "live-chat-" + anchorId;
        List<String> heard = new CopyOnWriteArrayList<>(); // the lines the viewer gets
        AtomicBoolean greeted = new AtomicBoolean();
        viewerPhone.registerListener(roomId, new DsXmppServiceImpl.RoomCallback() {
            public void onRoomOccupantsReceived(List<Occupant> occupants) {
            }

            public void refreshRoomAffiStatus(Affiliation affiliation) {
                if (!greeted.getAndSet(true)) { // on entering, not on his later affiliations
                    viewerPhone.sendChatMessage(roomId, 0, "hi anchor");
                }
            }

            public void refreshRoomMsg(DsMessageInfo message) {
                heard.add(String.valueOf(message.getExtend().getMsg().getContext()));
            }
        });
        viewerPhone.enterRoom(roomId);
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        LiveServer.waitFor(() -> lineOf(chat, "hi anchor") != null);
        TextView line = lineOf(chat, "hi anchor");
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line); // the viewer's card
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gag).performClick(); // 禁言, sent before the list's query

        list = openMuteList(adminButton);
        ListView muted = (ListView) list.findViewById(R.id.lv_manager);
        assertEquals(1, muted.getAdapter().getCount());
        TextView name = (TextView) muted.getAdapter().getView(0, null, muted).findViewById(R.id.tv_user_name);
        assertEquals(viewer.getNick(), name.getText().toString());
        list.dismiss();

        say(room, "quiet please"); // sent after the mute, so the viewer is muted when he hears it
        LiveServer.waitFor(() -> heard.contains("quiet please"));
        assertTrue(heard.contains("quiet please"));
        viewerPhone.sendChatMessage(roomId, 0, "let me speak");
        Thread.sleep(1000); // his line reaches the room (and is refused) before the anchor sets him free
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        TextView gag = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gag);
        assertEquals("解除禁言", gag.getText().toString());
        gag.performClick();
        say(room, "go on");
        LiveServer.waitFor(() -> heard.contains("go on"));
        viewerPhone.sendChatMessage(roomId, 0, "thanks");
        LiveServer.waitFor(() -> lineOf(chat, "thanks") != null);
        assertNotNull(lineOf(chat, "thanks"));
        assertNull(lineOf(chat, "let me speak")); // sent before "thanks", while he was muted

        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gag).performClick(); // 禁言 again
        room.findViewById(R.id.max).performClick(); // full screen: the system turns the phone
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        adminButton.performClick();
        Dialog side = ShadowDialog.getLatestDialog(); // the list at the player's right
        ListView rows = (ListView) side.findViewById(R.id.lv_hor_manager);
        LiveServer.waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getWidth() > 0);
        Button free = (Button) rows.getChildAt(0).findViewById(R.id.btn_orange);
        assertEquals("取消禁言", free.getText().toString());
        assertTrue(free.isShown() && free.getWidth() > 0 && free.getHeight() > 0);
        free.performClick();
        assertEquals(View.VISIBLE, side.findViewById(R.id.tv_hor_no_data).getVisibility());
        say(room, "welcome back"); // sent after the unmute: once he hears it, he is free
        LiveServer.waitFor(() -> heard.contains("welcome back"));
        viewerPhone.sendChatMessage(roomId, 0, "free again");
        LiveServer.waitFor(() -> lineOf(chat, "free again") != null);
        assertNotNull(lineOf(chat, "free again"));
        viewerPhone.logout();
    }

    private static void say(LiveVideoActivity room, String text) {
        ((TextView) room.findViewById(R.id.et_chat)).setText(text);
        room.findViewById(R.id.btn_chat_send).performClick();
    }

    private static Dialog openMuteList(View adminButton) throws Exception {
        adminButton.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        LiveServer.waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
        return list;
    }

    private static TextView lineOf(ListView chat, String text) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            TextView line = (TextView) chat.getAdapter().getView(i, null, chat).findViewById(R.id.tv_content);
            if (line.getText().toString().contains(text)) {
                return line;
            }
        }
        return null;
    }
}
