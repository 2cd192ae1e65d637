/*
 * The default command callback for RootExec marks the session rooted when a command exits with 0,
 * and not rooted otherwise, then logs the result.
 */
package com.dordero.core;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

class RootExecOutputCallback implements Shell.OnCommandResultListener {

    final RootExec rootExec;

    RootExecOutputCallback(RootExec rootexec) {
        rootExec = rootexec;
    }

    @Override
    public void onCommandResult(int opCode, int exitCode, List<String> result) {
        rootExec.rooted = exitCode == 0;
        rootExec.logResult(opCode, exitCode, result);
    }
}
