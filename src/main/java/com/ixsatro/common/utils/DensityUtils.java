/*
 * Converts dp and sp values to pixels from the display metrics, and gathers the small helpers the
 * screens share: version and device strings, active-network checks, keyboard hiding, a one-second
 * click lock, APK install, video duration and thumbnail files, seconds shown as clock text, and a
 * list height measure. Many methods are aliases: the network names route into isNetworkAvailable
 * or isWifiConnected, the time formatters into formatTime(int), the video thumbnail path into
 * getVideoIconUrl, and the version getters into AppVersionUtils. Apart from the delayed re-enable
 * queued by preventDoubleClick, nothing is kept between calls.
 */
package com.ixsatro.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.gameshow.BuildInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Screen-size conversions plus the small device, network, keyboard and time-format helpers the
 * screens share. Times passed to the format methods are in seconds.
 */
public class DensityUtils {

    private static final String TAG = "DensityUtils";

    /** How long a view stays disabled after preventDoubleClick. */
    private static final long DOUBLE_CLICK_INTERVAL = 1000;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds instead of truncating; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This and the next two methods are aliases of dip2px, so they give identical results.
     */
    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** sp to px (text sizes). */
    public static int toPx(Context context, float spValue) {
        // The scaledDensity includes the user's font-size setting; for example, 14 sp at a scale
        // of 3.0 gives 42.5 before the cast, which becomes 42 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static boolean isDebug() {
        return BuildInfo.DEBUG;
    }

    public static String getVersionName(Context context) {
        return AppVersionUtils.getVersionName(context);
    }

    /** The version code (sent as the XMPP device version). */
    public static int getVersion(Context context) {
        return AppVersionUtils.getVersionCode(context);
    }

    public static int getVersionCode(Context context) {
        return AppVersionUtils.getVersionCode(context);
    }

    /** Device model and Android release, e.g. "Pixel 5,Android 15". */
    public static String getClientInfo() {
        return Build.MODEL + ",Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID can be null, so "" is returned instead and callers never receive null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A missing connectivity service yields null, which every network check below treats as
        // offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active while still connecting, so only a connected one counts as
        // available.
        return info != null && info.isConnected();
    }

    public static boolean isConnect(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // It must be both connected and of type wifi; a connected mobile network returns false
        // here and true in isMobileNetwork.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Connected, but not over wifi. */
    public static boolean isNotWifi(Context context) {
        return isNetworkAvailable(context) && !isWifiConnected(context);
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, the copy is silently skipped.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The view's window token selects which window's keyboard is closed, and flags 0 means no
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies a window token for the activity.
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void toggleSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so that, if the toggle opens the keyboard, typing goes into
            // this field; the toggle hides the keyboard if it is already shown.
            editText.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** A click on a title or back view first closes the soft keyboard. */
    public static void handleViewClick(View view) {
        hideSoftInput(view);
    }

    /** Disables the view for a second so that a quick second tap does nothing. */
    public static void preventDoubleClick(final View view) {
        if (view == null) {
            return;
        }
        // The view is disabled now and re-enabled 1000 ms later through its own message queue, so
        // taps in between are ignored.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DOUBLE_CLICK_INTERVAL);
    }

    /** Puts the cursor at the end of the text. */
    public static void initTextView(TextView textView) {
        // Only an EditText supports setSelection; a plain TextView is left unchanged, and
        // selecting at length places the cursor after the last character.
        if (textView instanceof EditText && textView.getText() != null) {
            ((EditText) textView).setSelection(textView.getText().length());
        }
    }

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Duration of a video file in milliseconds, 0 when it cannot be read. */
    public static long getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds as text; if it is empty, the method returns
            // 0, and a non-numeric value is caught below and also gives 0.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            LogUtils.e(TAG, "getVideoDuration " + videoPath + ": " + e);
            return 0;
        } finally {
            try {
                // The retriever is released whether or not reading succeeded, and a failing
                // release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes a thumbnail of the video into the app's cache directory and returns its path, or ""
     * when no thumbnail can be made.
     */
    public static String getVideoIconUrl(Context context, String videoPath) {
        // The thumbnail is null when the video cannot be decoded, and that case gives "" without
        // creating any file.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        // Naming the file by the MD5 of the path means the same video always maps to the same
        // cache file, which each call overwrites.
        File icon = new File(context.getCacheDir(), FileHashUtils.hash(videoPath) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(icon);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return icon.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e(TAG, "getVideoIconUrl " + videoPath + ": " + e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatTime(float seconds) {
        // The cast truncates toward zero, so 59.9 becomes 59 and gives "00:59".
        return formatTime((int) seconds);
    }

    public static String formatTime(int seconds) {
        // Negative input is clamped to 0 and so gives "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 splits into 1 hour, 2 minutes and 5 seconds, giving "01:02:05", while
        // 125 gives "02:05"; Locale.US keeps the digits ASCII.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatDuration(float seconds) {
        return formatTime(seconds);
    }

    public static String formatDuration(int seconds) {
        return formatTime(seconds);
    }

    /**
     * This gives the same clock text as formatTime, not a calendar date.
     */
    public static String formatDateTime(float seconds) {
        return formatTime(seconds);
    }

    public static String formatCountdown(int seconds) {
        return formatTime(seconds);
    }

    public static boolean isWifiValid(Context context) {
        return isWifiConnected(context);
    }

    /** Whether a process of the app packageName is running. */
    public static boolean isAppRunning(Context context, String packageName) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                // A prefix match also counts secondary processes named like packageName:suffix.
                if (info.processName != null && info.processName.startsWith(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the app packageName is running in the foreground. */
    public static boolean isAppForeground(Context context, String packageName) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                // This needs an exact process name and IMPORTANCE_FOREGROUND, so a secondary
                // process or a merely visible one does not count.
                if (packageName.equals(info.processName)
                        && info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, and any exception here is mapped to
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Path of a thumbnail of the video (see getVideoIconUrl). */
    public static String getVideoThumbnailPath(Context context, String videoPath) {
        return getVideoIconUrl(context, videoPath);
    }

    /** The height of all the rows of a list laid end to end, with its dividers. */
    public static int getViewHeight(android.widget.ListView listView) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        // The AT_MOST current width makes rows wrap their content at the list's width, and the
        // UNSPECIFIED height lets each row report its full height; before the list has been laid
        // out, getWidth() is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a fresh row for each
            // position just for measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows; for example, 3 rows of 100 px with a 2 px divider give
        // 300 + 2 × 2 = 304, and an empty adapter gives 0.
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }
}
