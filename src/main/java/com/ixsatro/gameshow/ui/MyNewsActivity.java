/*
 * Shows the current user's messages in two tabs, comment replies and system messages, sharing one
 * pull-to-refresh list whose adapter is swapped when the tab changes. The "type" extra picks the
 * first tab; each tab keeps its own page counter, which a pull-down resets to 0 and each
 * successful load advances, and a load for page 0 clears that tab's adapter before new items are
 * appended. Loading system messages also records, per uid, the id of the first message returned
 * when it is larger than the stored one, and hides the new-message dot. Replies need a logged-in
 * user; without one, the reply tab shows a login prompt instead of the list.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.MySystemAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.http.rs.NewsResult;
import com.ixsatro.gameshow.http.rs.SystemResult;
import com.ixsatro.gameshow.model.Info;
import com.ixsatro.gameshow.model.NewMessage;
import com.ixsatro.gameshow.model.SystemMessage;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.CommentLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

public class MyNewsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    ImageView commentNewIcon;
    private ImageView systemNewIcon;
    private LinearLayout emptyLayout;
    private TextView goLoginText;

    com.ixsatro.gameshow.adapter.MyCommentAdapter commentAdapter;
    MySystemAdapter systemAdapter;

    RefreshableListView listView;
    UserManager userManager;

    private RadioGroup navigationGroup;
    private RadioButton commentReplyButton;
    private RadioButton systemMessageButton;

    /**
     * Starts at -1 so the first switchTab call always proceeds whatever tab it asks for.
     */
    int currentTab = -1;
    boolean destroyed = false;

    /**
     * Next page to request for each tab; both are advanced only inside success callbacks.
     */
    int commentPage;
    int systemPage;

    private MyNewsActivity.ReplyClickListener replyClickListener;
    CommentLayout commentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        userManager = UserManager.getInstance(getApplicationContext());
        initViews();
        // Any type other than 0 opens the system-message tab.
        int type = getIntent().getIntExtra("type", 0);
        // switchTab runs before the button is checked, so the onCheckedChanged that setChecked may
        // fire finds the tab already current and does nothing, and the tab is set up once.
        switchTab(type);
        if (type == 0) {
            commentReplyButton.setChecked(true);
        } else {
            systemMessageButton.setChecked(true);
        }
    }

    /**
     * Type 0 opens the reply tab; any other value opens the system-message tab.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyNewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initViews() {
        showTitle("我的消息");
        setBackListener();
        listView = (RefreshableListView) findViewById(R.id
                .listview);
        navigationGroup = (RadioGroup) findViewById(R.id.rg_navigation);
        commentReplyButton = (RadioButton) findViewById(R.id
                .tv_comment_reply);
        systemMessageButton = (RadioButton) findViewById(R.id
                .tv_system_message);
        commentNewIcon = (ImageView) findViewById(R.id.iv_new_message1);
        systemNewIcon = (ImageView) findViewById(R.id.iv_new_message2);

        emptyLayout = (LinearLayout) findViewById(R.id
                .ll_empty);
        goLoginText = (TextView) findViewById(R.id.tv_go_login);
        goLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(MyNewsActivity.this);
            }
        });
        // Must run after both dot icons are found, since it sets their margins.
        layoutNewIcons();
        navigationGroup.setOnCheckedChangeListener(this);


        replyClickListener = new ReplyClickListener();
        commentAdapter = new com.ixsatro.gameshow.adapter.MyCommentAdapter(apiClient);
        commentAdapter.setOnReplyClickListener(replyClickListener);
        systemAdapter = new MySystemAdapter(context);
        listView.b();
        // A pull-down resets only the current tab's page to 0, so the next successful load clears
        // that adapter; load-more keeps the page and appends.
        listView.setOnRefreshListener(new net.lanvofen.pullrefresh.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView) {
                if (currentTab == 0) {
                    commentPage = 0;
                } else {
                    systemPage = 0;
                }
                loadData();
            }

            @Override
            public void onLoadMore(RefreshableListView listView) {
                loadData();
            }
        });
        commentLayout = new CommentLayout(this);
        commentLayout.setOnClickListener(commentClickListener);
        updateNewIcons();
    }


    /**
     * The comment dot needs both a logged-in user and a positive new-comment count; the system dot
     * depends only on hasNewSystemMessage.
     */
    private void updateNewIcons() {
        if (userManager.getUser() == null) {
            commentNewIcon.setVisibility(View.GONE);
        } else {
            commentNewIcon.setVisibility((userManager.getNewCommentCount() > 0) ? View
                    .VISIBLE : View.GONE);
        }
        if (userManager.hasNewSystemMessage()) {
            systemNewIcon.setVisibility(View.VISIBLE);
        } else {
            systemNewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Places each dot beside the centre of its half: the reply label around a quarter of the
     * width, the system label around three quarters; integer division gives 270 and 810 px on a
     * 1080 px screen.
     */
    private void layoutNewIcons() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setIconMargin(commentNewIcon, screenWidth / 4, R.string
                .comment_reply);
        setIconMargin(systemNewIcon, screenWidth / 4 * 3, R.string
                .system_message);
    }

    /**
     * Left margin = half the label's measured width + totalMargin + 2 dp, measured with the paint
     * of the iv_empty TextView; with a 120 px label and 2 dp = 6 px, the comment dot gets 60 + 270
     * + 6 = 336 px.
     */
    private void setIconMargin(ImageView icon, int totalMargin, int
            stringId) {
        int textWidth = (int) ((TextView) findViewById(R.id
                .iv_empty)).getPaint().measureText(this.context.getString
                (stringId));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon
                .getLayoutParams();
        layoutParams.leftMargin = textWidth / 2 + totalMargin + DensityUtils
                .dip2px(context, 2.0F);
        icon.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing on the reply tab without a user, while the system tab loads with uid 0 when
     * logged out; each callback reads the page field when it runs, not the value it had when the
     * request was sent.
     */
    final void loadData() {
        User user = userManager.getUser();
        if (currentTab == 0) {
            if (user != null) {
                apiClient.getCommentReplies(user.getUid(), commentPage,
                        new ResultCallback<NewsResult>() {
                            @Override
                            public void onResultSuccess(
                                    NewsResult newsResult) {
                                ArrayList<Info> newsList =
                                        newsResult.getComments();
                                stopRefresh();
                                if (newsList != null) {
                                    if (commentPage == 0) {
                                        commentAdapter.clear();
                                    }
                                    commentAdapter.addTail(newsList);
                                }
                                // The page advances even when the response holds no list.
                                commentPage++;
                            }

                            @Override
                            public void onResultFail(int status, String msg) {
                                onLoadFailed(commentPage);
                            }

                            @Override
                            protected void onDataException(String data) {
                                onLoadFailed(commentPage);
                            }

                            @Override
                            protected void onFailure(Throwable error, int responseCode) {
                                onLoadFailed(commentPage);
                            }
                        });
            }
        } else if (currentTab == 1) {
            final int uid = (user == null) ? 0 : user.getUid();
            apiClient.getSystemMessages(uid, systemPage, 0, new ResultCallback<SystemResult>() {
                @Override
                public void onResultSuccess(SystemResult systemResult) {
                    ArrayList<SystemMessage> systemMessages = systemResult.getSystems();
                    stopRefresh();
                    // Called before the null check; saveSystemMessageMaxId itself skips null or
                    // empty lists.
                    saveSystemMessageMaxId(systemMessages, uid);
                    if (systemMessages != null) {
                        if (systemPage == 0) {
                            systemAdapter.clear();
                        }
                        systemAdapter.addTail(systemMessages);
                    }
                    systemPage++;
                }

                @Override
                public void onResultFail(int status, String msg) {
                    onLoadFailed(systemPage);
                }

                @Override
                protected void onDataException(String data) {
                    onLoadFailed(systemPage);
                }

                @Override
                protected void onFailure(Throwable error, int responseCode) {
                    onLoadFailed(systemPage);
                }
            });
        }
    }

    final void stopRefresh() {
        listView.p();
    }

    private boolean hasFullPage(List<?> results) {
        return ((results == null) ? 0 : results.size()) == 10;
    }

    /**
     * A failure on a later page always ends the refresh and shows the network toast; on page 0 the
     * toast is shown only when listView.d() returns false.
     */
    private void onLoadFailed(int page) {
        if (page > 0) {
            --page;
            stopRefresh();
            ToastUtils.show(getApplicationContext(),
                    R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (listView.d()) {
                listView.e();
            } else {
                ToastUtils.show(getApplicationContext(),
                        R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onLoginResult(boolean result) {
        if (result) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.t();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_comment_reply) {
            switchTab(0);
        } else if (checkedId == R.id.tv_system_message) {
            switchTab(1);
        }
    }

    /**
     * Picking the current tab again does nothing. The reply tab still sets its adapter when logged
     * out, behind the login prompt; either tab calls listView.t() only when its adapter is empty,
     * so switching back reuses items already loaded.
     */
    private void switchTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            if (currentTab == 0) {
                if (userManager.getUser() == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    if (commentAdapter.isEmpty()) {
                        listView.t();
                    }
                }
                listView.setAdapter(commentAdapter);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                listView.setAdapter(systemAdapter);
                if (systemAdapter.isEmpty()) {
                    listView.t();
                }
            }
        }
    }

    /**
     * Keeps one NewMessage row per uid holding the largest first-item id seen: a row is created
     * when none exists for the uid, and an existing row is saved only when the new id is larger.
     * The system dot is hidden whenever the list is non-empty.
     */
    private void saveSystemMessageMaxId(ArrayList<SystemMessage>
                                                systemMessages, int uid) {
        if (systemMessages != null && systemMessages.size() > 0) {
            SystemMessage systemMessage = systemMessages.get(0);
            long systemMessageMaxId = systemMessage.getId();
            List<NewMessage> newMessages = NewMessage.find(NewMessage
                            .class, "UID = ?",
                    String.valueOf(uid));
            if (newMessages == null || newMessages.size() == 0) {
                NewMessage newMessage = new NewMessage();
                newMessage.setSystem_message_max_id(systemMessageMaxId);
                newMessage.setUid(uid);
                newMessage.save();
            } else {
                NewMessage newMessage = newMessages.get(0);
                long oldMaxId = newMessage.getSystem_message_max_id();
                if (oldMaxId < systemMessageMaxId) {
                    newMessage.setSystem_message_max_id
                            (systemMessageMaxId);
                    newMessage.setUid(uid);
                    newMessage.save();
                }
            }
            systemNewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private View.OnClickListener commentClickListener = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    ResultCallback<IntegralResult> integralCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onResultSuccess(IntegralResult integralResult) {
        }
    };

    /**
     * With no user a reply click opens login; otherwise the comment input is set to type 2, given
     * a hint naming the replied-to nickname and tagged with the comment.
     */
    class ReplyClickListener implements com.ixsatro.gameshow.adapter.MyCommentAdapter.OnReplyClickListener {

        @Override
        public void onReplyClick(Info comment) {
            if (userManager.getUser() == null) {
                LoginActivity.start(context);
            } else {
                commentLayout.setCommentType(2);
                commentLayout.setHint("回复@" + comment.getAct_nick() + ":");
                commentLayout.setTag(comment);
            }
        }
    }
}
