/*
 * Joins a game room over XMPP and a matching voice or video call over SIP, then loads the role
 * list. onCreate reads the call room from the intent extra "ngnRoom" and the current user from the
 * app, and both must be set before initXmpp and initSip use them. The static roomid and mediatype
 * are shared by every instance and pick the room name and the kind of call. A failed or timed-out
 * join closes the screen; once the call connects, audio and video start muted, and the call ends
 * in onDestroy.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bramelor.XmppHandler;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.RoleInfoResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.fashion.BaseFashionVideoActivity;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.GameManager;
import com.bramelor.xmpp.game.GameRoomInfo;
import com.bramelor.xmpp.interfaces.IGameReceiver;
import com.ixsatro.common.model.KillRoleInfo;
import com.ixsatro.common.model.KillUser;

import java.util.List;

import org.fenvavia.ngn.sip.NgnAVSession;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.game.GameModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public abstract class GameRoomActivity extends BaseFashionVideoActivity
      implements IGameReceiver {
   /**
    * Used as the XMPP game name; because it is static, a change applies to every later join.
    */
   public static String roomid = "50";
   // 1: voice call, 2: video call
   public static int mediatype = 1;

   private String ngnRoom;
   protected GameManager mGameManager;
   protected NgnAVSession mAvSession;
   protected KillUser loginUser;
   protected List<KillRoleInfo> mKillRoleInfos;

   public static void actives(Context context, String roomId) {
      Intent intent = new Intent(context, GameRoomActivity.class);
      context.startActivity(intent);
   }

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ngnRoom = getIntent().getStringExtra("ngnRoom");
      // Must run before initXmpp, which reads the user's uid for the nickname and wraps the user
      // in an XmppUser.
      loginUser = GameShowApp.getInstance().getKillUser();
      initXmpp();
      initSip();
      getRoleBuyData();
   }

   private void initSip() {
      // Only 1 and 2 place a call; any other mediatype leaves the activity without a SIP session.
      switch (mediatype) {
         case 1: {
            ngnUtils.voiceCall(ngnUtils.uidToSip(ngnRoom));
            break;
         }
         case 2: {
            ngnUtils.videoCall(ngnUtils.uidToSip(ngnRoom));
            break;
         }
         default: {

         }
      }
   }

   private void initXmpp() {
      GameRoomInfo gameRoomInfo = new GameRoomInfo();
      gameRoomInfo.gameName = roomid + "";
      gameRoomInfo.mucService = "muc.example";
      gameRoomInfo.nickName = loginUser.getUid() + "";
      gameRoomInfo.user = new XmppUser(loginUser, null);
      // GameModule.TYPE is a static string set before joining, so mediatype 2 becomes "2" for this
      // join and for later ones.
      GameModule.TYPE = mediatype + "";
      mGameManager =
            XmppHandler.getInstance().JoinGameRoom(mAsyncCallback, this,
                  gameRoomInfo, false);
   }

   private AsyncCallback mAsyncCallback = new AsyncCallback() {
      @Override public void onError(Stanza stanza,
            XMPPException.ErrorCondition errorCondition)
            throws JaxmppException {
         // These two error codes show a toast and close the screen. Other errors close the screen.
         if (10001 == errorCondition.getErrorCode()) {
            ToastUtil.showToast(mContext, "房间已满", Toast.LENGTH_SHORT);
            finish();
         } else if (11000 == errorCondition.getErrorCode()) {
            ToastUtil.showToast(mContext, "服务器维护中", Toast.LENGTH_SHORT);
            finish();
         } else {
            finish();
         }
      }

      @Override public void onSuccess(Stanza stanza) throws JaxmppException {

      }

      // A timeout is treated like an error: the screen closes, here without a message.
      @Override public void onTimeout() throws JaxmppException {
         finish();
      }
   };

   protected void setMute(boolean mute) {
      ngnUtils.setMute(mute);
      ngnUtils.setVideoMute(mute);
   }

   @Override protected void onDestroy() {
      super.onDestroy();
      ngnUtils.endVideoCall();
   }

   /**
    * mKillRoleInfos stays as it was (null at first) unless the response reports success.
    */
   private void getRoleBuyData() {
      mRequest.getRoleList(new ResultCallback<RoleInfoResultList>() {
         @Override public void onCallback(RoleInfoResultList callbackData) {
            if (callbackData.isSuccess()) {
               mKillRoleInfos = callbackData.getResult_data().getRole_list();
            }
         }
      });
   }

   /**
    * Every new session starts with both audio and video muted through setMute(true).
    */
   @Override public void inCall(NgnAVSession session) {
      super.inCall(session);
      mAvSession = session;
      setMute(true);
   }
}
