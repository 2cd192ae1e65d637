/*
 * Wraps the XMPP service DsXmppServiceImpl, reached through a local binder. start starts and binds
 * the service, and onServiceConnected keeps the service and runs requests queued until then.
 * sendMessage, sendExtension and closeSession queue themselves while unbound, and the queue
 * replays them in FIFO order. The other calls do nothing when unbound and return false,
 * Affiliation.none or similar defaults. login builds an XmppConfig from the user's XMPP account,
 * hands over the user's extension data, then connects, in that order whether bound or queued.
 */
package com.ixsatro.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.DeviceInfo;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.lib.XmppService;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRanking;
import com.ixsatro.common.model.UserTimerProp;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.message.callback.ChatFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class DsMessageApi implements ServiceConnection {

    private final static String TAG = DsMessageApi.class.getSimpleName();

    /**
     * One shared instance; stop clears it, so the next getInstance builds a new one.
     */
    private static DsMessageApi instance = null;
    private final Context context;
    /**
     * The same intent is used to start, bind, unbind and stop the service.
     */
    private final Intent serviceIntent;

    private DsXmppServiceImpl xmppService;
    /**
     * Holds calls made before binding, in FIFO order, until onServiceConnected drains them.
     */
    private LinkedBlockingQueue<Runnable> pendingRequests = new LinkedBlockingQueue<>();


    public DsMessageApi(Context context) {
        this.context = context;
        serviceIntent = new Intent(context, DsXmppServiceImpl.class);
        // Sets the library's static debug flag each time an instance is constructed.
        XmppService.DEBUG_ENABLED = true;
    }

    public static DsMessageApi getInstance(Context context) {
        // The context of the first caller is kept for the instance's whole life; later contexts
        // are ignored until stop clears the instance.
        if (instance == null) {
            synchronized (DsMessageApi.class) {
                instance = new DsMessageApi(context);
            }
        }
        return instance;
    }

    public void start() {
        // Started as well as bound, so under Android rules the service outlives this binding until
        // stopService is called.
        context.startService(serviceIntent);
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        XmppLog.log(TAG, "inited.");
    }


    public void stop() {
        context.unbindService(this);
        context.stopService(serviceIntent);
        instance = null;
    }

    /**
     * on xmpp service connected.
     *
     * @param name
     * @param iBinder
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        XmppLog.log(TAG, "onServiceConnected ->" + iBinder);
        // The cast works only for the in-process DsXmppServiceImpl.LocalBinder.
        xmppService = ((DsXmppServiceImpl.LocalBinder) iBinder).getService();
        XmppLog.initLog("/sdcard/dashen/log", "log");
        // Each queued runnable calls back into a method that now finds the service bound and runs
        // at once instead of queueing again.
        while (!pendingRequests.isEmpty()) {
            XmppLog.log(TAG, "exec mPendingRequest.");
            Runnable r = pendingRequests.poll();
            if (r != null) {
                r.run();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect the queueing methods queue again, and the rest do nothing.
        xmppService = null;
    }

    public boolean isServiceBound() {
        if (xmppService == null) {
            XmppLog.log(TAG, "mXmppService is null.");
            return false;
        }
        return true;
    }

    public void sendMessage(final XmppConfig config) {
        if (isServiceBound()) {
            // Without a security config, one is added holding the app version and the type
            // "Android".
            if (config.getSecurityConfig() == null) {
                DeviceInfo info = new DeviceInfo();
                info.setVersion(DensityUtils.getVersion(context));
                info.setType("Android");
                config.setSecurityConfig(info);
            }
            xmppService.setConfig(config);
        } else {
            // The runnable keeps this config and calls sendMessage again once the service is
            // bound.
            pendingRequests.add(new Runnable() {
                @Override
                public void run() {
                    sendMessage(config);
                }
            });
        }
    }

    /**
     * What the app's login path calls once the user is logged in: hands the service the XMPP account of
     * the login result (user.getXmpp()) and the user's data for extend elements, then connects.
     */
    public void login(User user) {
        XMPPConfigureInfo xmpp = user.getXmpp();
        // Without XMPP info nothing is sent or queued, and no connect happens.
        if (xmpp == null) {
            XmppLog.warn(TAG, "login: the user has no xmpp info.");
            return;
        }
        XmppConfig config = new XmppConfig();
        config.setHost(xmpp.getXmpp_server());
        config.setPort(xmpp.getXmpp_port());
        config.setDomain(xmpp.getXmpp_domain());
        config.setRoomDomain(xmpp.getXmpp_room_domain());
        config.setUsername(xmpp.getXmpp_username());
        config.setPassword(xmpp.getXmpp_password());
        config.setNick(xmpp.getXmpp_nick());
        config.setResource(xmpp.getXmpp_c_key());
        config.setServiceAddress(xmpp.getXmpp_s_key());
        // When unbound, these three calls queue in this order and replay in the same order, so the
        // config and the user data are set before connect.
        sendMessage(config);
        sendExtension(buildUserInfo(user));
        closeSession();
    }

    /**
     * The user's data for extend elements, which every room reads from a sender (ChatListAdapter,
     * the entry notice of DsXmppServiceImpl): his profile and, in extras, his dan level (dwlv),
     * rankings, sign-in flag and timed props.
     */
    public static UserInfo buildUserInfo(User user) {
        // Uid and sex are stored as decimal strings.
        UserInfo info = new UserInfo();
        info.setLevel(user.getUser_level());
        info.setUid("" + user.getUid());
        info.setUsername(user.getUsername());
        info.setNick(user.getNick());
        info.setHeadimg(user.getHead_image_url());
        info.setSex("" + user.getSex());
        HashMap<String, String> extras = info.getExtras();
        // Creates the extras map when the UserInfo has none, so the puts below always have a
        // target.
        if (extras == null) {
            extras = new HashMap<String, String>();
            info.setExtras(extras);
        }
        DanInfo danInfo = user.getDan_info();
        if (danInfo == null)
            extras.put("dwlv", "0");
        else {
            // When dan_show parses to 0, the level is stored negated: for example, level "5" gives
            // "-5". Otherwise the level string is stored as it is, and a missing dan info gives
            // "0".
            int dan_show = FormatUtil.stringToInt(danInfo
                    .getDan_show());
            extras.put(
                    "dwlv",
                    dan_show == 0 ? ""
                            + -FormatUtil
                            .stringToInt(danInfo
                                    .getDan_level())
                            : danInfo.getDan_level());
        }

        UserRanking userRanking = user
                .getRanking();
        // Missing ranking data is stored as "0" for both ranks.
        if (userRanking != null) {
            extras.put("liverank",
                    "" + userRanking.getLive_ranking());
            extras.put("richrank",
                    "" + userRanking.getRich_ranking());
        } else {
            extras.put("liverank", "0");
            extras.put("richrank", "0");
        }
        extras.put("sign_flag", ""
                + user.getCheckin_flag_display());

        addTimerPropInfo(user, extras);
        return info;
    }

    private static void addTimerPropInfo(User user, HashMap<String, String> extras) {
        // Prop id 2 stores color_name, and 4 stores enter_privilege "1". Id 5 stores id_card only
        // while current_time < prop_timeout, so 100 < 200 stores the mark image URL. Other ids are
        // skipped, a later prop with the same id overwrites an earlier one, and Integer.valueOf
        // and Long.valueOf throw NumberFormatException on non-numeric strings.
        List<UserTimerProp> props = user.getTimer_prop();
        if (props != null && props.size() > 0) {
            for (int i = 0; i < props.size(); i++) {
                UserTimerProp prop = props.get(i);
                int propId = Integer.valueOf(prop.getProp_id());
                switch (propId) {
                    case 2:
                        extras.put("color_name", prop.getColor());
                        break;
                    case 5:
                        long currentTime = Long.valueOf(prop
                                .getCurrent_time());
                        long timeout = Long.valueOf(prop
                                .getProp_timeout());
                        if (currentTime < timeout)
                            extras.put("id_card",
                                    prop.getMark_image_url());
                        break;
                    case 4:
                        extras.put("enter_privilege", "1");
                        break;
                }
            }
        }
    }

    public void sendExtension(final UserInfo info) {
        if (isServiceBound()) {
            xmppService.applyOptions(info);
        } else {
            pendingRequests.add(new Runnable() {
                @Override
                public void run() {
                    sendExtension(info);
                }
            });
        }
    }

    /**
     * Not queued, so acks sent while unbound are dropped.
     */
    public void sendAck(int[] ids) {
        if (isServiceBound()) {
            xmppService.sendAck(ids);
        }
    }

    public void closeSession() {
        if (isServiceBound()) {
            xmppService.connect();
        } else {
            pendingRequests.add(new Runnable() {
                @Override
                public void run() {
                    // The replayed runnable calls connect directly instead of going back through
                    // closeSession.
                    xmppService.connect();
                }
            });
        }
    }

    /**
     * 进入房间
     */
    public void enterRoom(String roomId) {
        // Not queued, so a room entered before binding is not joined.
        if (isServiceBound()) {
            XmppLog.log(TAG, "enterRoom " + roomId);
            xmppService.joinRoom(roomId);
        }
    }

    /**
     * 离开房间
     */
    public void leaveRoom(String user) {
        if (isServiceBound()) {
            xmppService.leaveRoom(user);
        }
    }

    /**
     * 注册监听器
     *
     * @param roomId
     */
    public void registerListener(String roomId, DsXmppServiceImpl.RoomCallback callback) {
        if (isServiceBound()) {
            xmppService.addRoomListener(roomId, callback);
        }
    }

    /**
     * 注销监听器
     *
     * @param roomId
     */
    public void unregisterListener(String roomId, DsXmppServiceImpl.RoomCallback callback) {
        if (isServiceBound()) {
            xmppService.removeRoomListener(roomId, callback);
        }
    }

    public Affiliation getAffiliation(String roomId, String user) {
        if (isServiceBound()) {
            return xmppService.getAffiliation(roomId, user);
        } else {
            // Unbound callers get Affiliation.none, the same value as having no affiliation.
            return Affiliation.none;
        }
    }

    public void sendChatMessage(String to, int type, String message) {
        if (isServiceBound()) {
            // Passes the target in the position sendMessageExtension uses for roomId, with no
            // extension.
            xmppService.sendMessage(null, to, message, type, null);
        }
    }

    public void sendMessageExtension(String roomId, MsgInfo info) {
        if (isServiceBound()) {
            String body = info.getContext();
            // Any non-zero type sends a fixed body text in place of the info's context, and the
            // MsgInfo still goes along as the extension; type 0 sends the context.
            if (info.getType() != 0) {
                body = "大神互动";
            }
            xmppService.sendMessage(null, roomId, body, info.getType(), info);
        }
    }

    public void sendTypedMessage(String to, MsgInfo info) {
        if (isServiceBound()) {
            String body = info.getContext();
             if (info.getType() != 0) {
                 body = "大神互动";
             }
            xmppService.sendMessage(to, null, body, info.getType(), info);
        }else {
            // The only send method that tells the user about an unbound service.
            ToastUtil.showShortToast(context,"发送失败");
        }
    }

    public void grantAffiliation(String roomId, String to, ExtendInfo extInfo, Affiliation affiliation) {
        if (isServiceBound()) {
            JID toJid = xmppService.buildJid(to);
            // For to "u1" and Affiliation.member, the reason text is "grant u1 to member".
            xmppService.setAffiliation(roomId, null, toJid, affiliation, extInfo, "grant " + to + " to " + affiliation.name());
        }
    }

    public void setAffiliation(String user, Affiliation affiliation, DsXmppServiceImpl.RoomCallback callback) {
        if (isServiceBound()) {
            xmppService.loadAffiliationList(user, affiliation, callback);
        }
    }


    public boolean isContactOnline(String user) {
        boolean isOnline = false;
        if (isServiceBound()) {
            JID jid = xmppService.buildJid(user);
            // Returns the service's isFriend result for the bare JID; false when unbound.
            isOnline = xmppService.isFriend(jid.getBareJid());
        }
        return isOnline;
    }

    public boolean isBlocked(String user) {
        boolean isBlocked = false;
        if (isServiceBound()) {
            JID jid = xmppService.buildJid(user);
            if (jid != null) {
                // Returns the service's isOnline result for the bare JID; false when unbound or
                // when the JID cannot be built.
                isBlocked = xmppService.isOnline(jid.getBareJid());
            }
        }
        return isBlocked;
    }

    public boolean removeContact(String user) {
        boolean isRemoved = false;
        // This method and the ones after it test the field directly. true means only that the
        // service call was made, not that the server accepted it, and nothing is queued while
        // unbound.
        if (xmppService != null) {
            JID jid = xmppService.buildJid(user);
            if (jid != null) {
                xmppService.removeSubscription(jid);
                isRemoved = true;
            }

        }
        return isRemoved;
    }

    public boolean clearHistory(String user) {
        boolean isRemoved = false;
        if (xmppService != null) {
            // Calls onRoomUpdated on the service for this user.
            xmppService.onRoomUpdated(user);
            isRemoved = true;
        }
        return isRemoved;
    }

    public boolean resetChat(String user) {
        boolean isRemoved = false;
        if (xmppService != null) {
            xmppService.onRoomRemoved(user);
            isRemoved = true;
        }
        return isRemoved;
    }

    public boolean setNickname(String user, String nickname) {
        boolean isRemoved = false;
        if (xmppService != null) {
            JID jid = xmppService.buildJid(user);
            // Calls requestSubscription with the nickname and reports true once the call is made.
            xmppService.requestSubscription(jid, nickname);
            isRemoved = true;
        }
        return isRemoved;
    }

    public boolean subscribeTo(String user) {
        boolean isRemoved = false;
        if (xmppService != null) {
            JID jid = xmppService.buildJid(user);
            xmppService.acceptSubscription(jid);
            isRemoved = true;
        }
        return isRemoved;
    }

    public boolean unsubscribe(String user) {
        boolean isRemoved = false;
        if (xmppService != null) {
            JID jid = xmppService.buildJid(user);
            xmppService.denySubscription(jid);
            isRemoved = true;
        }
        return isRemoved;
    }

    public void logout() {

        if (xmppService != null) {
            // Asks the service to stop, but neither unbinds nor clears the instance; stop does
            // that.
            xmppService.requestStop();
        }
    }

    public void setMessageListener(ChatFormatter formatter) {
        if (xmppService != null) {
            // Dropped when unbound, so it must be called again after binding for the notifier to
            // take effect.
            xmppService.setChatNotifier(formatter);
        }        
    }
}
