package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.XmppHandler;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.xmpp.XMPPConfigureInfo;
import com.bramelor.xmpp.db.AskFriendDbManager;
import com.bramelor.xmpp.extend.dss.MessgeReceiver;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.ixsatro.common.model.KillUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A finds B by nick and sends him a friend request (a nick no one has then lists no one); B, signed in on this phone
 * next, accepts it; B then chats with A, who is offline (a tap on the messages is fine); when A signs in on his other
 * phone (a second XMPP service of the app), the message comes. B's 更多 → 个人主页 then opens A's page.
 */
@RunWith(WolfTestRunner.class)
public class ChatActivityTest {

    @Test
    public void addFriendAndChat() throws Exception {
        KillUser b = Wolf.signUp();
        KillUser a = Wolf.signUp();
        XMPPConfigureInfo xmppOfA = Wolf.xmppInfo();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected());

        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        EditText search = (EditText) add.findViewById(R.id.etSearchStr);
        search.setText(b.getNick());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) add.findViewById(R.id.recyclerview);
        Wolf.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        Wolf.item(found, 0).findViewById(R.id.btn_friend_search_add).performClick();
        FriendSendActivity send = Robolectric.buildActivity(FriendSendActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        send.findViewById(R.id.iv_edit).performClick();
        Wolf.waitUntil(() -> AskFriendDbManager.getInstance(send).queryAskFriend(a.getUid() + "", b.getUid() + "") != null);
        search.setText("nobody" + a.getUid());   // a search that finds no one then lists no one
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wolf.waitUntil(() -> add.findViewById(R.id.fl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, found.getChildCount());

        GameShowApp.getInstance().setUser(b);   // B signs in on this phone: the request waits for him
        Robolectric.buildActivity(MainActivity.class).setup();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected() && Controller.getInstance().getUserGameInfo() != null);
        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        RecyclerView asks = (RecyclerView) requests.findViewById(R.id.recyclerview);
        Wolf.waitUntil(() -> {
            requests.onRefresh();
            return asks.getAdapter() != null && asks.getAdapter().getItemCount() == 1;
        });
        Wolf.item(asks, 0).findViewById(R.id.tv_zb_statu).performClick();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isFriend(a.getUid() + ""));

        List<String> received = new CopyOnWriteArrayList<>();   // on A's other phone: sender uid and text
        GameShowApp.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ExtendMsg msg = (ExtendMsg) intent.getSerializableExtra("EXTENDMSG");
                if (intent.getIntExtra("MSG_TYPE", 0) == MessgeReceiver.SINGLE_MESSAGE) {
                    received.add(msg.getExtend().getUser().getUid() + ":" + msg.getBody());
                }
            }
        }, new IntentFilter(MessgeReceiver.ACTION));
        Intent open = new Intent(GameShowApp.getInstance(), ChatActivity.class).putExtra("user", a);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        EditText input = (EditText) chat.findViewById(R.id.et_chat);
        input.setText("who is the wolf?");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Wolf.tap(chat.findViewById(R.id.recyclerview));   // a tap on the messages, with no field focused
        Wolf.otherPhone(xmppOfA);   // A was offline: the server kept the message for his next sign-in
        Wolf.waitUntil(() -> received.contains(b.getUid() + ":who is the wolf?"));

        chat.findViewById(R.id.iv_edit).performClick();   // 更多 → 个人主页: A's page
        chat.findViewById(R.id.tv_home).performClick();
        Intent home = shadowOf(chat).getNextStartedActivity();
        assertNotNull("个人主页 opened nothing", home);
        assertEquals(PlayerPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(a.getUid(), home.getIntExtra("uid", 0));
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class, home).setup().get();
        Wolf.waitUntil(() -> a.getNick().equals(((TextView) page.findViewById(R.id.tv_nick)).getText().toString()));
    }
}
