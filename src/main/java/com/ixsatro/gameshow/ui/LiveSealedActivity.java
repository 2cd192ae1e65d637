package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;

/**
 * Screen with a title-bar link that opens the live notice page in ForumActivity.
 */
public class LiveSealedActivity extends BaseActivity{

    private TextView titleRightView;

    private UserManager userManager;

    /**
     * Appended to Constants.WAP_HOST to form the notice page URL.
     */
    private String noticePath = "/live/zbxz";
    TextView qqGroupText;

    public static void start(Context context){
        Intent intent = new Intent(context,LiveSealedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_sealed);
        initViews();
    }

    private void initViews() {
        showTitle("");
        setBackListener();
        titleRightView = (TextView) findViewById(R.id.tv_header_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("直播须知");
        titleRightView.setTextColor(getResources().getColor(R.color.greed_color));
        titleRightView.setPadding(0,0, AndroidUtils.dip2px(context,15),0);
        titleRightView.setOnClickListener(this);
        qqGroupText = (TextView) findViewById(R.id.tv_applying_qq_group);

    }

    public void loadNotice(){
        apiClient.getLiveNotice(1,new NoticeCallback(this));
    }

    @Override
    public void onClick(View v) {
        if(v == titleRightView){
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title","直播须知");
            intent.putExtra("url", Constants.WAP_HOST + noticePath);
            LogUtils.d("test", "url = " + Constants.WAP_HOST + noticePath);
            startActivity(intent);
        }

        // Called after the local check so clicks handled by the base class still work.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            finish();
        }
    }
}
