/*
 * Base support fragment that gives subclasses a shared ApiClient, the application object, a wait
 * dialog, confirm dialogs and a login check. onAttach stores the context, and onCreate then
 * resolves the HTTP client and the GameShowApp, so both are ready once onCreate has run.
 * checkLogin launches LoginActivity under REQUEST_LOGIN, and onActivityResult turns that reply
 * into onLoginResult(true or false). Subclasses override onLoginResult, along with onClick and
 * handleData.
 */
package com.ixsatro.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

public class BaseFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected ApiClient httpClient;
    public GameShowApp app;
    public Context context;

    public void setHttpClient(ApiClient httpClient) {
        this.httpClient = httpClient;
    }

    private WaitDialog waitDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpClient();
        app = (GameShowApp) getActivity().getApplication();
    }

    private View rootView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    /**
     * A client set through setHttpClient before onCreate takes priority. Otherwise the host
     * activity's httpManager is used, and the ApiClient singleton is the last fallback. The host
     * must be a BaseActivity, or the cast throws.
     */
    protected void initHttpClient() {
        if (httpClient == null) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null)
                httpClient = activity.httpManager;
            if (httpClient == null)
                httpClient = ApiClient.getInstance(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties Glide's memory cache when the fragment is destroyed, using the context kept from
        // onAttach.
        Glide.get(context).clearMemory();
    }

    /**
     * Writes into the activity's header title view if the activity layout has one, and otherwise
     * does nothing. It does not touch the title field below.
     */
    public void setHeaderTitle(String title) {
        TextView tvHeaderMidTitle = (TextView) getActivity().findViewById(R.id.tv_header_mid_title);
        if (tvHeaderMidTitle != null) {
            tvHeaderMidTitle.setText(title);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    @Override
    public void onClick(View v) {

    }

    protected static final int REQUEST_LOGIN = 244;

    /**
     * Returns true when a user is stored. Otherwise it starts LoginActivity and returns false, and
     * the outcome arrives later through onLoginResult.
     */
    public boolean checkLogin() {
        boolean login;
        if (!UserController.getInstance(getActivity().getApplicationContext()).hasUser()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
            login = false;
        } else {
            login = true;
        }
        return login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult code = " + requestCode);
        // Any result code other than RESULT_OK, including a cancelled login, reports failure.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginResult(true);
            } else
                onLoginResult(false);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onLoginResult(boolean success) {

    }

    public <T> void handleData(T data) {

    }

    /**
     * Both show methods share one WaitDialog, so calling one while the other is visible only swaps
     * the message text.
     */
    protected void showUploadDialog() {
        LogUtils.logInfo(TAG, "showWaitDialog");
        if (waitDialog == null)
            waitDialog = new WaitDialog(getActivity());
        waitDialog.setMessage("疯狂上传中...");
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    protected void showLoadingDialog() {
        LogUtils.logInfo(TAG, "showWaitDialog");
        if (waitDialog == null)
            waitDialog = new WaitDialog(getActivity());
        waitDialog.setMessage("疯狂加载中...");
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * The reference is dropped only when the dialog was showing, so the next show call builds a
     * fresh dialog. A dialog that is not showing is kept and reused.
     */
    protected void hideWaitDialog() {
        LogUtils.logInfo(TAG, "hideWaitDialog");
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                LogUtils.logInfo(TAG, "hideWaitDialog if true");
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }

    /**
     * Builds a cancelable dialog with only a positive listener and attaches it to parentView
     * before showing it.
     */
    public void showConfirmDialog(String msg, View parentView, View.OnClickListener listener) {
        YSXDialogFragment ysxDialogFragment = new YSXDialogFragment.Builder(context).setCancelable(true).setMessage(msg).setPositiveListener(listener).build();
        ysxDialogFragment.attachTo(context, parentView, false).show();
    }

    public void showTwoButtonDialog(String msg, View parentView, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        YSXDialogFragment ysxDialogFragment = new YSXDialogFragment.Builder(context).setCancelable(true).setMessage(msg).setPositiveListener(positiveListener).setNegativeListener(negativeListener).build();
        ysxDialogFragment.attachTo(context, parentView, false).show();
    }
}
