/*
 * Shows a LiveFailedDialog after a live recording fails and lets the user resume or abandon the
 * recording. onCreate reads the failure code from the launching intent and shows a code-specific
 * message when the network is up, or a network-error message otherwise. It also registers a
 * connectivity receiver that keeps networkAvailable current until onDestroy unregisters it. The
 * dialog callbacks read that flag: resuming restarts recording through RecordModeManager with
 * argument 1, and abandoning may open LiveEndActivity. Every path finishes this activity except a
 * confirm while offline.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ds.luyoutools.util.ErrorMessages;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.streaming.widget.LiveFailedDialog;

public class LiveFailedActivity extends Activity {

    private LiveFailedDialog failedDialog;
    private FailedDialogListener dialogListener;
    private LiveFailedDialog videoPublishDialog;
    private ConnectivityManager connectivityManager;
    private boolean networkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to 7 when the launching intent carries no "code" extra.
        int errorCode = intent.getIntExtra("code", 7); // 失败类型
        // The network state is sampled once here; from then on, only the receiver below updates
        // it.
        networkAvailable = DensityUtils.isNetworkAvailable(LiveFailedActivity.this);
        if (failedDialog == null) {
            failedDialog = new LiveFailedDialog(this);
        }
        // While offline the dialog cannot be dismissed with back, so the user must pick one of its
        // buttons.
        failedDialog.setCancelable(networkAvailable);
        if(networkAvailable){
            String errorMsg = ErrorMessages.getRecorderCodeMsg(this, errorCode);
            failedDialog.setMessage(errorMsg);
        } else{
            String errorMsg = getString(R.string.live_network_error);
            failedDialog.setMessage(errorMsg);
        }
        failedDialog.setConfirmText(getString(R.string.continue_live));
        failedDialog.setCancelText(getString(R.string.cancel_live));
        failedDialog.show();
        dialogListener = new FailedDialogListener();
        failedDialog.setListener(dialogListener);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
        // unregistering throws or the receiver leaks.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * The field is kept after dismissal because the callbacks still call doNothing on it
     * afterwards.
     */
    public void dismissDialog() {
        if (failedDialog != null) {
            failedDialog.dismiss();
        }
    }

    class FailedDialogListener implements LiveFailedDialog.OnLiveFailedListener {
        @Override
        public void onConfirmClick() {
            // Uses the receiver-maintained flag, so when offline the user only gets a toast and
            // the dialog stays up.
            if(!networkAvailable){
                ToastUtil.showToast(getApplicationContext(), getString(R.string.network_exception), Toast.LENGTH_SHORT);
            }else {
                failedDialog.doNothing();
                dismissDialog();
                RecordModeManager.getInstance(getApplicationContext()).startRecord(1);
                finish();
            }
        }

        @Override
        public void onCancelClick() {
            dismissDialog();
            // This checks connectivity directly instead of using the flag, and the end screen
            // opens only when online; otherwise the activity just finishes.
            if (DensityUtils.isNetworkAvailable(LiveFailedActivity.this)) {
                openLiveEnd();
            }
            failedDialog.doNothing();
            finish();
        }

        @Override
        public void onRetryClick() {
            failedDialog.doNothing();
            RecordModeManager.getInstance(getApplicationContext()).startRecord(1);
            dismissDialog();
            finish();
        }

        /**
         * Unlike onCancelClick, this opens the end screen whatever the network state.
         */
        @Override
        public void onRetryCancel() {
            dismissDialog();
            openLiveEnd();
            failedDialog.doNothing();
            finish();
        }
    }

    public void openLiveEnd() {
        Intent intent = new Intent(this, LiveEndActivity.class);
        // NEW_TASK starts LiveEndActivity in its own task, and EXCLUDE_FROM_RECENTS keeps that
        // task out of the recent-apps list.
        int intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        intent.addFlags(intentFlags);
        startActivity(intent);
        finish();
    }

    /**
     * The broadcast's action is read but not used; every delivery simply recomputes
     * networkAvailable.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            networkAvailable = isNetworkConnected();
        }
    };

    /**
     * Counts only a connected mobile or Wi-Fi network as available; any other connected type, such
     * as Ethernet, returns false, as does no active network.
     */
    private boolean isNetworkConnected() {
        boolean isConnected = false;
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        int netType = activeNetworkInfo.getType();
        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_WIFI:
                isConnected = true;
                break;
        }
        return isConnected;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Builds the dialog once and reuses it on later calls; its buttons get click listeners
     * directly instead of going through FailedDialogListener.
     */
    private void showPublishDialog() {
        if (videoPublishDialog == null) {
            videoPublishDialog = new LiveFailedDialog(this);
            videoPublishDialog.setMessage("是否发布视频");
            videoPublishDialog.setConfirmText(getString(R.string.confirm));
            videoPublishDialog.setCancelText(getString(R.string.cancel));
            videoPublishDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failedDialog.doNothing();
                    openLiveEnd();
                    finish();
                    ToastUtil.showToast(getApplicationContext(), "已发布", Toast.LENGTH_SHORT);
                }
            });
            videoPublishDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failedDialog.doNothing();
                    videoPublishDialog.dismiss();
                    finish();
                }
            });
        }
        videoPublishDialog.show();
    }
}
