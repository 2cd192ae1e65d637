/*
 * Hosts a single system-message fragment under a titled header with a back button, placing it into
 * the layout's container with a replace transaction in onCreate.
 */
package com.ixsatro.dashen.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.fragment.NewsSystemFragment;
import com.ixsatro.gameshow.R;

public class MySystemNewsV2Activity extends BaseActivity {

    private static final String TAG = MySystemNewsV2Activity.class.getSimpleName();

    private NewsSystemFragment systemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");
        setContentView(R.layout.activity_my_news_v2);
        bindBackButton();
        setTitleText("系统消息");

        systemFragment = new NewsSystemFragment();
        FragmentTransaction mFragmentTransaction;
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses the same layout and container id as MyNewsV2Activity, differing only in the title
        // and the fragment placed.
        mFragmentTransaction.replace(R.id.my_news_v2_layout, systemFragment);
        mFragmentTransaction.commit();
    }
}
