/*
 * Callbacks for call state changes of an NgnAVSession, for accept and refuse actions, for
 * registration changes, and for video size changes.
 */
package com.bramelor.ngn;

import com.ixsatro.common.model.KillUser;

import org.fenvavia.ngn.sip.NgnAVSession;

public interface IInCallListener {
    void inComing(NgnAVSession avSession);
    void inCall(NgnAVSession avSession);
    void inTerminate(boolean remote, NgnAVSession avSession);
    void inCancel(boolean remoteCancel, NgnAVSession avSession);
    void onAccept(KillUser callUser);
    void onRefuse();
    void onRegister();
    void onUnRegister();
    public void onVideoSizeChange();


}
