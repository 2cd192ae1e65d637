/*
 * Shows no layout. It turns an incoming intent's "action" extra into a navigation and then
 * finishes in onCreate. "living" builds a LiveInfo from the anchor id and stream URL and opens the
 * live video screen. "kuaiqiang" opens the target URL with its message id. An empty or missing
 * action is logged, and any other value does nothing.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.activity.MyNewsActivity;
import com.ixsatro.dashen.activity.OpenJoyActivity;
import com.ixsatro.live.activity.LiveVideoActivity;

public class MsgDeliveryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            dispatchIntent(intent);
        } else {
            LogUtils.e("the intent is null");
        }
        // Runs after any dispatch result, including a null intent, so this screen never stays
        // open.
        finish();
    }

    private void dispatchIntent(Intent intent) {
        String actionName = intent.getStringExtra("action");
        if (!TextUtils.isEmpty(actionName)) {
            if (actionName.equals("living")) {
                String uid = intent.getStringExtra("anchor_id");
                String rtmpUrl = intent.getStringExtra("rtmp_video_url");
                LiveInfo liveInfo = new LiveInfo();
                // The same parsed anchor id fills both the house id and the anchor id.
                liveInfo.setAnchor_house_id(FormatUtil.stringToInt(uid));
                liveInfo.setAnchor_id(FormatUtil.stringToInt(uid));
                liveInfo.setVideo_url(rtmpUrl);
                LiveVideoActivity.start(context, liveInfo);
            } else if (actionName.equals("kuaiqiang")) {
                String targetUrl = intent.getStringExtra("target_url");
                String msgId = intent.getStringExtra("msg_id");
                // Without a target url, the message list opens on its system-message tab (1)
                // instead of the target page.
                if (TextUtils.isEmpty(targetUrl)) {
                    MyNewsActivity.start(context, 1);
                } else {
                    // The message id arrives as a string and is converted to an int before the
                    // page is opened.
                    OpenJoyActivity.openWithMessage(context, targetUrl, FormatUtil.stringToInt(msgId));
                }
            }
        } else {
            LogUtils.e("the action name is null");
        }
    }

}
