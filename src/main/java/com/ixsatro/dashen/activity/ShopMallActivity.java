/*
 * Shows the prop goods catalogue in a pull-to-refresh list, with a link to the user's backpack.
 * Setup happens in initStatusBar, which ends with refreshDelayed so the first load runs through
 * the same refresh listener as a manual pull. Each refresh calls loadGoods, and the callback
 * either fills the adapter or shows an empty or network-error state.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetPropGoodsResult;
import com.ixsatro.common.model.PropGoods;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.adapter.ShopMallAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class ShopMallActivity extends BaseActivity {
	private YRecyclerView recyclerView;
    private View backpackView;
    private ShopMallAdapter adapter;
	
	public static void start(Context context){
		Intent intent =new Intent(context,ShopMallActivity.class);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mall);
        initStatusBar();
    }

    private void initStatusBar() {
        setTitleText("道具商城");
        bindBackButton();
        backpackView = findViewById(R.id.shop_mall_my_backpack);
        backpackView.setOnClickListener(this);
        recyclerView = (YRecyclerView) findViewById(R.id.shop_mall_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh loads data. onLoadMore is empty, so the whole list comes from a
        // single request.
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadGoods();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new ShopMallAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.refreshDelayed();
    }

    private void loadGoods(){
        httpManager.getPropGoods(new Callback() {
            @Override
            public void onCallback(Object o) {
                handleResult((GetPropGoodsResult) o);
            }

            public void handleResult(GetPropGoodsResult result) {
                // refreshComplete runs first on every result so the refresh indicator stops
                // whatever the outcome.
                recyclerView.refreshComplete();
                if(result.isSuccess()){
                    ArrayList<PropGoods> goodsList = result.getList();
                    // A null or empty list shows the empty view without calling setGoods, so the
                    // adapter keeps any goods it already held.
                    if(goodsList!=null && goodsList.size()>0){
                        adapter.setGoods(goodsList);
                    }else{
                        recyclerView.showEmptyView((String) null);
                    }
                }else if(result.isNetworkErr()){
                    recyclerView.showNetworkError();
                }
            }
        });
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
    public void onClick(View view) {
        // super.onClick runs first for the inherited click handling. The backpack opens only after
        // checkLogin passes.
        super.onClick(view);
        if(view==backpackView){
            if(checkLogin()){
                MyBackPackActivity.startActivity(context);
            }
        }
    }
}
