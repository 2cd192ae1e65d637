/*
 * The result handler for the id check sets rooted to true only if the command exits with 0 and an
 * output line contains uid=0. Null output or null lines leave it false, and the result is logged.
 */
package com.dordero.core;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

class RootIdentityCallback implements Shell.OnCommandResultListener {

    final RootExec rootExec;

    RootIdentityCallback(RootExec rootexec) {
        rootExec = rootexec;
    }

    @Override
    public void onCommandResult(int opCode, int exitCode, List<String> result) {
        // "id" 命令输出中含 uid=0 即表示已获取 root
        boolean hasRootUid = false;
        if (result != null) {
            for (String line : result) {
                if (line != null && line.contains("uid=0")) {
                    hasRootUid = true;
                    break;
                }
            }
        }
        rootExec.rooted = exitCode == 0 && hasRootUid;
        rootExec.logResult(opCode, exitCode, result);
    }
}
