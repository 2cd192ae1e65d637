package com.ixsatro.dashen.activity.dex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.ixsatro.gameshow.BuildInfo;

import java.util.List;

/**
 * Base of the application: puts the secondary dex files in place before anything else runs.
 * Where the VM cannot load them by itself and this version's dex files were never installed, the
 * install runs in LoadResActivity (its own process, ":mini") while the main process waits; the
 * start of the SDKs is then deferred to onBaseContextAttached, after the install.
 */
public class App extends Application {

    public static final String LOADER_PROCESS_SUFFIX = ":mini";

    private static final String DEX_PREFS = "dex_install";

    private static final String KEY_INSTALLED_VERSION = "installed_version";

    /**
     * How long the main process waits for LoadResActivity before it installs the dex itself.
     */
    private static final long DEX_WAIT_MS = 60 * 1000;

    private static final long DEX_POLL_MS = 200;

    private boolean initDeferred;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String processName = getCurrentProcessName(base);
        if (processName != null && processName.endsWith(LOADER_PROCESS_SUFFIX)) {
            // LoadResActivity's process installs the dex itself and then exits.
            initDeferred = true;
            return;
        }
        if (needsDexInstall(base)) {
            initDeferred = true;
            waitForDexInstall(base);
            MultiDex.install(this);
            onBaseContextAttached(base);
        } else {
            MultiDex.install(this);
        }
    }

    /**
     * True when the SDKs are not started from onCreate: in the loader process, and in the main
     * process when they were started after the dex install.
     */
    public boolean isInitDeferred() {
        return initDeferred;
    }

    /**
     * Called once the secondary dex files are installed, before onCreate.
     */
    public void onBaseContextAttached(Context context) {
    }

    /**
     * Called by LoadResActivity after MultiDex.install: marks this version's dex as installed,
     * which lets the waiting main process go on.
     */
    public void initAfterDexInstall(Context context) {
        context.getSharedPreferences(DEX_PREFS, Context.MODE_MULTI_PROCESS).edit()
                .putInt(KEY_INSTALLED_VERSION, BuildInfo.VERSION_CODE).commit();
    }

    /**
     * Name of the process this code runs in, e.g. the application id for the main process.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * A VM from Android 5.0 on loads all dex files of the apk itself; older ones need the install,
     * which is slow the first time a version runs.
     */
    private boolean needsDexInstall(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(DEX_PREFS, Context.MODE_MULTI_PROCESS);
        return prefs.getInt(KEY_INSTALLED_VERSION, 0) != BuildInfo.VERSION_CODE;
    }

    private void waitForDexInstall(Context context) {
        Intent intent = new Intent(context, LoadResActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long deadline = System.currentTimeMillis() + DEX_WAIT_MS;
        while (needsDexInstall(context) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(DEX_POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
