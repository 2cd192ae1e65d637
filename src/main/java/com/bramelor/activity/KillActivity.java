/*
 * Chat screen for the kill game room over XMPP. onCreate joins through the shared XmppHandler with
 * the app's login info and registers this activity as its callback, then builds a list view over
 * mChatList. Pressing the keyboard's send action posts a type-0 message, and incoming type-0
 * messages are appended to mChatList and redrawn; the other room events are accepted and ignored.
 * onDestroy ends the voice call and leaves the room.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.adapter.KillChatAdapter;
import com.bramelor.common.GameShowApp;
import com.bramelor.fashion.BaseFashionVideoActivity;
import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.XmppLoginInfo;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.interfaces.IXmppCallback;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class KillActivity extends BaseFashionVideoActivity
    implements IXmppCallback {

  private XmppHandler mXmppHandler;
  private XmppLoginInfo loginInfo;
  private RecyclerView recyclerView;
  public List<String> mChatList = new ArrayList<>();
  private KillChatAdapter killChatAdapter;
  private EditText inputEt;

  public static void active(Context context) {
    Intent intent = new Intent(context, KillActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_kill);
    xmppLogin();
    initView();
  }

  private void initView() {
    recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    killChatAdapter = new KillChatAdapter();
    // The adapter gets mChatList here; setOnMessageReceived later adds to mChatList and calls
    // notifyDataSetChanged to redraw.
    killChatAdapter.refreshData(mChatList);
    recyclerView.setAdapter(killChatAdapter);
    inputEt = (EditText) findViewById(R.id.et_input);
    inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The send action is reported as handled even for empty input, so the editor skips its
        // default action; every other action returns false.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          String inputTxt = inputEt.getText().toString();
          if (!StringUtils.isEmpty(inputTxt)) {
            // type 0: chat message
            send(inputTxt, new Msg(0));
          }
          handled = true;
        }
        return handled;
      }
    });
  }

  private void xmppLogin() {
    loginInfo = GameShowApp.getInstance().loginInfo;
    // Without login info the handler stays null, so send later does nothing.
    if (loginInfo != null) {
      mXmppHandler = XmppHandler.getInstance();
      mXmppHandler.setOnlive(this, loginInfo);
    }
  }

  @Override public void setOnYouJoined() {

  }

  @Override public void setOnoccupantcomes(Extend extend) {

  }

  @Override public void setOnoccupantleaved(String nickname) {

  }

  @Override public void setOnMessageReceived(ExtendMsg msg) {
    // Only chat messages (type 0) are shown; all other types are dropped here.
    if (msg.getExtend().getMsg().getType() == 0) {
      String body = msg.getBody();
      mChatList.add(body);
      killChatAdapter.notifyDataSetChanged();
    }
  }

  @Override public void setOnAffiliationChanged(Extend extend,
      Affiliation oldAffiliation, Affiliation newAffiliation) {

  }

  @Override public void setOnoccupantListComes(List<Extend> extendList) {

  }

  @Override public void setAffiliationList(List<XmppUser> xmppUserList) {

  }

  @Override public void setOnGrantFail() {

  }

  public void send(String body, Msg msg) {
    // If there is no handler, no connection or no login info, nothing is sent and the typed text
    // is kept.
    if (mXmppHandler != null && mXmppHandler.isConnected()
        && loginInfo != null) {
      // Sent as loginInfo's user; the input is cleared only after this call.
      mXmppHandler.sendMessage(body, loginInfo.getUser(), msg);
      inputEt.setText("");
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    this.ngnUtils.endVoiceCall();
    // mXmppHandler is null when onCreate found no login info, so leaving is skipped then.
    if (this.mXmppHandler != null) {
      this.mXmppHandler.leaveRoom();
    }
  }

}
