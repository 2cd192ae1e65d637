package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The task page of the web site (wapHost + "/task"), shown in the in-app browser.
 */
public class TaskWapActivity extends ForumActivity {

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, TaskWapActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 0);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
