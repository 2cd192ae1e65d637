/*
 * Runs a one-to-one chat screen with the user passed in the intent. It loads that conversation's
 * stored chats into a RecyclerView, sends text through DsMessageApi, and writes each outgoing
 * message to both the chat table and the conversation history table. The activity registers itself
 * as the message listener in onCreate and clears it in onDestroy; incoming messages arrive through
 * formatChat. A sliding order panel above the chat lists play orders fetched over HTTP. Dragging
 * its handle moves it, and a Handler message with what == 1 collapses it. Order actions from both
 * adapters go to httpManager and share one failure-toast callback.
 */
package com.ixsatro.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.KeyboardWatcher;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.adapter.ChatMessageAdapter;
import com.ixsatro.message.callback.ChatFormatter;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.db.ChatDBManager;
import com.ixsatro.message.db.ChatHistoryDBManager;
import com.ixsatro.message.model.Chat;
import com.ixsatro.message.model.ChatHistory;
import com.ixsatro.playtogether.activity.PlayOrderMakeActivity;
import com.ixsatro.playtogether.adapter.ChatOrderApdater;
import com.ixsatro.playtogether.dialog.OperateListDialog;
import com.ixsatro.playtogether.dialog.OrderOperateDialog;
import com.ixsatro.playtogether.http.rs.ChatOrderListResult;
import com.ixsatro.playtogether.model.ChatOrder;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements Handler.Callback,
        ChatMessageAdapter.OrderActionListener, ChatFormatter, ItemClickCallback, ChatOrderApdater.OrderOperateListener {

    /**
     * If getUid() is 0, the uid is filled from getId() first, because this screen keys database
     * rows and the jid on getUid(). The user travels as the Serializable extra "user", which
     * onCreate reads back.
     */
    public static void startChat(Context context, User user) {
        Intent intent = new Intent(context, ChatActivity.class);
        if (user.getUid() == 0) {
            user.setUid(FormatUtil.objectToInt(user.getId()));
        }
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    /**
     * selfUser comes from UserController and targetUser from the intent; their uids, as strings,
     * key every chat and history query and serve as the peer jid.
     */
    private User selfUser, targetUser;

    private boolean initialized;
    private String lastInput;

    private DsMessageApi messageApi;
    private UserInfo xmppExtension;

    private ImageView editImage;
    private View headerView;
    private TextView titleText;
    private RecyclerView chatList;
    private EditText inputEdit;

    /**
     * Replaced in initChat by the database query result, and the same list is handed to the
     * adapter; sendMessage and formatChat append to it.
     */
    private List<Chat> chatMessages = new ArrayList<>();
    private ChatMessageAdapter chatAdapter;
    /**
     * Uses this activity as its callback; the only message used is what == 1, which collapses the
     * order panel.
     */
    private Handler handler;

    private LinearLayout orderPanel;
    private View orderListHandler;
    private RecyclerView orderList;
    private ImageView orderUserHeader;
    private TextView orderGameText;
    private TextView orderStartTimeText;
    private TextView orderStatusTip;
    private Button orderOperateButton1;
    private Button orderOperateButton2;
    private ChatOrderApdater orderAdapter;
    private boolean panelExpanded;

    private ChatDBManager chatDbManager;

    private ChatHistoryDBManager chatHistoryDbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views and the chat are set up, so that order callbacks and panel
        // touches can post the collapse message.
        handler = new Handler(this);
        messageApi = DsMessageApi.getInstance(getApplication());
        targetUser = (User) getIntent().getSerializableExtra("user");
        selfUser = UserController.getInstance(this).loadUser();
        // Incoming messages now reach formatChat; onDestroy sets the listener back to null.
        messageApi.setMessageListener(this);
        setContentView(R.layout.activity_chat);
        // initViews must run first, because initChat attaches adapters to chatList and orderList,
        // which are looked up there.
        initViews();
        initChat();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_mid_title);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateTitle();

        TextView headText = (TextView) findViewById(R.id.tv_right_title);
        editImage = (ImageView) findViewById(R.id.iv_edit);
        // The click is handled by this activity's onClick override, which opens the operation
        // menu.
        editImage.setOnClickListener(this);
        headText.setVisibility(View.INVISIBLE);
        chatList = (RecyclerView) findViewById(R.id.recyclerview);
        // Every keyboard show or hide scrolls the chat to its last message through initStatusBar.
        new KeyboardWatcher().watch(this, new KeyboardWatcher.KeyboardListener() {

            @Override
            public void onKeyboardChanged(boolean isShown, int keyboardHeight) {
                initStatusBar();
            }
        });
        chatList.setLayoutManager(new LinearLayoutManager(context));

        inputEdit = (EditText) findViewById(R.id.et_chat);

        // Any touch on the chat list hides the keyboard; returning false lets the RecyclerView
        // still scroll.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideKeyboard();

                return false;
            }


        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The action is consumed even when the text is empty, and nothing is sent then.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The raw text is sent as type 0, a text message; sendMessage clears the field
                    // only when sending goes ahead.
                    String sendMsg = inputEdit.getText().toString();
                    if (!FormatUtil.isEmpty(sendMsg))
                        sendMessage(sendMsg, 0);
                    return true;
                }
                return false;
            }
        });

        orderPanel = (LinearLayout) findViewById(R.id.ll_order_panel);
        orderListHandler = findViewById(R.id.ll_order_list_hander);
        orderList = (RecyclerView) findViewById(R.id.rv_order_list);
        orderList.setLayoutManager(new LinearLayoutManager(context));
        // Puts 1dp of spacing between order rows.
        orderList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 1.0f)));
        // Must follow the lookups of orderPanel, orderListHandler and orderList above, since the
        // touch setup uses all three.
        initOrderPanelTouch();
        orderUserHeader = (ImageView) findViewById(R.id.iv_play_order_user_header);
        orderGameText = (TextView) findViewById(R.id.tv_play_order_game);
        orderStartTimeText = (TextView) findViewById(R.id.tv_play_order_start_time);
        orderStatusTip = (TextView) findViewById(R.id.tv_order_status_tip);
        orderOperateButton1 = (Button) findViewById(R.id.btn_order_operate1);
        orderOperateButton2 = (Button) findViewById(R.id.btn_order_operate2);
    }

    /**
     * Builds a two-line title: the target's nick, a line break, then a status word at 0.6x size in
     * color_dashen. The word is chosen first by isContactOnline and then by isBlocked, using the
     * target uid as the jid. onResume calls this again, so the status refreshes when the screen
     * returns.
     */
    private void updateTitle() {
        TextView titleView = titleText;
        titleView.setText(targetUser.getNick());
        String jid = String.valueOf(targetUser.getUid());
        titleView.append("\r\n");
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (messageApi.isContactOnline(jid)) {
            if (messageApi.isBlocked(jid)) {
                //在线
                s.append("在线");
            } else {
                //离线
                s.append("离线");
            }
        } else {
            //临时会话
            s.append("临时会话");
        }
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        s.setSpan(sizeSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
        s.setSpan(colorSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.append(s);
    }

    /**
     * Moves the handle and the order list together by the same translationY. A value of
     * -panelHeight hides the list above and 0 shows it fully. offsetY is clamped to [0,
     * panelHeight].
     */
    private void initOrderPanelTouch() {
        orderPanel.bringToFront();
        orderListHandler.setOnTouchListener(new View.OnTouchListener() {

            private float offsetY;
            private float lastRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch cancels a pending auto-collapse, so the panel does not snap shut while
                // being dragged.
                handler.removeMessages(1);
                int panelHeight = orderList.getMeasuredHeight();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = event.getRawY();
                        // Consuming DOWN makes this view receive the MOVE and UP events that
                        // follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // moveY is positive when the finger moves up. Subtracting it from the
                        // handle's current y, which already includes its translation, gives the
                        // new offset.
                        float moveY = lastRawY - event.getRawY();
                        offsetY = v.getY() - moveY;
                        if (offsetY < 0) {
                            offsetY = 0;
                        } else if (offsetY > panelHeight) {
                            offsetY = panelHeight;
                        }
                        ViewHelper.setTranslationY(v, -panelHeight + offsetY);
                        ViewHelper.setTranslationY(orderList, -panelHeight + offsetY);
                        lastRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releases in the upper half collapse the panel; others open it fully and
                        // schedule a collapse in 3 s. Example with panelHeight 300: offsetY 120 <
                        // 150 collapses, while 200 opens.
                        if (offsetY < panelHeight / 2) {
                            ViewHelper.setTranslationY(v, -panelHeight);
                            ViewHelper.setTranslationY(orderList, -panelHeight);
                        } else {
                            ViewHelper.setTranslationY(v, 0);
                            ViewHelper.setTranslationY(orderList, 0);
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            handler.removeMessages(1);
            int panelHeight = orderList.getMeasuredHeight();
            ViewHelper.setTranslationY(orderListHandler, -panelHeight);
            ViewHelper.setTranslationY(orderList, -panelHeight);
        }
        return true;
    }

    /**
     * Opening the chat marks it read: the history row's unread num is subtracted from the global
     * unread count in SharedPrefs and then stored as 0. Example: global 7, this conversation 3, so
     * the global count becomes 4.
     */
    private void initChat() {
        chatDbManager = ChatDBManager.getInstance(context);
        chatHistoryDbManager = ChatHistoryDBManager.getInstance(context);
        ChatHistory chatHistory = chatHistoryDbManager.queryOne(selfUser.getUid() + "", targetUser.getUid() + "");
        if (chatHistory != null) {
            SharedPrefs.setChatUnread(SharedPrefs.getChatUnread() - chatHistory.num);
            chatHistory.num = 0;
            chatHistoryDbManager.updateHistory(chatHistory);
        }
        chatMessages = chatDbManager.queryChats(selfUser.getUid() + "", targetUser.getUid() + "");
        chatAdapter = new ChatMessageAdapter(chatMessages);
        chatAdapter.setListener(this);
        chatAdapter.setOnItemClickListener(this);
        chatList.setAdapter(chatAdapter);
        // Jumps to the newest message, which is last in the list.
        if (chatMessages != null)
            chatList.scrollToPosition(chatMessages.size() - 1);
        orderAdapter = new ChatOrderApdater(context);
        orderAdapter.setListener(this);
        orderList.setAdapter(orderAdapter);
        // Orders load only after orderAdapter is attached, because the callback writes into it.
        loadPlayOrders();
    }

    /**
     * Fetches the orders tied to the target uid and replaces the adapter's list on success. When
     * the adapter then has rows, a collapse is scheduled 3 s later. Otherwise, if the result is
     * not empty, both views are moved up by orders.size() × 71 dp in pixels before scheduling it.
     * A failed request shows a long toast.
     */
    private void loadPlayOrders() {
        if (targetUser != null)
            httpManager.getChatOrderList(String.valueOf(targetUser.getUid()), null, new Callback<ChatOrderListResult>() {

                @Override
                public void onCallback(ChatOrderListResult result) {
                    if (result.isSuccess()) {
                        ArrayList<ChatOrder> orders = (ArrayList<ChatOrder>) result.getResult_data();
                        orderAdapter.setOrders(orders);
                        orderAdapter.notifyDataSetChanged();
                        if (orderAdapter.getItemCount() == 0) {
                            if (!result.isEmpty()) {
                                int panelHeight = DensityUtils.dip2px(context, orders.size() * 71);
                                ViewHelper.setTranslationY(orderListHandler, -panelHeight);
                                ViewHelper.setTranslationY(orderList, -panelHeight);
                                handler.sendEmptyMessageDelayed(1, 3000);
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    } else {
                        ToastUtil.showToast(context, "获取订单列表失败", Toast.LENGTH_LONG);
                    }
                }
            });
    }

    private void sendMessage(String messageContext, int type) {

        // When the messaging service is not bound, only a toast is shown and the input text is
        // kept for another try.
        if (!messageApi.isServiceBound()) {
            ToastUtil.showToast(context, "消息发送失败！请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            inputEdit.setText("");
            MsgInfo jSONMessage = new MsgInfo(0);
            jSONMessage.setType(type);
            jSONMessage.setContext(messageContext);
            messageApi.sendTypedMessage(targetUser.getUid() + "", jSONMessage);
            final Chat chat = new Chat();
            chat.sendReceive = 1;
            // fromUid holds the peer's uid even for outgoing rows, so one conversation stays keyed
            // by the pair (self uid, peer uid), as initChat queries it.
            chat.fromUid = targetUser.getUid() + "";
            chat.uid = selfUser.getUid() + "";
            chat.type = type;
            chat._id = null;

            ChatHistory chatHistory = new ChatHistory();
            chatHistory.fromUid = targetUser.getUid() + "";
            chatHistory.uid = selfUser.getUid() + "";
            chatHistory.fromNick = selfUser.getNick();
            chatHistory.toNick = targetUser.getNick();
            chatHistory.sex = targetUser.getSex() + "";
            chatHistory.curTime = System.currentTimeMillis();
            // The history _id stays null for a new row; if a row already exists, its id is copied
            // in below, so the update hits it.
            chatHistory._id = null;

            // 0: text message, 6: image message
            if (chat.type == 0) {
                chat.content = messageContext;
                chatHistory.content = messageContext;
            } else if (chat.type == Chat.TYPE_PIC) {
                chat.imgUrl = messageContext;
                chatHistory.content = "发送了一张图片";
            }

            chat.headUrl = selfUser.getHead_image_url();
            chatHistory.headUrl = targetUser.getHead_image_url();
            chatHistory.num = 0;
            //刷新聊天历史
            ChatHistory orginialHistory = chatHistoryDbManager.queryOne(chat.uid, chat.fromUid);
            chat.curTime = System.currentTimeMillis();
            // Queried before insertChat, so the new chat is never compared with itself. A
            // timestamp shows only for the first message or after a gap of over 60000 ms. Example:
            // last at t, new at t+45s gives none; at t+90s, showTime is set.
            Chat last = chatDbManager.queryLatestChat(selfUser.getUid() + "", targetUser.getUid() + "");
            if (last != null) {
                if (System.currentTimeMillis() - last.curTime > 60000) {
                    chat.showTime = System.currentTimeMillis();
                }
            } else {
                chat.showTime = System.currentTimeMillis();
            }
            // Keeps one history row per conversation by updating it when it exists and inserting
            // it otherwise.
            if (orginialHistory != null) {
                chatHistory._id = orginialHistory._id;
                ChatHistoryDBManager.getInstance(this).updateHistory(chatHistory);
            } else {
                ChatHistoryDBManager.getInstance(this).insertHistory(chatHistory);
            }
            chatDbManager.insertChat(chat);
            chatMessages.add(chat);
            // Passes the same list that was just appended to, then scrolls to the new last item.
            chatAdapter.setItems(chatMessages);
            initStatusBar();
        }
    }

    private void handleText(String messageContext) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public String formatChat(final Chat chat) {
        if (chat == null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                }
            });
            return "";
        }
        if ((targetUser.getUid() + "").equals(chat.getFromUid())) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    chatMessages.add(chat);
                    chatAdapter.notifyDataSetChanged();
                    initStatusBar();
                }
            });
        }
        refreshOrders();
        return targetUser.getUid() + "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == editImage) {
            String[] items;
            if (messageApi.isContactOnline(String.valueOf(targetUser.getUid())))
                items = new String[]{"进入TA的主页", "清除聊天记录", "解除好友关系", "举报"};
            else
                items = new String[]{"进入TA的主页", "清除聊天记录", "加为好友", "举报"};
            new OperateListDialog(context, items, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        PlayerPageActivity.startForUser(context, targetUser.getUid());
                    } else if (position == 1) {
                        ChatDBManager.getInstance(context).deleteChats(selfUser.getUid() + "",
                                targetUser.getUid() + "");
                        chatMessages.clear();
                        chatAdapter.setItems(chatMessages);
                    } else if (position == 2) {
                        String jid = String.valueOf(targetUser.getUid());
                        if (messageApi.isContactOnline(jid)) {
                            messageApi.removeContact(jid);
                            finish();
                        } else
                            FriendSendActivity.start(context, jid);
                    } else if (position == 3) {
                        ReportActivity.start(context, targetUser.getUid(), 7);
                    }
                }
            }).show();
        }
    }

    /**
     * 定位listview下部
     */
    public void initStatusBar() {
        // Shared by sending, receiving and keyboard changes to keep the newest message in view.
        chatList.scrollToPosition(chatMessages.size() - 1);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        View focusView = getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focusView != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭所有输入面板
     */
    public void focusInput() {
        // Moves focus into the input but still hides the soft keyboard, with HIDE_NOT_ALWAYS.
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onItemClick(View v, int position) {
        if (v.getId() == R.id.iv_img) {
            Chat chatInfo = chatMessages.get(position);
        } else if (v.getId() == R.id.civ_user_head) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops messageApi from calling formatChat on this finished activity.
        messageApi.setMessageListener(null);
    }

    @Override
    public void showOrderDetail(String orderId) {

    }

    /**
     * Shared by every order action. It logs the result and, on failure, toasts the server message
     * or the fallback text. It does not reload the order list.
     */
    private Callback<SimpleResult> simpleResultCallback = new Callback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult result) {
            LogUtils.debug(result.toString());
            if (!result.isSuccess())
                ToastUtil.showShortToast(context, result.getMsg(context, "操作失败"));
        }
    };

    private void refreshOrders() {
        loadPlayOrders();
    }

    @Override
    public void confirmOrder(String orderId) {
        httpManager.confirmOrder(orderId, simpleResultCallback);
    }

    @Override
    public void startService(String orderId, String title, int gameId) {
        httpManager.startOrderService(orderId, simpleResultCallback);
    }

    @Override
    public void updateOrderStatus(final String orderId, int status) {
        // Status 0 completes the order, and any other value calls updateOrder; completeOrder
        // routes here with 0.
        if (status == 0)
            httpManager.completeOrder(orderId, simpleResultCallback);
        else
            httpManager.updateOrder(orderId, simpleResultCallback);
    }

    @Override
    public void requestRefund(final String orderId) {
        // The right button sends the dialog's entered text as the refund reason, with 0 as the
        // second argument; the left button triggers no request.
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String text) {

            }

            @Override
            public void onRightClick(String text) {
                httpManager.applyRefund(orderId, 0, text, simpleResultCallback);
            }
        });
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("申请");
        dialog.setTitleText("申请退款");
        dialog.show();
    }

    @Override
    public void handleRefund(final String orderId, String reason) {
        // Shows the refund reason read-only; the left button rejects (false) and the right accepts
        // (true) through replyRefund.
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String text) {
                httpManager.replyRefund(orderId, false, simpleResultCallback);
            }

            @Override
            public void onRightClick(String text) {
                httpManager.replyRefund(orderId, true, simpleResultCallback);
            }
        });
        dialog.setLeftButtonText("拒绝");
        dialog.setRightButtonText("同意");
        dialog.setTitleText("退款理由");
        dialog.setInputText("理由：" + reason);
        dialog.setMultiLineReadOnly();
        dialog.show();
    }

    @Override
    public void respondOrder(String orderId, String reason, boolean hasChoose) {
        httpManager.respondOrder(orderId, reason, hasChoose, simpleResultCallback);
    }

    @Override
    public void completeOrder(String orderId) {
        updateOrderStatus(orderId, 0);
    }

    @Override
    public void complain(String orderId) {
        // Sends the complaint with an empty text.
        httpManager.complainOrder(orderId, "", simpleResultCallback);
    }

    @Override
    public void reorder(String orderId) {
        PlayOrderMakeActivity.startForSetting(context, orderId);
    }

    @Override
    public void contactService(final String serviceQQ) {
        // Shows serviceQQ read-only; the right button copies it to the clipboard, and the left
        // button does nothing here.
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String text) {

            }

            @Override
            public void onRightClick(String text) {
                DensityUtils.copyToClipboard(serviceQQ, context);
            }
        });
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("复制");
        dialog.setTitleText("联系客服");
        dialog.setInputText("客服QQ群：" + serviceQQ);
        dialog.setMultiLineReadOnly();
        dialog.show();
    }

}
