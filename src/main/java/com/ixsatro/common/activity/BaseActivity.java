/*
 * Base screen that subclasses inherit for shared setup and a common header bar. onCreate stores
 * the activity as context, gets the shared ApiClient and application, starts the push agent and
 * tints the status bar. The lifecycle callbacks then tag the client, report resume and pause to
 * the analytics agent and log each transition. Header helpers look up views by fixed ids and do
 * nothing when the current layout lacks them. One wait dialog is shared by the loading and upload
 * helpers, and login checks start LoginActivity with REQUEST_CODE_LOGIN so that onActivityResult
 * can pass the outcome to onLoginResult.
 */
package com.ixsatro.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.StatusBarUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * app, httpManager and context are set in onCreate and stay null before it; subclasses read
     * them directly.
     */
    public GameShowApp app;
    public ApiClient httpManager;
    public Context context;
    private String cachedText;
    private int cachedCode;
    /**
     * Created on first use by showUploadDialog or showLoadingDialog and reused after that;
     * hideWaitDialog drops it after dismissing, and onDestroy dismisses it if it is still showing.
     */
    private WaitDialog waitDialog;
    /**
     * Request code that checkLogin and requireUser pass to startActivityForResult, and that
     * onActivityResult matches to spot the login result.
     */
    public static final int REQUEST_CODE_LOGIN = 245;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because every lifecycle log line and the analytics calls read this field.
        context = this;
        LogUtils.d(TAG, " Activity onCreate():" + context.getClass().getName());
        httpManager = ApiClient.getInstance(getApplicationContext());
        app = (GameShowApp) getApplication();
        PushAgent.getInstance(this).onAppStart();
        // This runs inside the base onCreate, before a subclass's own onCreate body, so an
        // overridden shouldTintStatusBar must not rely on fields the subclass sets after
        // super.onCreate.
        initStatusBar();

    }

    private void initStatusBar() {
        if (shouldTintStatusBar()) {
            // A positive status bar mode picks navigation_bar_bg; a mode of zero or below picks
            // color_999999.
            StatusBarUtils.setStatusBarColor(this, StatusBarUtils.getStatusBarMode(this) > 0 ? R.color.navigation_bar_bg : R.color.color_999999);
        }
    }

    /**
     * Subclasses return false to keep the system status bar colour; it is read only once, from
     * onCreate.
     */
    protected boolean shouldTintStatusBar() {
        return true;
    }

    public void enableTranslucentStatus() {
        // Below API 19 the call does nothing, because the translucent status flag does not exist
        // there.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    /**
     * Unlike enableTranslucentStatus, this also makes the navigation bar translucent, and it adds
     * both flags straight onto the window.
     */
    public void enableTranslucentBars() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Turning it on ORs the flag bit in; turning it off clears only that bit with AND NOT, so
        // other window flags are left as they were.
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Changed params take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }

    protected Drawable getDrawableById(int id) {
        return getResources().getDrawable(id);
    }

    protected boolean isCustomTitleEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that a dialog still showing does not outlive the
        // activity's window.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
        // Clears Glide's in-memory image cache each time an activity of this type is destroyed.
        Glide.get(this).clearMemory();
        LogUtils.d(TAG, " Activity onDestroy():" + context.getClass().getName());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is tagged with the simple class name on start and with the activity instance
        // on stop.
        httpManager.setRequestTag(getClass().getSimpleName());
        LogUtils.d(TAG, " Activity onStart():" + context.getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpManager.setContextTag(this);
        LogUtils.d(TAG, " Activity onStop():" + context.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls come in pairs, so this must stay matched with the call
        // in onPause.
        MobclickAgent.onResume(context);
        LogUtils.d(TAG, " Activity onResume():" + context.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        LogUtils.d(TAG, " Activity onPause():" + context.getClass().getName());
    }

    public void onTitleClick(View v) {
        DensityUtils.handleViewClick(v);
    }

    public void hideHeadFame() {
        View frameView = findViewById(R.id.head_fame_layout);
        if (frameView != null) {
            frameView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call sets the title text again and replaces the click listener, which forwards to
     * onTitleClicked; it does nothing when the layout has no tv_header_mid_title.
     */
    public void setTitleText(CharSequence text) {
        TextView mTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        if (mTitle != null) {
            mTitle.setText(text);
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClicked();
                }
            });
        }

    }

    /**
     * Hook for subclasses, called when the title set by setTitleText is tapped; empty by default.
     */
    protected void onTitleClicked() {

    }

    public void hideMidTitle() {
        TextView mTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        if (mTitle != null) {
            mTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Only puts the back icon on the left header view and binds no click. It returns that view, or
     * null when the layout lacks it, so callers can attach their own listener.
     */
    public View setupBackButton() {
        TextView tvLeft = (TextView) findViewById(R.id.tv_header_left);
        if (tvLeft != null) {
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(getDrawableById(R.drawable.back_icon), null, null, null);
        }
        return tvLeft;
    }

    public TextView getMidTitleView() {
        return (TextView) findViewById(R.id.tv_header_mid_title);
    }

    /**
     * A back click runs the shared click handler first and then finishes the activity.
     */
    public void bindBackButton() {
        View v = findViewById(R.id.tv_header_left);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.handleViewClick(v);
                    finish();
                }
            });
        }
    }


    /**
     * Clicks on the right header go to this activity's onClick, which subclasses override;
     * showRightImage wires its image the same way.
     */
    public void setRightText(String text) {
        TextView rightTv = (TextView) findViewById(R.id.tv_header_right);
        if (rightTv != null) {
            rightTv.setText(text);
            rightTv.setOnClickListener(this);
        }
    }

    public void showRightImage() {
        ImageView iv = (ImageView) findViewById(R.id.iv_header_right);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(this);
        }
    }

    public void initDefaultBack() {
        bindBackButton();
    }

    /**
     * Receives clicks from the right header text and image; empty here.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Skipped while the activity is finishing. Otherwise it reuses the single waitDialog, sets the
     * upload message and shows the dialog only if it is not already visible, so repeated calls
     * never stack dialogs.
     */
    public void showUploadDialog() {
        if (!isFinishing()) {
            LogUtils.log(TAG, "showWaitDialog");
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            waitDialog.setMessage("上传中...");
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    /**
     * Works the same as showUploadDialog but sets the loading message; both share one dialog, so
     * the most recent call decides the text.
     */
    public void showLoadingDialog() {
        if (!isFinishing()) {
            LogUtils.log(TAG, "showWaitDialog");
            if (waitDialog == null) {
                waitDialog = new WaitDialog(this);
            }
            waitDialog.setMessage("加载中...");
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    public void hideWaitDialog() {
        LogUtils.log(TAG, "hideWaitDialog");
        // The reference is dropped only if the dialog was dismissed, so the next show builds a fresh
        // dialog. Dismiss is skipped while the activity is finishing and happens in onDestroy.
        if (waitDialog != null && waitDialog.isShowing()) {
            if (context != null && !isFinishing()) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
    }


    /**
     * Returns true when a user is stored. Otherwise it starts LoginActivity for a result and
     * returns false, and the caller learns the outcome later through onLoginResult.
     */
    public boolean checkLogin() {
        if (UserController.getInstance(getApplicationContext()).loadUser() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log(TAG, "onActivityResult code = " + requestCode);
        // Only the login request code is handled here. RESULT_OK maps to true, and any other
        // result, including a cancel, maps to false. Every code is still passed on to super
        // afterwards.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    onLoginResult(true);
                } else {
                    onLoginResult(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook for subclasses; isLogin is true only when LoginActivity returned RESULT_OK.
     */
    public void onLoginResult(boolean isLogin) {

    }


    /**
     * Like checkLogin, but it also shows the not-logged-in toast and returns the user itself. A
     * null return means the login screen has already been started and the caller should stop.
     */
    protected User requireUser() {
        User user = UserController.getInstance(getApplicationContext()).loadUser();
        if (user == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
            ToastUtil.showToast(getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }

        return user;
    }

    /**
     * Builds a cancelable dialog from the given text, custom view and OK and cancel listeners, and
     * shows it straight away.
     */
    public void showDialog(String text, View view, View.OnClickListener onOKListener, View.OnClickListener onCancelListener) {

        new YSXDialogFragment.Builder(context)
                .setCancelable(true)
                .setContent(text)
                .setOnOkListener(onOKListener)
                .setOnCancelListener(onCancelListener)
                .build().createDialog(context, view, false)
                .show();
    }
}
