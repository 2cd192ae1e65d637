/*
 * Hosts a single video-message fragment under a titled header with a back button, placing it into
 * the layout's container with a replace transaction in onCreate.
 */
package com.ixsatro.dashen.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.fragment.NewsMyVideoFragment;
import com.ixsatro.gameshow.R;

public class MyNewsV2Activity extends BaseActivity {

    private static final String TAG = MyNewsV2Activity.class.getSimpleName();

    private NewsMyVideoFragment myVideoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");
        setContentView(R.layout.activity_my_news_v2);
        bindBackButton();
        setTitleText("我的消息");

        myVideoFragment = new NewsMyVideoFragment();
        FragmentTransaction mFragmentTransaction;
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container before adding the new one.
        mFragmentTransaction.replace(R.id.my_news_v2_layout, myVideoFragment);
        mFragmentTransaction.commit();
    }
}
