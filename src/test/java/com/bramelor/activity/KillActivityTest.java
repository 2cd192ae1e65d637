/*
 * Builds the chat screen, hands it one message built by hand, runs the main thread's queued work,
 * then checks the list holds that message's text.
 */
package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.Msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The room chat screen lists a chat message (type 0) that comes in the room.
 */
@RunWith(WolfTestRunner.class)
public class KillActivityTest {

    @Test
    public void chatMessageIsListed() throws Exception {
        KillActivity room = Robolectric.buildActivity(KillActivity.class).setup().get();
        Extend extend = new Extend();
        extend.setMsg(new Msg(0));
        ExtendMsg msg = new ExtendMsg();
        msg.setExtend(extend);
        msg.setBody("who is the wolf?");
        room.setOnMessageReceived(msg);   // as XmppHandler hands on a message of the room
        // Runs tasks queued on the main looper, so any list update the screen posted from
        // setOnMessageReceived is applied before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) room.findViewById(R.id.recyclerview);
        // Exactly one row, so a dropped or duplicated message fails here.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("who is the wolf?", ((TextView) Wolf.item(list, 0).findViewById(R.id.tv_kill_chat)).getText().toString());
    }
}
