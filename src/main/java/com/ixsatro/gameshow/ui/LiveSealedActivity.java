/*
 * Shows the activity_live_sealed layout with an empty title, a back button and a green right-hand
 * link labelled 直播须知. The link opens ForumActivity on the notice page, whose address joins
 * ServerConfig.WAP_HOST and noticePath. The activity finishes when a started activity returns
 * RESULT_OK.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;

public class LiveSealedActivity extends BaseActivity{

    private TextView titleRightView;

    private UserController userManager;

    /**
     * Appended to ServerConfig.WAP_HOST to form the notice page URL.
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
        setTitleText("");
        bindBackButton();
        titleRightView = (TextView) findViewById(R.id.tv_header_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("直播须知");
        titleRightView.setTextColor(getResources().getColor(R.color.greed_color));
        // Sets a right padding of 15 dp, converted to pixels by AndroidUtils.dip2px.
        titleRightView.setPadding(0,0, AndroidUtils.dip2px(context,15),0);
        titleRightView.setOnClickListener(this);
        qqGroupText = (TextView) findViewById(R.id.tv_applying_qq_group);

    }

    /**
     * Requests the live notice with argument 1; the response goes to NoticeCallback.
     */
    public void loadNotice(){
        Request.getInstance(context).getLiveNotice(1,new NoticeCallback(this));
    }

    @Override
    public void onClick(View v) {
        if(v == titleRightView){
            // The page opens inside ForumActivity, which receives the title and the full URL as
            // extras.
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title","直播须知");
            intent.putExtra("url", ServerConfig.WAP_HOST + noticePath);
            LogUtils.d("test", "url = " + ServerConfig.WAP_HOST + noticePath);
            startActivity(intent);
        }

        // super.onClick runs after the title link check, so base-class click handling still
        // applies to every view.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result closes this screen, whatever the request code.
        if(resultCode == Activity.RESULT_OK){
            finish();
        }
    }
}
