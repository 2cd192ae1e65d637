/*
 * Common base for the app's screens. onCreate sets up the shared ApiClient, the context and app
 * fields and the push agent, and subclasses use these after calling super. Lifecycle callbacks
 * report page start and stop to ApiClient, and resume and pause to the Umeng analytics agent. It
 * also provides header helpers that tolerate layouts without the header views, and one reusable
 * wait dialog. Its login checks start LoginActivity with REQUEST_LOGIN and report the outcome
 * through onLoginResult.
 */
package com.ixsatro.gameshow.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.WaitDialog;

/**
 * Implementing the click listener lets subclasses pass this to setOnClickListener and override
 * onClick.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    public GameShowApp app;
    public Context context;

    public ApiClient apiClient;
    private WaitDialog waitDialog;
    /**
     * Request code for the login screen; subclasses' own request codes must differ from 245, or
     * onActivityResult treats their results as a login result.
     */
    protected static final int REQUEST_LOGIN = 245;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = ApiClient.getInstance(getApplicationContext());
        context = this;
        app = (GameShowApp) getApplication();

        PushAgent.getInstance(this).onAppStart();
    }

    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyTranslucentFlag(true);
        }
    }

    @TargetApi(19)
    private void applyTranslucentFlag(boolean on) {
        Window win = getWindow();
        android.view.WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Setting or clearing only this bit keeps the window's other flags intact.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    protected int getTitleStyle() {
        return 3;
    }

    protected boolean isImmersive() {
        return false;
    }



    @Override
    protected void onDestroy() {
        // Dismisses a wait dialog that is still open before the window goes away.
        hideWaitDialog();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The class's simple name identifies the page here, while onStop passes the activity
        // object itself.
        apiClient.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.onPageStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        LogUtils.i("MobclickAgent_click", " BaseActivity onResume():" + context.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        LogUtils.i("MobclickAgent_click", " BaseActivity onPause():" + context.getClass().getName());
    }

    public void onTitleClick(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    public void hideHeadFame() {
        View v = findViewById(R.id.head_fame_layout);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }


    // *****************************可继承的公共方法******************************************

    public void showTitle(String tile) {
        // Each header helper looks its view up by id and does nothing when the layout lacks that
        // view.
        TextView tv = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tv != null) {
            tv.setText(tile);
        }
    }

    public void hideTitle() {
        TextView tv = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    public View initBackButton() {
        TextView backBtn;
        backBtn = (TextView) findViewById(R.id.tv_header_left);
        if (backBtn != null) {
            // Only the left drawable is set, and the returned view is null when the layout has no
            // back button.
            backBtn.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.back_icon), null, null, null);
        }
        return backBtn;
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.tv_header_mid_title);
    }

    public void setBackListener() {
        View backBtn;
        backBtn = findViewById(R.id.tv_header_left);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void resetBackListener() {
        setBackListener();
    }

    /**
     * Empty default, so subclasses that call super.onClick get no side effect.
     */
    @Override
    public void onClick(View v) {

    }

    public void showWaitDialog() {
        // A finishing activity gets no new dialog.
        if (this.isFinishing()) {
            return;
        }
        LogUtils.d(TAG, "showWaitDialog");
        // Creates the dialog lazily and shows it only if it is not already visible, so repeated
        // calls show a single dialog.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Dismisses the dialog, also while finishing, and drops the reference, so the next
     * show creates a new dialog.
     */
    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog == null || !waitDialog.isShowing()) {
            return;
        }
        if (context != null) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    /**
     * Returns false and opens the login screen when no user is stored; the caller should stop and
     * wait for onLoginResult.
     */
    public boolean ensureLoggedIn() {
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        User user = userManager.getUser();
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        // Login results become onLoginResult(true) or onLoginResult(false); every result,
        // including these, is still passed on to the super implementation afterwards.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                onLoginResult(true);
            } else {
                onLoginResult(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook that subclasses override to react to the login outcome.
     */
    public void onLoginResult(boolean success) {

    }

    /**
     * Unlike ensureLoggedIn, this returns the user itself. The result is null when nobody is
     * logged in, in which case login is started and a toast shown, so callers must check for null.
     */
    protected User requireUser() {
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        User user = userManager.getUser();
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
            ToastUtils.show(getApplicationContext(),
                    context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }


}
