/*
 * Hosts a LiveEndDialog in an activity that has no layout of its own, showing a fresh dialog on
 * creation and again whenever a new intent arrives. The dialog's close and outside-touch callbacks
 * both go through dismissAndFinish, which dismisses the dialog before finishing. Cancelling
 * finishes the activity only once the dialog reports it is loaded. The dialog field is the shared
 * state: it is replaced on each show and cleared on dismissal or destruction.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.tools.streaming.widget.LiveEndDialog;

public class LiveEndActivity extends Activity {

    private static final String TAG = LiveEndActivity.class.getSimpleName();

    private LiveEndDialog dialog;
    private DialogCloseListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");
        showDialog();
    }

    /**
     * Any dialog already on screen is dismissed first, so repeated intents never stack two
     * dialogs; the listener object is created once and reused across shows.
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new LiveEndDialog(this);
        if (dialogListener == null) {
            dialogListener = new DialogCloseListener();
        }
        dialog.show();
        dialog.setListener(dialogListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.log(TAG, "onCancel");
                // This reads the current field rather than the cancelled dialog, and if isLoaded
                // is false the activity stays open with no dialog showing.
                if (LiveEndActivity.this.dialog.isLoaded()) {
                    LiveEndActivity.this.finish();
                }
            }
        });
    }

    /**
     * Clearing the field before finish keeps onDestroy from dismissing the same dialog a second
     * time.
     */
    public void dismissAndFinish() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log(TAG, "onNewIntent intent = " + intent);
        showDialog();
    }

    class DialogCloseListener implements LiveEndDialog.OnLiveEndListener {

        @Override
        public void onEndClose() {
            LogUtils.log(TAG, "closeDialog");
            dismissAndFinish();
        }

        @Override
        public void onEndTouchOutside() {
            LogUtils.log(TAG, "touchOutSide");
            dismissAndFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.log(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.log(TAG, "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy");
        // Dismissing here keeps the dialog's window from outliving the activity that owns it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
