/*
 * Shows a fullscreen, untitled screen while a background AsyncTask installs MultiDex and then runs
 * the application's post-install initialization. When the task ends, the activity posts a handler
 * message with a two-second delay; handling it finishes the activity and ends the whole process.
 * Back presses are ignored while this runs.
 */
package com.ixsatro.dashen.activity.dex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;

public class LoadResActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_ds_loadres);
        new LoadDexTask().execute();
    }

    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            // Ends the process right after finishing, not just this activity.
            System.exit(0);
        }
    };

    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                //加载dex
                MultiDex.install(getApplication());
                ((GameShowApp) getApplication()).initAfterDexInstall(getApplication());
            } catch (Exception e) {
                // Failures are only logged, and onPostExecute still runs, so the delayed finish
                // and exit happen either way.
                LogUtils.error("loadDex", e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LogUtils.debug("loadDex", "get install finish");
            // The handler ignores the message code, so any message sent to it ends the process.
            finishHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }


    /**
     * The empty body keeps the user from leaving this screen while loading.
     */
    @Override
    public void onBackPressed() {
    }
}
