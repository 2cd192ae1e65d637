/*
 * Shows a new-version dialog with the update notes, a download button and a progress bar; the
 * dialog can be closed only when the version is not mandatory. registerObserver builds the query
 * for downloadId and registers a DownloadObserver, whose change notifications post MSG_UPDATE to
 * ProgressHandler. The handler reads total_size, bytes_so_far and status from the returned cursor
 * and updates the bar and the percentage; at status 8 it switches the button to its install state.
 * onDestroyView unregisters the observer and clears the user's updating flag.
 */
package com.ixsatro.gameshow.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.mozillaonline.providers.a_2;
import com.mozillaonline.providers.downloads.h;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.VersionInfo;

import java.lang.ref.WeakReference;

/**
 * Built only through newInstance (the public constructor is the system's, when it recreates the
 * fragment); the context and VersionInfo live in fields set by the private constructor, not in an
 * arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class VersionUpdateDialogFragment extends DialogFragment {
    /**
     * The only message ProgressHandler acts on; DownloadObserver sends one per change.
     */
    public static final int MSG_UPDATE = 1;

    /**
     * Both are null until registerObserver runs; MSG_UPDATE comes only from the observer
     * registered in that same call.
     */
    private com.mozillaonline.providers.a_2 downloadManager;
    private a_2.b downloadQuery;
    VersionInfo versionInfo;
    /**
     * Set by newInstance and used for the dialog, the content resolver and UserManager; null after
     * the system recreates the fragment.
     */
    Context context;
    private TextView contentText;
    ProgressBar progressBar;
    TextView progressText;
    Button downloadButton;
    private ImageView closeView;
    private static final int MAX_DIALOG_WIDTH_DP = 400;
    private Handler handler;
    private DownloadObserver downloadObserver;
    /**
     * Fetched again on each MSG_UPDATE and closed at the end of that message.
     */
    private Cursor cursor;
    /**
     * Package-private and never assigned here; registerObserver builds its query from the value at
     * call time.
     */
    long downloadId;

    public static VersionUpdateDialogFragment newInstance(Context context,
                                                          VersionInfo versionInfo) {
        return new VersionUpdateDialogFragment(context, versionInfo);
    }

    private VersionUpdateDialogFragment(Context context,
                                        VersionInfo versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
        // A Handler made with no looper argument binds to the looper of the thread running this
        // constructor, so progress updates run on that thread.
        handler = new ProgressHandler(this);
    }

    /**
     * Used only when the system recreates the fragment (rotation, process restore); the context and
     * VersionInfo are gone then, so onCreate closes it.
     */
    public VersionUpdateDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null versionInfo means the no-argument constructor ran; setShowsDialog(false) keeps
        // onCreateDialog from running before dismiss removes the fragment.
        if (versionInfo == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(context);
    }

    private Dialog createDialog(Context context) {
        LogUtils.d(TAG, "createDialog context = " + context + " mVersionInfo = "
                + versionInfo);
        if (versionInfo != null) {
            Dialog dialog = new Dialog(context, R.style.dialog);
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.version_update_dialog, null, false);
            // A mandatory update gets no close icon and no cancel on an outside touch, and the key
            // listener receives the same flag.
            final boolean isMandatory = versionInfo.isMandatory();
            dialog.setOnKeyListener(new gameAdapter(this, isMandatory));
            contentText = (TextView) contentView
                    .findViewById(R.id.version_update_content);
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // A built-in message is used when the update info is null or empty.
            String content = TextUtils.isEmpty(versionInfo.getUpdate_info()) ? "有新版本可以更新"
                    : versionInfo.getUpdate_info();
            contentText.setText(content);
            closeView = (ImageView) contentView
                    .findViewById(R.id.version_update_close);
            if (isMandatory) {
                dialog.setCanceledOnTouchOutside(false);
                closeView.setVisibility(View.GONE);
            } else {
                dialog.setCanceledOnTouchOutside(true);
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new commentLayout(this));
            }
            downloadButton = (Button) contentView
                    .findViewById(R.id.version_update_download_btn);
            progressBar = (ProgressBar) contentView
                    .findViewById(R.id.version_update_progressbar);
            progressText = (TextView) contentView
                    .findViewById(R.id.version_update_progress_tv);
            // showInstallState later replaces this listener when status 8 is read.
            downloadButton.setOnClickListener(new upLayout(this));

            dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();

            m.getDefaultDisplay().getMetrics(metrics);
            // The width is the screen width minus 40dp, capped at 400dp. For example, 1080px at
            // density 3 gives 960px, which is 320dp and under the cap. 1600px at density 2 gives
            // 1520px, which is 760dp, so the width is capped to 800px.
            int realW = metrics.widthPixels;
            float density = metrics.density;
            realW -= (int) (40 * density);
            int dpW = (int) (realW / density);
            if (dpW > MAX_DIALOG_WIDTH_DP) {
                realW = (int) (MAX_DIALOG_WIDTH_DP * density);
            }
            Window window = dialog.getWindow();
            window.setLayout(realW, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
            return dialog;
        }
        return null;
    }

    /**
     * Runs on every MSG_UPDATE that reports status 8, so repeating it must leave the same result.
     */
    private void showInstallState() {
        downloadButton.setText("立即安装");
        downloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        downloadButton.setOnClickListener(new upText(this));
    }

    private void updateProgress(int progressPrecent) {
        LogUtils.d(TAG, "upDateProgress progressPrecent = " + progressPrecent);
        progressBar.setProgress(progressPrecent);
        progressText.setText(progressPrecent + "%");
    }

    /**
     * Holds the fragment through a weak reference so that a queued message does not keep it alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<VersionUpdateDialogFragment> fragmentRef;

        public ProgressHandler(VersionUpdateDialogFragment fragment) {
            fragmentRef = new WeakReference<VersionUpdateDialogFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VersionUpdateDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_UPDATE:
                        fragment.cursor = fragment.downloadManager
                                .a(fragment.downloadQuery);
                        // Only the first row is read.
                        fragment.cursor.moveToFirst();
                        int total = fragment.cursor.getInt(fragment.cursor
                                .getColumnIndex("total_size"));
                        // Integer percentage, giving 0 when total is not positive: 3500 of 10000
                        // bytes gives 350000 / 10000 = 35.
                        int progress = total > 0 ? fragment.cursor.getInt(fragment.cursor
                                .getColumnIndex("bytes_so_far"))
                                * 100
                                / total : 0;
                        LogUtils.d(TAG, "handleMessage progress = " + progress);
                        int status = fragment.cursor.getInt(fragment.cursor
                                .getColumnIndex("status"));
                        LogUtils.d(TAG, "handleMessage status = " + status);
                        switch (status) {
                            case 8:// 下载完成
                                fragment.showInstallState();
                                break;
                            default:
                                break;
                        }

                        // Progress is still written after showInstallState, into the bar and text
                        // it has just hidden.
                        fragment.cursor.close();
                        fragment.updateProgress(progress);
                        break;
                }
            }

        }
    }

    // 注册下载监听
    final void registerObserver() {
        // downloadId must be set before this call because the query captures it here. The observer
        // is registered with descendants included, so changes under child URIs also notify it.
        downloadManager = new a_2(
                context.getContentResolver(), context.getPackageName());
        downloadQuery = new a_2.b()
                .a(downloadId);
        downloadObserver = new DownloadObserver(handler);
        context.getContentResolver().registerContentObserver(
                h.g, true, downloadObserver);
    }

    private void unregisterObserver() {
        // Skipped when registerObserver never ran.
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(
                    downloadObserver);
        }
    }

    static final String TAG = VersionUpdateDialogFragment.class.getSimpleName();

    /**
     * The handler is also passed to ContentObserver, so onChange runs on its thread. Each change
     * posts one MSG_UPDATE, so several quick changes cause several cursor reads.
     */
    public static class DownloadObserver extends ContentObserver {
        private Handler handler;

        public DownloadObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.e(TAG, "onChange selfChange = " + selfChange);
            super.onChange(selfChange);
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    /**
     * Exceptions from showing are logged and dropped; the transaction variant then returns 0.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int ret = 0;
        try {
            ret = super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, "onDestroyView");
        unregisterObserver();
        // Cleared whenever the view is destroyed, whether or not the download has finished.
        UserManager.getInstance(context).setUpdating(false);
    }

}
