/*
 * Lists the logged-in user's bag items in a pull-to-refresh list. onCreate sets the layout and
 * configures the header, list and adapter, and the delayed refresh at the end triggers the first
 * load through the refresh listener. Each load requests the user's bag and then fills the adapter,
 * shows an empty view, shows a network error, or shows a toast, depending on the result. The
 * header's right-hand text opens the item use record screen.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetUserPropBagResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserBagProp;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.BackpackAdapter;
import com.ixsatro.gameshow.R;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class MyBackPackActivity extends BaseActivity {
    private TextView usageRecordText;
    private YRecyclerView recyclerView;
    private BackpackAdapter backPackAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyBackPackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_backpack);
        initStatusBar();
    }

    private void initStatusBar() {
        setTitleText("我的背包");
        bindBackButton();
        usageRecordText = (TextView) findViewById(R.id.tv_header_right);
        usageRecordText.setText("使用记录");
        usageRecordText.setOnClickListener(this);
        recyclerView = (YRecyclerView) findViewById(R.id.my_backpack_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Load-more is turned off, so onLoadMore below is left empty and only pull-to-refresh
        // reloads.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadBackPack();
            }

            @Override
            public void onLoadMore() {

            }
        });
        backPackAdapter = new BackpackAdapter(this);
        recyclerView.setAdapter(backPackAdapter);
        // Starts the first load: the refresh it triggers calls onRefresh, which runs loadBackPack.
        recyclerView.refreshDelayed();
    }


    /**
     * Every path ends the refresh indicator; with no logged-in user the list is left as it is and
     * no request is sent.
     */
    private void loadBackPack() {
        UserController userController = UserController.getInstance(context);
        User user = userController.loadUser();
        if (user != null) {
            // Requests the bag with the arguments 9999 and 0, fetching the whole list in one call
            // since paging is disabled.
            ApiClient.getInstance(context).getUserPropBag(user.getUid(), 9999, 0, new Callback<GetUserPropBagResult>() {
                @Override
                public void onCallback(GetUserPropBagResult result) {
                    // The refresh is ended before the result is checked, so the indicator stops on
                    // success and failure alike.
                    recyclerView.refreshComplete();
                    if (result.isSuccess()) {
                        ArrayList<UserBagProp> props = result.getList();
                        // A null or empty list shows the empty view and leaves the adapter's
                        // current items in place.
                        if (props != null && props.size() > 0) {
                            backPackAdapter.setProps(props);
                        } else {
                            recyclerView.showEmptyView(null);
                        }
                    } else if (result.isNetworkErr()) {
                        recyclerView.showNetworkError();
                    } else {
                        // Failures that are not network errors show a fixed long toast rather than
                        // the result's own message.
                        ToastUtil.showToast(context, "网络异常", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            recyclerView.refreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the usage-record text is handled here.
        super.onClick(v);
        if (v == usageRecordText) {
            MyPropUseRecordActivity.start(this);
        }
    }
}
