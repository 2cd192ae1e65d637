/*
 * Shows a version-update dialog built from a VersionInfo, downloads the update through
 * FileDownloader when the user asks, and then hands the downloaded file to
 * DensityUtils.installApk. newInstance must be used so the context and VersionInfo are set;
 * onCreateDialog then builds the view, and FileDownloader reports back through onProgress,
 * onComplete and onFailure, which all marshal onto the UI thread through downloadButton. A
 * mandatory update hides the close button, leaving no way to dismiss the dialog. A nested
 * ContentObserver forwards content changes to a Handler as MESSAGE_WHAT messages.
 */
package com.ixsatro.dashen.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.common.model.VersionInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FileDownloader;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

@SuppressLint("ValidFragment")
public class VersionUpdateDialogFragment extends DialogFragment implements FileDownloader.DownloadCallback {
    private static final String TAG = VersionUpdateDialogFragment.class.getSimpleName();

    /**
     * Null only on an instance recreated through the no-argument constructor; onCreate and
     * createDialog both branch on that.
     */
    private VersionInfo versionInfo;

    private TextView contentText;
    private Context context;
    private ImageView closeButton;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button downloadButton;

    public static final int MESSAGE_WHAT = 1;

    private static final int MAX_WIDTH_DP = 400;

    /**
     * Private so callers go through newInstance; the context is kept for inflating, window
     * metrics, installing and UserController.
     */
    private VersionUpdateDialogFragment(Context context, VersionInfo versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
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
        // setShowsDialog(false) stops DialogFragment from asking for and showing a dialog, which
        // createDialog would return as null here, before dismiss removes the fragment.
        if (versionInfo == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public static VersionUpdateDialogFragment newInstance(Context context, VersionInfo versionInfo) {
        return new VersionUpdateDialogFragment(context, versionInfo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(context);
    }

    private Dialog createDialog(final Context context) {
        LogUtils.debug(TAG, "createDialog context = " + context + " mVersionInfo = " + versionInfo);
        // Stays null when versionInfo is missing; onCreate has already turned dialog display off
        // in that case.
        Dialog dialog = null;
        if (versionInfo != null) {
            dialog = new Dialog(context, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.version_update_dialog, null, false);
            final boolean isMandatory = versionInfo.isMandatory();
            // Back and Menu are consumed for every update, mandatory or not, so the close button
            // is the only way out of an optional update.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean b = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        LogUtils.debug(TAG, "onKey KeyEvent.KEYCODE_BACK");
                        b = true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        b = true;
                    }
                    return b;
                }
            });

            contentText = (TextView) rootView.findViewById(R.id.version_update_content);
            // Lets long update notes scroll inside the fixed-size TextView.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

            // Falls back to a built-in message when the update notes are null or empty.
            String updateInfo = TextUtils.isEmpty(versionInfo.getUpdate_info()) ? "有新版本可以更新" : versionInfo.getUpdate_info();
            contentText.setText(updateInfo);
            closeButton = (ImageView) rootView.findViewById(R.id.version_update_close);
            dialog.setCanceledOnTouchOutside(false);
            // With Back consumed and outside touches ignored, hiding this button leaves a
            // mandatory dialog with no dismiss path.
            if (isMandatory) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels any download in progress for this URL before closing, so it does
                        // not keep running after the user leaves.
                        FileDownloader.cancelDownload(versionInfo.getUpdate_url());
                        dismiss();
                    }
                });
            }

            downloadButton = (Button) rootView.findViewById(R.id.version_update_download_btn);
            progressBar = (ProgressBar) rootView.findViewById(R.id.version_update_progressbar);
            progressText = (TextView) rootView.findViewById(R.id.version_update_progress_tv);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug(TAG, "mDownLoadBtn onClick");
                    // Swaps the button for the progress views; onFailure swaps them back and
                    // onComplete shows the button again as the install action.
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    FileDownloader.download(versionInfo.getUpdate_url(), VersionUpdateDialogFragment.this);
                }
            });
            dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Screen width minus 40dp margin, capped at 400dp
            int w = dm.widthPixels - (int) (40 * dm.density);
            int dpWidth = (int) (w / dm.density);
            int maxWidth = w;

            if (dpWidth > MAX_WIDTH_DP) {
                maxWidth = (int) (MAX_WIDTH_DP * dm.density);
            }
            Window window = dialog.getWindow();
            window.setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
        }
        return dialog;
    }

    @Override
    public void onComplete(final String filePath) {
        // post queues the work on downloadButton's UI thread, so these callbacks work from
        // whatever thread FileDownloader uses.
        downloadButton.post(new Runnable() {
            @Override
            public void run() {
                showInstallButton(filePath);
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        downloadButton.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(progress);
            }
        });
    }

    @Override
    public void onFailure() {
        downloadButton.post(new Runnable() {
            @Override
            public void run() {
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                // Resets the bar and label so a retry starts from 0% rather than the failed value.
                updateProgress(0);
                downloadButton.setText("下载失败，点击重新下载");
            }
        });
    }

    /**
     * Starts the install right away and rebinds the button so the user can launch it again if they
     * back out of the installer.
     */
    private void showInstallButton(final String filePath) {
        downloadButton.setText("立即安装");
        downloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        DensityUtils.installApk(context, filePath);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.installApk(context, filePath);
            }
        });

    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is shown as a percentage, so the bar is expected to use its range of 0 to 100.
        progressText.setText(progress + "%");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing is logged and dropped; the dialog then simply does not
        // appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns 0 when showing throws, instead of the back-stack id from super.show.
        int result = 0;
        try {
            result = super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.info(TAG, "onDestroyView");
        // Runs on every view teardown, including dismiss from the close button and recreation.
        UserController.getInstance(context).setModuleEnabled(false);
    }

    /**
     * Passes each content change on as a MESSAGE_WHAT message to the same Handler that onChange
     * runs on.
     */
    public static class ContentChangeObserver extends ContentObserver {

        private Handler h;

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on; also receives {@link #MESSAGE_WHAT} on change.
         */
        public ContentChangeObserver(Handler handler) {
            super(handler);
            h = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.warn(TAG, "onChange selfChange = " + selfChange);
            super.onChange(selfChange);
            // Sends only the message code; the receiving Handler gets no URI or selfChange flag.
            h.sendEmptyMessage(MESSAGE_WHAT);
        }
    }
}
