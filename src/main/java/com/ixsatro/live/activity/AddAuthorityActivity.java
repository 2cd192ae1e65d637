/*
 * Lets the signed-in user search for other users and make a chosen result a room administrator.
 * Typing shows or hides a clear button. The keyboard's search action trims the query and calls
 * search, whose callback turns each returned User into a MyAdmin row for MyAuthorityAdapter, or
 * shows the empty view when there are no results or an error occurs. Tapping a row's button calls
 * setAsAdmin, which sends the current uid and the row's uid to ApiClient and, on success, hides
 * that row's button. search and showEmptyView swap the list and the empty view between visible and
 * gone.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.model.MyAdmin;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.MyAuthorityAdapter;

import java.util.ArrayList;

/**
 * 添加房管页面
 */
public class AddAuthorityActivity extends BaseActivity {

    private TextView emptyView;
    private ImageView clearButton;
    private EditText searchEditText;
    private TextView cancelButton;
    private RecyclerView adminRecyclerView;
    private MyAuthorityAdapter adminAdapter;
    /**
     * Holds the last submitted query, already trimmed; it is set at the start of search.
     */
    private String keyword;

    public static void launchFrom(Context context) {
        context.startActivity(new Intent(context, AddAuthorityActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_authority);
        initStatusBar();
    }

    /**
     * Despite its name, this binds every view and listener on the page. It must run after
     * setContentView so that findViewById can find them.
     */
    private void initStatusBar() {
        emptyView = (TextView) findViewById(R.id.add_authority_empty_tv);
        emptyView.setVisibility(View.GONE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchEditText is assigned a few lines below; that works because it is only read
                // when the button is clicked.
                searchEditText.setText("");
            }
        });
        searchEditText = (EditText) findViewById(R.id.searchEt);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text, including text set in
                // code such as the trimmed query.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cancelButton = (TextView) findViewById(R.id.cancelTv);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adminRecyclerView = (RecyclerView) findViewById(R.id.add_authority_recyclerview);
        adminRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 4 here is the same value passed as the first argument to httpManager.search below.
        adminAdapter = new MyAuthorityAdapter(this, 4);
        adminAdapter.setButtonClickListener(new MyAuthorityAdapter.OnAdminClickListener() {
            @Override
            public void onAdminClick(MyAdmin admin) {
                setAsAdmin(admin);
            }
        });
        adminRecyclerView.setAdapter(adminAdapter);
    }

    /**
     * MyAdmin keeps the uid as a string, so it is converted back to an int for the request.
     */
    private void setAsAdmin(final MyAdmin admin) {
        User user = UserController.getInstance(this).loadUser();
        int adminId = FormatUtil.stringToInt(admin.getUid());
        ApiClient.getInstance(this).setAdmin(user.getUid(), adminId, new Callback() {
            @Override
            public void onCallback(Object o) {
                // The callback object is cast to SimpleResult without a type check, unlike the
                // instanceof test in search.
                handleResult((SimpleResult) o);
            }

            public void handleResult(SimpleResult result){
                // Checks run in this order: success, then result code 2002 (the user picked
                // themselves), then 2003 (setting failed), then a network error, and finally the
                // server message from getMsg.
                if (result.isSuccess()) {
                    ToastUtil.showToast(AddAuthorityActivity.this.context, "设置房管成功", Toast.LENGTH_SHORT);
                    // Hiding the row's button and redrawing the list means that row no longer
                    // offers the action.
                    admin.setHideContralBtn(true);
                    adminAdapter.notifyDataSetChanged();
                }else if (result.getResult_code()==2002) {
                    ToastUtil.showToast(AddAuthorityActivity.this.context, "无法设置自己为房管", Toast.LENGTH_SHORT);
                } else if (result.getResult_code()==2003) {
                    ToastUtil.showToast(AddAuthorityActivity.this.context, "设置房管失败", Toast.LENGTH_SHORT);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(AddAuthorityActivity.this.context, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    String hint = result.getMsg(AddAuthorityActivity.this.context);
                    ToastUtil.showToast(AddAuthorityActivity.this.context.getApplicationContext(), hint, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            //点击搜索的时候隐藏软键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String trim = v.getText().toString().trim();
                searchEditText.setText(trim);
                search();
            }
            // Returning false leaves the editor's default action handling in place after the
            // search starts.
            return false;
        }
    };

    /**
     * 搜索
     */
    private void search() {
        //获取搜索框信息
        keyword = searchEditText.getText().toString().trim();
        // An empty or whitespace-only query only shows a toast; the current list and the empty
        // view are left unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
        } else {
            // Old rows are cleared and the list is shown before the request, so previous results
            // are gone while it is pending.
            adminAdapter.clear();
            adminRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            User user = UserController.getInstance(AddAuthorityActivity.this).loadUser();
            // uid stays 0 when no user is logged in, and the search still runs.
            int uid = 0;
            if (user != null) {
                uid = user.getUid();
            }
            httpManager.search(4, keyword,
                    uid,
                    0, 1, new Callback() {

                        @Override
                        public void onCallback(Object result) {
                            // Any result that is not a UserResultList, including null, leads to
                            // the empty view.
                            if (result instanceof UserResultList) {
                                UserResultList resultList = (UserResultList) result;
                                if (resultList.isSuccess()) {
                                    ArrayList<User> list = resultList.getList();
                                    if (list != null && list.size() > 0) {
                                        ArrayList<MyAdmin> adminlist = new ArrayList<>();
                                        for (User item : list) {
                                            // The numeric uid and anchor_id become strings for
                                            // MyAdmin; setAsAdmin parses uid back to an int.
                                            MyAdmin bean = new MyAdmin();
                                            bean.setAnchor_id(String.valueOf(item.getAnchor_id()));
                                            bean.setNick(item.getNick());
                                            bean.setSex(item.getSex());
                                            bean.setUid(String.valueOf(item.getUid()));
                                            bean.setHead_image_url(item.getHead_image_url());
                                            adminlist.add(bean);
                                        }
                                        adminAdapter.setAdmins(adminlist);
                                    } else {
                                        showEmptyView();
                                    }
                                } else if (resultList.isNetworkErr()){
                                    ToastUtil.showToastRes(AddAuthorityActivity.this.context, R.string.not_active_network, Toast.LENGTH_SHORT);
                                    showEmptyView();
                                } else {
                                    String hint = resultList.getMsg(AddAuthorityActivity.this.context);
                                    ToastUtil.showToast(AddAuthorityActivity.this.context.getApplicationContext(), hint, Toast.LENGTH_SHORT);
                                    showEmptyView();
                                }
                            } else {
                                showEmptyView();
                            }
                        }
                    }
            );
            // The keyboard is hidden right after the request is sent, without waiting for the
            // callback.
            SdkUtil.hideKeyboard(AddAuthorityActivity.this);
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        adminRecyclerView.setVisibility(View.GONE);
    }

}
