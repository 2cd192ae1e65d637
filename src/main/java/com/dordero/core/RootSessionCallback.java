/*
 * The callback for opening the root shell in RootExec.start only logs the result and never changes
 * the rooted flag.
 */
package com.dordero.core;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

class RootSessionCallback implements Shell.OnCommandResultListener {

    final RootExec rootExec;

    RootSessionCallback(RootExec rootexec) {
        rootExec = rootexec;
    }

    @Override
    public void onCommandResult(int opCode, int exitCode, List<String> result) {
        rootExec.logResult(opCode, exitCode, result);
    }
}
