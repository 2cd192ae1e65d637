/*
 * Shows a fullscreen, untitled loading screen while MultiDex.install runs in a background
 * AsyncTask. Two seconds after that task ends, the handler finishes the activity and exits the
 * whole process.
 */
package com.bramelor.common.dex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.bramelor.R;
import com.bramelor.zaldato.common.utils.LogUtils;

public class LoadResActivity extends Activity {

    /**
     * The handler is created with the activity on the main thread, so the delayed message from
     * onPostExecute is handled here; the message's what value is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            finish();
            System.exit(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim,R.anim.null_anim);
        setContentView(R.layout.activity_loadres);
        new LoadDexTask().execute();
    }

    /**
     * Left empty so Back cannot close the screen before loading ends.
     */
    @Override
    public void onBackPressed() {

    }

    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try{
                MultiDex.install(getApplication());
            }catch (Exception ex) {
                LogUtils.e("loadDex", ex.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LogUtils.d("loadDex", "get install finish");
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }
}
