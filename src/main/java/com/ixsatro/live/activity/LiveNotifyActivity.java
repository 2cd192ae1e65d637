/*
 * Lists the anchors the user follows, paged from the server, with one switch that turns
 * start-of-live push notifications on or off. initView builds the adapter for the logged-in user
 * and starts a refresh. Each pull-down reloads the switch state and page 0, and each pull-up asks
 * for the next page while totalCount shows more exist. setTranslucentStatus is where a switch
 * state is applied to the UI: it checks the box, hides or shows the mask over the list, and
 * enables or disables item clicks. pageIndex, totalCount and switchOn are shared between the
 * refresh handlers and the network callbacks, which update them on each reply.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.LiveNotifyAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class LiveNotifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = LiveNotifyActivity.class.getSimpleName();
    /**
     * Items requested per page, and also the unit hasMoreData multiplies by the page count.
     */
    private static final int PAGE_SIZE = 80;
    private RefreshableListView listView;
    private CheckBox totalCheckBox;
    private ImageView maskView;
    /**
     * Assigned from the logged-in user before the adapter is built and the first refresh starts.
     */
    private int userId = 0;
    private int totalCount = 0;
    /**
     * Zero-based page last requested; it is rolled back by one when a later page fails, so the
     * next load-more retries that page.
     */
    private int pageIndex = 0;
    /**
     * Last switch state applied from the server; it is used to undo an optimistic toggle when
     * setPushSwitch fails.
     */
    private boolean switchOn;
    private List<LiveInfo> liveList = new ArrayList<LiveInfo>();
    private LiveNotifyAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        setContentView(R.layout.activity_live_notify);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
    }

    private void initView() {
        LogUtils.info(TAG, "initView");
        setTitleText("开播提醒");
        bindBackButton();
        totalCheckBox = (CheckBox) findViewById(R.id.live_notify_total_checkbox);
        maskView = (ImageView) findViewById(R.id.live_notify_mask_iv);
        totalCheckBox.setOnCheckedChangeListener(this);
        listView = (RefreshableListView) findViewById(R.id.live_notify_listview);
        listView.setNoData("你还没有关注任何主播哦~");
        // Context.getDrawable(int) exists only from API 21, so older devices keep the default
        // divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setDividerDrawable(getDrawable(R.drawable.listview_driver));
        }
        // With no user or a non-positive uid, userId stays 0 and the adapter is still built, but
        // the screen finishes below without loading.
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        if (user != null && user.getUid() > 0) {
            this.userId = user.getUid();
        }
        adapter = new LiveNotifyAdapter(this, liveList, userId);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.info(TAG, "onPullDownToRefresh");
                // A pull-down resets to page 0 and re-reads the switch, so both the list and the
                // mask match the server.
                loadSwitchState();
                pageIndex = 0;
                loadLiveList();
            }

            @Override
            public void onLoadMore() {
                LogUtils.info(TAG, "onPullUpToRefresh");
                if (hasMoreData()) {
                    pageIndex++;
                    loadLiveList();
                } else {
                    finishLoading();
                    ToastUtil.showToastRes(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        if (user != null && user.getUid() > 0) {
            this.userId = user.getUid();
            listView.autoRefresh();
        } else {
            finish();
        }
        LogUtils.info(TAG, "initView mUid = " + userId);
    }

    private void loadSwitchState() {
        LogUtils.info(TAG, "initCheckBoxState");
        if (httpManager == null) {
            httpManager = ApiClient.getInstance(getApplicationContext());
        }
        httpManager.getPushSwitch(userId, new Callback<SimpleResult>() {
            public void onCallback(SimpleResult result) {
                LogUtils.info(TAG, "initCheckBoxState onCallback result = " + result);
                if (result.isSuccess()) {
                    // The server reports the switch as a string: "0" is read as push on and any
                    // other value as off.
                    boolean isPush = result.getResult_data().equals("0");
                    setTranslucentStatus(isPush);
                }
            }
        });
    }

    private void reloadAll() {
        loadSwitchState();
        loadLiveList();
    }

    /**
     * True while the items up to the current page fall short of the total. With totalCount 100 and
     * a page size of 80, page 0 gives 100 > 80 (more), and page 1 gives 100 > 160 (none).
     */
    private boolean hasMoreData() {
        boolean isMoreData = totalCount > ((pageIndex + 1) * PAGE_SIZE);
        LogUtils.info(TAG, "hasMoreData isMoreData = " + isMoreData);
        return isMoreData;
    }

    /**
     * Applies a push-switch state to the UI. On means a checked box, a hidden mask and clickable
     * items; off means an unchecked box, the mask shown over the list and items that cannot be
     * clicked.
     */
    private void setTranslucentStatus(boolean isTranslucent) {
        switchOn = isTranslucent;
        totalCheckBox.setChecked(isTranslucent);
        maskView.setVisibility(isTranslucent ? View.GONE : View.VISIBLE);
        if (isTranslucent) {
            adapter.setItemClickable(true);
        } else {
            adapter.setItemClickable(false);
        }
    }

    private void loadLiveList() {
        LogUtils.info(TAG, "initListView");
        if (httpManager == null) {
            httpManager = ApiClient.getInstance(getApplicationContext());
        }
        httpManager.getFocusList(pageIndex, userId, PAGE_SIZE, new Callback<LiveResultList>() {
            public void onCallback(LiveResultList result) {
                LogUtils.info(TAG, "initListView onCallback result = " + result);
                // Ends the refresh or load-more animation before checking for success, so it also
                // stops on failures.
                finishLoading();
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    // Uses the totalCount just stored, so the list's more-data flag reflects this
                    // reply.
                    listView.setHasMoreData(hasMoreData());
                    listView.setCurrentPage(pageIndex);
                    ArrayList<LiveInfo> infoArray = result.getList();
                    if (infoArray != null && infoArray.size() > 0) {
                        // Page 0 replaces the adapter's items and later pages append to them; an
                        // empty page 0 shows the no-data text, while an empty later page leaves
                        // the list as it is.
                        if (pageIndex == 0) {
                            adapter.setLiveInfos(infoArray);
                        } else {
                            adapter.appendLiveInfos(infoArray);
                        }
                    } else {
                        if (pageIndex == 0) {
                            listView.setNoData("你还没有关注任何主播哦~");
                        }
                    }
                } else {
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // next time.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void finishLoading() {
        LogUtils.info(TAG, "loadFinished  ");
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtils.info(TAG, "onClick");
        if (maskView == v) {
            LogUtils.info(TAG, "onClick  mMaskIv");

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        LogUtils.info(TAG, "onCheckedChanged");
        // isPressed is true only while the user touches the box, so the setChecked call inside
        // setTranslucentStatus does not send another request.
        if (buttonView.isPressed()) {
            if (buttonView == totalCheckBox) {
                // The mask changes at once. The confirmed state is applied on reply, and on
                // failure switchOn restores the previous state.
                maskView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                httpManager.setPushSwitch(isChecked, userId, new Callback<SimpleResult>() {
                    public void onCallback(SimpleResult result) {
                        LogUtils.info(TAG, "setPushSwitch onCallback result = " + result);
                        if (result.isSuccess()) {
                            setTranslucentStatus(isChecked);
                        } else {
                            setTranslucentStatus(switchOn);
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }
}
