/*
 * Receives the broadcasts sent by DssXmppService and routes each one, by its MSG_TYPE extra, to
 * one of five abstract callbacks that a concrete subclass implements. The action string ends in a
 * random UUID made when the class is initialised, so it differs on each process start, and both
 * the sender and the registration must take it from this constant.
 */
package com.bramelor.xmpp.extend.dss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;

import java.util.UUID;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public abstract class MessgeReceiver extends BroadcastReceiver {
    /**
     * Type codes carried in MSG_TYPE; any other value, including the default 0 when the extra is
     * missing, falls through the switch and is ignored.
     */
    public static final int JOIN_ROOM = 1000;
    public static final int USER_COME = 2000;
    public static final int USER_LEFT = 3000;
    public static final int MESSAGE_RECEIVE = 6000;
    public static final int FRIEND_NEW = 7000;
    public static final int SINGLE_MESSAGE = 11111;
    public static final int IDENTITY_CHANGE = 4000;
    public static final String ACTION = "com.dm.xmpplib.MessgeReceiver." + UUID.randomUUID().toString();

    protected abstract void onAffiliationChanged(Extend extend, Affiliation oldAffiliation, Affiliation newAffiliation);

    protected abstract void onUserReceived(int msgType, Extend extend);

    protected abstract void onOccupantLeave(int msgType, String string);

    protected abstract void onExtendMsgReceived(int msgType, ExtendMsg msg);

    protected abstract void onFriendNew(int friendNew);

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("MSG_TYPE", 0);
        switch (type) {
            // JOIN_ROOM and USER_COME share the EXTEND path; when no EXTEND extra is present the
            // callback receives null.
            case JOIN_ROOM:
            case USER_COME:
                Extend extend = (Extend) intent.getSerializableExtra("EXTEND");
                onUserReceived(type, extend);
                break;
            case IDENTITY_CHANGE:
                // Both affiliations are read back by key name and passed on in old, new order.
                Affiliation newAffiliation = (Affiliation) intent.getSerializableExtra("NEWAFFILIATION");
                Affiliation oldAffiliation = (Affiliation) intent.getSerializableExtra("OLDAFFILIATION");
                Extend changedUser = (Extend) intent.getSerializableExtra("EXTEND");
                onAffiliationChanged(changedUser,oldAffiliation,newAffiliation);
                break;
            case USER_LEFT:
                String uid=intent.getStringExtra("UID");
                onOccupantLeave(type,uid);
                break;
            case MESSAGE_RECEIVE:
                ExtendMsg extendMsg = (ExtendMsg) intent.getSerializableExtra("EXTENDMSG");
                onExtendMsgReceived(type,extendMsg);
                break;
            case FRIEND_NEW:
                // Only the type code is passed on, because this broadcast carries no payload.
                onFriendNew(type);
                break;
            // Direct chat messages use the same callback as MESSAGE_RECEIVE; the msgType argument
            // tells them apart.
            case SINGLE_MESSAGE:
                ExtendMsg singleMsg= (ExtendMsg) intent.getSerializableExtra("EXTENDMSG");
                onExtendMsgReceived(type,singleMsg);
                break;
        }
    }
}
