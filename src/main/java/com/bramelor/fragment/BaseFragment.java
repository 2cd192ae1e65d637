/*
 * Base for the app's fragments. It logs each lifecycle step under the "life" tag with the class's
 * simple name, and it gets the shared Request in onCreate. In onStart it tags requests with the
 * class name, and in onStop it cancels them by activity. setUserVisibleHint turns visibility
 * changes into isVisible plus onVisible or onInvisible, and onVisible calls the abstract lazyload,
 * so subclasses load data when they are shown. It also gives subclasses a single reusable wait
 * dialog and confirm dialogs built with YSXDialogFragment.
 */
package com.bramelor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bramelor.common.http.Request;
import com.bramelor.utils.LogUtils;
import com.bramelor.view.WaitDialog;
import com.bramelor.view.YSXDialogFragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Activity mActivity;
    public Context mContext;
    private ImageButton mBackBtn;
    private WaitDialog waitDialog;

    protected Request mRequest;

    /**
     * Mirrors the latest user-visible hint; only setUserVisibleHint changes it.
     */
    protected boolean isVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.e("life", getClass().getSimpleName() + "oncreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("life", getClass().getSimpleName() + "hidden" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("life", getClass().getSimpleName() + "onCreate");
        // onStart and onStop both use mRequest, so a subclass that overrides onCreate must call
        // super first or those steps fail.
        mRequest = Request.getInstance(getActivity());

    }

    /**
     * 每个Fragment可以根据具体情况，修改线程池的并发数量
     */
    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("life", getClass().getSimpleName() + "onStart");
        mRequest.setRequestTag(getClass().getSimpleName());

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("life", getClass().getSimpleName() + "onStop");
        mRequest.cancel(getActivity());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e("life", getClass().getSimpleName() + "isVisibleToUser" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it, so isVisible matches what the framework
        // holds.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        // Subclasses that override onVisible and still call super keep this lazyload call.
        lazyload();
    }

    protected abstract void lazyload();

    protected void onInvisible() {
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            getActivity().finish();
        }
    }

    protected void showWaitDialog() {
        // Built lazily on first use. Because hideWaitDialog drops it, the next show builds a new
        // one for the current activity.
        if (waitDialog == null)
            waitDialog = new WaitDialog(getActivity());
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    protected void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Cleared only when it was showing; a hidden but kept dialog is reused by
            // showWaitDialog.
            waitDialog = null;
        }
    }

    @Override
    public void onPause() {
        LogUtils.e("life", getClass().getSimpleName() + "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.e("life", getClass().getSimpleName() + "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("life", getClass().getSimpleName() + "onDestroy");
        super.onDestroy();
    }

    /**
     * 处理返回监听
     */
    public boolean onBackPressed(boolean back) {
        // Returns false by default; subclasses override it to handle back presses themselves.
        return false;
    }

    /**
     * Uses mContext, which is set in onAttach, so it only works once the fragment is attached. The
     * dialog can be cancelled and has only a confirm action.
     */
    public void showDialog(String confirm, View rootView, View.OnClickListener confirmListener) {
        new YSXDialogFragment.Builder(mContext).setCancelable(true)
                .setContent(confirm)
                .setConfirmListener(confirmListener)
                .create()
                .createDialog(mContext, rootView, false)
                .show();
    }

    /**
     * Same as the version above, with an added listener for the cancel action.
     */
    public void showDialog(String confirm, View rootView, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        new YSXDialogFragment.Builder(mContext).setCancelable(true)
                .setContent(confirm)
                .setConfirmListener(confirmListener)
                .setCancelListener(cancelListener)
                .create()
                .createDialog(mContext, rootView, false)
                .show();
    }
}
