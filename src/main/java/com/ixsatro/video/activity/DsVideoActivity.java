/*
 * Shows a three-column grid of OriginalComment items passed in through start(), or fetched from
 * the API on pull refresh. start puts the list in the intent as a serializable extra, onCreate
 * reads it back, and initView builds the adapter from it. A missing or empty list triggers a
 * delayed refresh that calls loadOriginalComments. Load-more is turned off, and a successful
 * non-empty response replaces the adapter's comments.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.OriginalCommentAdapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class DsVideoActivity extends BaseActivity{

    private static final String TAG = DsVideoActivity.class.getSimpleName();

    private static final String EXTRA_DATA = "ds_video_data";

    private OriginalCommentAdapter adapter;

    private ArrayList<OriginalComment> originalComments;

    private YRecyclerView recyclerView;

    public static void start(Context context, ArrayList<OriginalComment> data){
        Intent intent = new Intent(context,DsVideoActivity.class);
        intent.putExtra(EXTRA_DATA,data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        setContentView(R.layout.activity_ds_video);
        // An unchecked cast; the extra is null when the activity is started without this key or
        // with null data.
        originalComments = (ArrayList<OriginalComment>) getIntent().getSerializableExtra(EXTRA_DATA);
        LogUtils.i(TAG,"onCreate mOriginalComment = " + originalComments);

        initView();
    }

    private void initView() {
        setTitleText("大神出品");
        bindBackButton();
        recyclerView = (YRecyclerView) findViewById(R.id.ds_video_gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        adapter = new OriginalCommentAdapter(context, originalComments);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadOriginalComments();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only a missing or empty list triggers the automatic fetch. A passed-in list is shown as
        // it is, and later pull refreshes still fetch from the API.
        if(originalComments ==null ||originalComments.size() <=0) {
            recyclerView.refreshDelayed();
        }
    }

    private void loadOriginalComments(){
        LogUtils.i(TAG, "initData");
        ApiClient.getInstance(context).getOriginalComments(new Callback() {
            @Override
            public void onCallback(Object o) {
                handleResult((OriginalCommentListResult) o);
            }

            public void handleResult(OriginalCommentListResult result) {
                recyclerView.stopRefreshing();
                if (result.isSuccess()) {
                    // The fetched list replaces the field. When it is null or empty, the adapter
                    // keeps its previous items and the empty view is shown.
                    originalComments = (ArrayList<OriginalComment>) result.getResult_data();
                    LogUtils.i(TAG,"loadOriginalComment onCallback mOriginalComments = " + originalComments);
                    if (originalComments != null && originalComments.size() >0 ) {
                        adapter.setComments(originalComments);
                    }else{
                        recyclerView.showEmptyView((String) null);
                    }
                } else if (result.isNetworkErr()) {
                    recyclerView.showNetworkError();
                } else {
                    // Other failures are only logged; refreshing has already been stopped above.
                    LogUtils.e("get getOriginalComment failed");
                }
            }
        });
    }
}
