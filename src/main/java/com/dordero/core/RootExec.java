/*
 * Keeps one interactive root shell open through the Shell library and queues commands in it,
 * tracking whether root seems granted. start opens the session; before start or after stop,
 * commands are only logged as errors. Command callbacks update rooted and log each result.
 */
package com.dordero.core;

import com.zaldato.common.utils.LogUtils;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

public class RootExec {
    private static final String TAG = "RootExec";
    /**
     * Any command exiting with 0 sets this through the default callback; the id check also needs
     * uid=0 in the output.
     */
    boolean rooted = false;
    private Shell.Interactive rootSession;
    private boolean rootChecked;
    Shell.OnCommandResultListener outputCallback = new RootExecOutputCallback(this);

    RootExec() {

    }

    public void start() {
        // Stderr is included in the results, and the watchdog limits each command to 5 seconds.
        rootSession = new Shell.Builder().setWantSTDERR(true).setWatchdogTimeout(5).setMinimalLogging(true).open(new RootSessionCallback(this));
        LogUtils.d(TAG, "started");
    }

    final void checkIdentity() {
        runCommandWith("id", new RootIdentityCallback(this));
    }

    public void stop() {
        LogUtils.d(TAG, "stoped");
        // Close errors are ignored, and the session is cleared either way.
        try {
            if (rootSession != null)
                rootSession.close();
        } catch (Exception exception) {
        }
        rootSession = null;
    }

    public boolean isRooted() {
        return rooted;
    }

    public boolean isRootChecked() {
        return rootChecked;
    }

    public void setRootChecked(boolean rootChecked) {
        this.rootChecked = rootChecked;
    }

    final void logResult(int opCode, int exitCode, List<String> result) {
        StringBuilder sb = new StringBuilder();
        sb.append((new StringBuilder()).append("commandCode = ")
                .append(opCode).toString());
        sb.append(",");
        sb.append((new StringBuilder()).append("exitCode = ")
                .append(exitCode).toString());
        sb.append(",");
        sb.append((new StringBuilder()).append("output = ")
                .append(opCode).toString());
        sb.append(":");
        if (result != null && !result.isEmpty()) {
            for (String line : result) {
                sb.append(line);
                sb.append("\n");
            }
        }
        LogUtils.d(TAG, sb.toString());
    }

    public void runCommand(String cmd) {
        // su is skipped once rooted is true, while other commands always run; after su is queued,
        // an id check follows to confirm the uid.
        if (!"su".equalsIgnoreCase(cmd) || !isRooted()) {
            runCommandWith(cmd, outputCallback);
            if ("su".equalsIgnoreCase(cmd))
                checkIdentity();
        }
    }

    public void runCommandWith(String cmd, Shell.OnCommandResultListener outputCallback) {
        if (rootSession != null) {
            // The command's hash code serves as its request code, so identical commands share one
            // code in the logs.
            LogUtils.d(TAG, (new StringBuilder()).append("exec requestCode=").append(cmd.hashCode()).append(",  cmd=").append(cmd).toString());
            rootSession.addCommand(cmd, cmd.hashCode(), outputCallback);
        } else {
            LogUtils.e(TAG, "rootSession is null.");
        }
    }
}
