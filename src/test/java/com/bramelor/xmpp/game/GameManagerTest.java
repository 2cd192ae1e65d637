package com.bramelor.xmpp.game;

import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.config.Constants;
import com.bramelor.xmpp.extend.dss.DssXmppService;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.ixsatro.common.model.KillUser;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/** The game room layer of the werewolf app (the game server stand-in, stubs/game-server). */
@RunWith(WolfTestRunner.class)
public class GameManagerTest {

    /** The phone's connection is gone when its user enters a table room: the join fails and its callback is told. */
    @Test
    public void aJoinThatFailsIsToldToItsCallback() throws Exception {
        KillUser user = Wolf.signUp();
        DssXmppService phone = Wolf.otherPhone(Wolf.xmppInfo());
        Wolf.waitUntil(() -> phone.getGameManager() != null);
        phone.disconnect(false);
        Wolf.waitUntil(() -> !phone.isConnected());
        GameRoomInfo table = new GameRoomInfo();
        table.gameName = "8" + user.getUid();
        table.mucService = "game." + Constants.Domain;
        table.nickName = "" + user.getUid();
        table.user = new XmppUser(user, "1");
        AtomicBoolean told = new AtomicBoolean();
        phone.getGameManager().joinRoom(new AsyncCallback() {
            public void onError(Stanza stanza, XMPPException.ErrorCondition error) { told.set(true); }
            public void onSuccess(Stanza stanza) { }
            public void onTimeout() { told.set(true); }
        }, null, table, false);
        Wolf.waitUntil(told::get);
    }
}
