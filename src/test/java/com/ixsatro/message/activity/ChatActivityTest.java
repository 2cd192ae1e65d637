package com.ixsatro.message.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.message.callback.ChatFormatter;
import com.ixsatro.message.fragment.MessageFragment;
import com.ixsatro.message.model.Chat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two users chat over XMPP (stand-in Prosody, stubs/servers.sh start): another user's message shows in
 * this device's message tab with the unread badge, opens in the chat, and the answer typed there reaches
 * the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoUsersChatBothWays() throws Exception {
        User alice = LiveServer.newUser();
        User bob = LiveServer.newUser(); // this device's logged-in user; the app's own message service logs him in
        LiveServer.xmppLogin(bob);
        DsMessageApi aliceApi = LiveServer.otherPhone(alice);
        final List<Chat> aliceGot = new ArrayList<>();
        aliceApi.setMessageListener(new ChatFormatter() {
            @Override
            public String formatChat(Chat chat) {
                aliceGot.add(chat);
                return "";
            }
        });

        // bob's message tab lists alice's message, with the unread badge on the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        tabBar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MsgInfo info = new MsgInfo(0);
        info.setContext("hello bob");
        aliceApi.sendTypedMessage(String.valueOf(bob.getUid()), info);
        RecyclerView chats = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                chats = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        RecyclerView list = chats;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView badge = (TextView) tabBar.getChildAt(4).findViewById(R.id.main_tab_badge);
        assertEquals("1", badge.getText().toString());
        chats.measure(0, 0);
        chats.layout(0, 0, 1000, 1000);
        assertEquals("hello bob", ((TextView) chats.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // tapping it opens the chat, which shows the message; bob's answer reaches alice
        chats.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        EditText input = (EditText) chat.findViewById(R.id.et_chat);
        input.setText("hi alice");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> !aliceGot.isEmpty());
        assertEquals("hi alice", aliceGot.get(0).content);
        assertEquals(String.valueOf(bob.getUid()), aliceGot.get(0).fromUid);
        aliceApi.logout();
    }
}
