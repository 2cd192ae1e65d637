/*
 * Shows a failure dialog whose message depends on the network state read at creation. When
 * connected, the intent's error code is mapped through ErrorCodeUtils; when offline, a fixed
 * network error string is used. The dialog's actions either restart recording through
 * RecordModeManager.startRecord(1) or open LiveEndActivity, and each action finishes this
 * activity. A connectivity receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ds.luyoutools.util.ErrorCodeUtils;
import com.dordero.core.RecordModeManager;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.LiveFailedDialog;

public class LiveFailedActivity extends Activity {

	private ConnectivityManager connectivityManager;

    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    LiveFailedDialog publishDialog;

    LiveFailedDialog failedDialog;

	private LiveFailedActionListener dialogListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Falls back to 7 when the intent carries no code.
        int code = getIntent().getIntExtra("code", 7);
		isNetworkConnected = AndroidUtils.isConnect(this);
		if (failedDialog == null) {
			failedDialog = new LiveFailedDialog(this);
		}
		// Back may dismiss the dialog only when the network was connected at creation.
		failedDialog.setDismissOnBack(isNetworkConnected);
		if (isNetworkConnected) {
			String errMsg = ErrorCodeUtils.getErrorMessage(this, code);
			failedDialog.setMessage(errMsg);
		} else {
			String errMsg = getString(R.string.live_network_error);
			failedDialog.setMessage(errMsg);
		}
		failedDialog.setConfirmText(getString(R.string.continue_live));
		failedDialog.setCancelText(getString(R.string.cancel_live));
		failedDialog.show();
		dialogListener = new LiveFailedActionListener();
		failedDialog.setListener(dialogListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(networkReceiver, filter);
	}

    boolean isNetworkConnected;

    /**
     * Built once on first use and reused after that; only the show call runs each time.
     */
    private void showPublishDialog() {
        if (publishDialog == null) {
            publishDialog = new LiveFailedDialog(this);
            publishDialog.setMessage("是否发布视频");
            publishDialog.setConfirmText(getString(R.string.confirm));
            publishDialog.setCancelText(getString(R.string.cancel));
            publishDialog.getConfirmButton().setOnClickListener(new PublishConfirmListener(this));
            publishDialog.getCancelButton().setOnClickListener(new PublishCancelListener(this));
        }

        publishDialog.show();
    }

	public void dismissFailedDialog() {
		if (failedDialog != null) {
			failedDialog.dismiss();
		}
	}

    /**
     * True only for a connected Wi-Fi or mobile network; any other type, or no active network,
     * gives false. The ConnectivityManager is fetched on the first call and cached.
     */
    final boolean hasActiveNetwork() {
		boolean hasActiveNetwork = false;

		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			hasActiveNetwork = false;
		} else {
			if (!networkInfo.isConnected()) {
				hasActiveNetwork = false;
			} else {
				int type = networkInfo.getType();
				hasActiveNetwork = type == ConnectivityManager.TYPE_WIFI
						|| type == ConnectivityManager.TYPE_MOBILE;
			}
		}

		return hasActiveNetwork;
	}

	class LiveFailedActionListener implements LiveFailedDialog.LiveFailedListener {

		@Override
		public void onConfirm() {
			// While offline, confirm only shows a toast and leaves the dialog open.
			if (!isNetworkConnected) {
				ToastUtils.showToast(getApplicationContext(), getString(R.string.network_exception),
						Toast.LENGTH_SHORT);
			} else {
				failedDialog.release();
				dismissFailedDialog();
                RecordModeManager.getInstance(getApplicationContext()).startRecord(1);
				finish();
			}
		}

		@Override
		public void onCancel() {
			dismissFailedDialog();
			// Cancel opens LiveEndActivity only when connected; in both cases it releases the
			// dialog and finishes.
			if (AndroidUtils.isConnect(LiveFailedActivity.this)) {
				goToLiveEnd();
			}
			failedDialog.release();
			finish();
		}

		@Override
		public void onRetry() {
			failedDialog.release();
            RecordModeManager.getInstance(getApplicationContext()).startRecord(1);
			dismissFailedDialog();
			finish();
		}

		@Override
		public void onExit() {
			// Unlike onCancel, exit always opens LiveEndActivity, whatever the network state.
			dismissFailedDialog();
			goToLiveEnd();
			failedDialog.release();
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down.
		dismissFailedDialog();
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	public void goToLiveEnd() {
		Intent intent = new Intent(this, LiveEndActivity.class);
		// The activity is started in a new task and kept out of recents; this method also finishes
		// the current activity itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
		finish();
	}

}
