/*
 * Shows a one-to-one chat with the user passed in the launching Intent, keeping the message list,
 * the local databases and the XMPP connection in step. onCreate reads the remote and logged-in
 * users, inflates the layout, then runs initView before initDate, because initDate attaches the
 * adapter to the RecyclerView that initView looks up. initDate loads stored messages and registers
 * this activity with XmppHandler, so incoming messages for the remote uid arrive in
 * setOnChatReceived. send pushes a message over XMPP and records it both as a Chat row and as a
 * ChatHistory conversation summary. onDestroy unregisters the receiver.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.adapter.ChatAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.fashion.ChatMoreHolder;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.model.SipConfig;
import com.bramelor.model.VideoChatInfo;
import com.bramelor.utils.KeybordUtils;
import com.bramelor.utils.SpUtils;
import com.bramelor.utils.StringUtils;
import com.bramelor.view.HideKeyboardLayout;
import com.bramelor.xmpp.db.ChatDBManager;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.interfaces.IXmppChatReceiver;
import com.bramelor.xmpp.model.Chat;
import com.bramelor.xmpp.model.ChatHistory;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own layout-change listener, item-click listener for the adapter, and XMPP chat
 * receiver, so all three callbacks share mChatList and adapter.
 */
public class ChatActivity extends BaseActivity implements View.OnLayoutChangeListener, MyOnItemClickListener, IXmppChatReceiver {
    private RecyclerView recyclerView;
    private LinearLayoutManager mManager;
    private KillUser remoteUser;
    private KillUser loginUser;
    /**
     * Replaced in initDate by the database query result, and that same list object is handed to
     * the adapter, so appending to it and refreshing shows new messages.
     */
    private List<Chat> mChatList = new ArrayList<>();

    private ChatAdapter adapter;
    private ChatDBManager dbManager;
    private ImageView editIv;
    private HideKeyboardLayout hideKeyboardLayout;
    private EditText chatEt;
    private String mImageUrl;
    private SipConfig mSigConfig;
    private View moreFl;
    private boolean isScroll;
    private boolean isShow;
    private VideoChatInfo info;
    private XmppUser xmppUser;
    private XmppHandler mXmppHandler;
    private ChatHistoryDBManager historyDbManager;

    /**
     * The user travels as a Serializable extra under the key "user", which onCreate reads back
     * with the same key.
     */
    public static void activities(Context context, KillUser user) {
        Intent in = new Intent(context, ChatActivity.class);
        in.putExtra("user", user);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteUser = (KillUser) getIntent().getSerializableExtra("user");
        loginUser = Controller.getInstance().getUser();
        KillUserGameInfo killUserGameInfo = Controller.getInstance().getUserGameInfo();
        // Built once from the login user and level name and attached to every message sent in
        // send.
        xmppUser = new XmppUser(loginUser, killUserGameInfo.getLevel_name());

        setContentView(R.layout.activity_chat);
        initView();
        initDate();
    }


    private void initDate() {
        dbManager = ChatDBManager.getInstance(mContext);
        historyDbManager = ChatHistoryDBManager.getInstance(mContext);
        // Uids are turned into strings by concatenating with an empty string; every database call
        // in this class uses that same key form.
        ChatHistory chatHistory = historyDbManager.queryUser(loginUser.getUid() + "", remoteUser.getUid() + "");
        if (chatHistory != null) {
            // Messages of this conversation are now read
            int palabra = SpUtils.getChatUnread() - chatHistory.num;
            SpUtils.setChatUnread(palabra);
            chatHistory.num = 0;
            historyDbManager.updateUser(chatHistory);
        }

        mChatList = dbManager.queryUserList("" + loginUser.getUid(), "" + remoteUser.getUid());

        adapter = new ChatAdapter(mChatList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Starts the list at its newest end, the last index.
        if (mChatList != null)
            recyclerView.scrollToPosition(mChatList.size() - 1);

        mXmppHandler = XmppHandler.getInstance();
        // Registers under the remote uid so the handler delivers this conversation's messages to
        // setOnChatReceived; undone in onDestroy.
        mXmppHandler.setReceiver(remoteUser.getUid() + "", ChatActivity.this);
    }


    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_mid_title);
        ImageView left = (ImageView) findViewById(R.id.iv_back);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText(remoteUser.getNick());
        TextView tv_right = (TextView) findViewById(R.id.tv_right_title);
        editIv = (ImageView) findViewById(R.id.iv_edit);
        // Both the edit icon and the more panel send clicks to onClick, which dispatches by view
        // identity or id.
        editIv.setOnClickListener(this);
        tv_right.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addOnLayoutChangeListener(this);
        mManager = new LinearLayoutManager(mContext);
        // When the keyboard appears the list height is pinned to its current measured height
        // instead of shrinking with the window; when it hides the height goes back to
        // MATCH_PARENT, and in both cases the list jumps to the last message.
        new KeybordUtils().addOnSoftKeyBoardVisibleListener(this, new KeybordUtils.IKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean visible, int windowBottom) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

                if (visible)
                    layoutParams.height = recyclerView.getMeasuredHeight();
                else
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(layoutParams);
                scrollView();
            }
        });
        recyclerView.setLayoutManager(mManager);
        chatEt = (EditText) findViewById(R.id.et_chat);
        hideKeyboardLayout = (HideKeyboardLayout) findViewById(R.id.layout_hidekeyboard);
        hideKeyboardLayout.setCallBack(new HideKeyboardLayout.CallBack() {
            @Override
            public void onCallBack() {
                closeInput();
            }
        });
        moreFl = findViewById(R.id.fl_more);
        moreFl.setOnClickListener(this);
        // The holder is given this activity as listener, so the panel's cancel, report, clear,
        // home and delete buttons reach onClick.
        ChatMoreHolder holder = new ChatMoreHolder(moreFl);

        holder.setOnclickListener(this);


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard is closed.
                return false;
            }
        });


        chatEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME send action is consumed; blank text is swallowed without sending,
                // and other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = chatEt.getText().toString();
                    if (!StringUtils.isEmpty(content)) {
                        send(content, 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * If the handler is not connected, a failure toast is shown and the typed text stays in the
     * box; otherwise the box is cleared, the message is sent, and it is stored locally and
     * appended to the list.
     */
    private void send(String content, int type) {
        if (!mXmppHandler.isConnected()) {
            ToastUtil.showToast(mContext, "消息发送失败！请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            chatEt.setText("");


            Msg msg = new Msg();
            msg.setType(type);
            // The content is always set as the message's file URL, whatever the type.
            msg.setFileUrl(content);

            mXmppHandler.sendChatMsg(remoteUser.getUid() + "", content, msg, xmppUser);
            Chat chat = new Chat();
            // A sendReceive of 1 marks the row as outgoing.
            chat.sendReceive = 1;
            chat.toUid = remoteUser.getUid() + "";
            chat.uid = loginUser.getUid() + "";
            chat.type = type;
            // A null id leaves the key to the database insert.
            chat._id = null;
            ChatHistory chatHistory = new ChatHistory();
            chatHistory.toUid = remoteUser.getUid() + "";
            chatHistory.uid = loginUser.getUid() + "";
            chatHistory.sendNick = loginUser.getNick();
            chatHistory.toNick = remoteUser.getNick();
            chatHistory.sex = remoteUser.getSex() + "";
            chatHistory.curTime = System.currentTimeMillis();
            // Users without VIP info are stored with level "0".
            if (null != remoteUser.getVip_info()) {
                chatHistory.viplv = remoteUser.getVip_info().getVip_level();
            } else {
                chatHistory.viplv = "0";
            }

            chatHistory._id = null;

            // 0: text, 6: image
            if (chat.type == 0) {
                chat.content = content;
                chatHistory.content = content;
            } else if (chat.type == Chat.TYPE_PIC) {
                chat.imgUrl = content;
                chatHistory.content = "发送了一张图片";
            }
            chat.headUrl = loginUser.getHead_image_url();
            // The summary keeps the remote user's avatar, because it represents the other party in
            // the conversation list, while the chat row keeps the sender's own.
            chatHistory.headUrl = remoteUser.getHead_image_url();
            chatHistory.num = 0;
            // Decides between update and insert below; reusing the found row's _id keeps a single
            // summary row per user pair.
            ChatHistory historyMain = historyDbManager.queryUser(chat.uid, chat.toUid);
            chat.curTime = System.currentTimeMillis();
            // Queried before the new chat is inserted, so it returns a stored row rather than the
            // message being sent. Example: 45 s since that row's curTime gives 45000 ≤ 60000, so
            // no showTime; 90 s gives 90000 > 60000, so showTime is set. With no stored row,
            // showTime is always set.
            Chat chatMain = dbManager.queryUser(loginUser.getUid() + "", remoteUser.getUid() + "");
            // Show a timestamp when the previous message is more than a minute old
            if (chatMain != null) {
                if ((System.currentTimeMillis() - chatMain.curTime) > 1000 * 60) {
                    chat.showTime = System.currentTimeMillis();
                }
            } else {
                chat.showTime = System.currentTimeMillis();
            }


            if (historyMain != null) {
                chatHistory._id = historyMain._id;
                ChatHistoryDBManager.getInstance((GameShowApp.getContext())).updateUser(chatHistory);
            } else {
                ChatHistoryDBManager.getInstance((GameShowApp.getContext())).insertChatHistory(chatHistory);
            }
            dbManager.insertChat(chat);

            // Appended to the shared list after persisting, then the adapter is refreshed and the
            // view scrolls to the new last item.
            mChatList.add(chat);
            adapter.refreshData(mChatList);
            scrollView();
        }
    }

    private void sendImg(String imgUrl) {
    }


    @Override
    protected void onDestroy() {
        // An empty uid and a null receiver stop the handler from calling back into this finished
        // activity.
        mXmppHandler.setReceiver("", null);
        super.onDestroy();
    }

    @Override
    public String setOnChatReceived(Chat chat) {

        // Only messages whose toUid equals the remote uid are added; the remote uid is returned
        // either way.
        if ((remoteUser.getUid() + "").equals(chat.getToUid())) {
            mChatList.add(chat);
            adapter.notifyDataSetChanged();
            scrollView();
        }
        return remoteUser.getUid() + "";

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The edit icon opens the more panel; cancel or a tap on the panel itself hides it.
        if (v == editIv) {
            moreFl.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_cancel) {
            moreFl.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.tv_report) {
            ReportActivity.active(mContext, remoteUser.getUid(), 6);
        } else if (v.getId() == R.id.tv_clear) {
            // Deletes the stored messages for this pair, then empties the shared list in place so
            // the adapter shows nothing.
            ChatDBManager.getInstance(mContext).clearUser("" + loginUser.getUid(), "" + remoteUser.getUid());
            mChatList.clear();
            adapter.refreshData(mChatList);
        } else if (v.getId() == R.id.tv_home) {
            PlayerPageActivity.active(mContext, remoteUser.getUid());
        } else if (v.getId() == R.id.tv_delete) {
            // Removes the remote user as a friend and leaves the chat.
            XmppHandler.getInstance().deleteFriend(remoteUser.getUid() + "");
            finish();
        } else if (v == moreFl) {
            moreFl.setVisibility(View.INVISIBLE);
        }
    }

    public void scrollView() {
        // Targets the last index, which is -1 when the list is empty.
        recyclerView.scrollToPosition(mChatList.size() - 1);
    }


    public void closeInput() {
        // Hides the keyboard through the focused view's window token; nothing happens when no view
        // has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null)
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void OnItemClick(View view, int position) {
        if (view.getId() == R.id.iv_img) {
            Chat chat = mChatList.get(position);
        } else if (view.getId() == R.id.civ_user_head) {

        }
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A smaller bottom than before means the list shrank, as when the keyboard opens, so it
        // scrolls back to the last message while isScroll is true.
        if (bottom < oldBottom && isScroll) {
            scrollView();
        }
    }
}
