/*
 * Opens a ForumActivity page restyled for the exchange flow, with a colored status bar and title
 * bar, a white back icon and a visible right header button that opens the exchange-record page.
 * startExchangeH5 puts the URL, the title and type 0 into the intent that the parent's onCreate
 * reads. The styling here runs after that onCreate has built the views.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.utils.StatusBarUtils;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;

public class ApplyExchangeH5Activity extends ForumActivity {

    public static void startExchangeH5(Context context, String url, String title) {
        Intent intent = new Intent(context, ApplyExchangeH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 0);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Returns false, and onCreate sets the status bar color directly through StatusBarUtils
     * instead.
     */
    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.exchange_title_bg);
        View  head_fame_layout = findViewById(R.id.head_fame_layout);
        TextView tv_header_mid_title = (TextView)findViewById(R.id.tv_header_mid_title);
        tv_header_mid_title.setTextColor(getResources().getColor(R.color.white_text_color));
        head_fame_layout.setBackgroundResource(R.drawable.ds_exchange_title_bar_bg);
        TextView tv_header_left = (TextView)findViewById(R.id.tv_header_left);
        tv_header_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_icon_white,0,0,0);

        // rightButton is assigned in the parent's onCreate, so these lines must come after
        // super.onCreate. They replace the hidden close button's text, listener and visibility.
        rightButton.setText("兑换记录");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(R.color.white_text_color));
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                startForum(context, AppConfig.wapHost + "/mobile/exchange_record", "兑换记录");
            }
        });


    }

}
