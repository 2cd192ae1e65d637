/*
 * Base Fragment that gives subclasses shared access to the host activity's ApiClient, the
 * GameShowApp instance, a login check and a wait dialog. onAttach stores the context and onCreate
 * fills apiClient and app, so those fields are null before onCreate. checkLogin starts the login
 * screen, and its result comes back through onActivityResult to the onLoginResult hook.
 */
package com.ixsatro.gameshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.ui.BaseActivity;
import com.ixsatro.gameshow.ui.LoginActivity;
import com.ixsatro.gameshow.ui.MyDialogFragment;
import com.ixsatro.gameshow.view.WaitDialog;

/**
 * Fragment的基类，写一些公共的方法
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	private static final int REQUEST_LOGIN = 244;
	
	private static final String TAG = BaseFragment.class.getSimpleName();

	public Context context;
	public GameShowApp app;
	public ApiClient apiClient;

	private WaitDialog waitDialog;

	private MyDialogFragment dialogFragment;

	public void setApiClient(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApiClient();
		app = (GameShowApp) getActivity().getApplication();
	}

	/**
	 * A client set earlier through setApiClient is kept. Otherwise the host's client is taken, so
	 * the host must be a BaseActivity or the cast fails.
	 */
	protected void initApiClient() {
		if (null == apiClient) {
			BaseActivity activity = ((BaseActivity) getActivity());
			if (null != activity) {
				apiClient = activity.apiClient;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setHeaderTitle(String title) {
		TextView titleTv = (TextView) getActivity().findViewById(R.id.tv_header_mid_title);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns true when signed in. Otherwise it starts LoginActivity with request code 244 and
	 * returns false, and the outcome later reaches onLoginResult.
	 */
	public boolean checkLogin() {
		if (!UserManager.getInstance(getActivity().getApplicationContext()).isLogin()) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult code = " + requestCode);
		if (requestCode == REQUEST_LOGIN) {
			// Only RESULT_OK counts as success; a cancel or any other code reports false.
			if (getActivity().RESULT_OK == resultCode) {
				onLoginResult(true);
			} else {
				onLoginResult(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onLoginResult(boolean success) {

	}

	public <T> void onResult(T result) {

	}

	protected void showWaitDialog() {
		LogUtils.d(TAG, "showWaitDialog");
		if (waitDialog == null) {
			waitDialog = new WaitDialog(getActivity());
		}
		if (waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	protected void hideWaitDialog() {
		LogUtils.d(TAG, "hideWaitDialog");
		if (waitDialog != null && waitDialog.isShowing()) {
			LogUtils.d(TAG, "hideWaitDialog if true");
			waitDialog.dismiss();
			// Nulling the dialog makes the next showWaitDialog build a new one for the current
			// activity.
			waitDialog = null;
		}
	}

}
