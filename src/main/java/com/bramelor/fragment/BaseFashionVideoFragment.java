/*
 * Base fragment for video screens that keeps the screen awake from creation until destruction and
 * reacts to call events as an IInCallListener. On resume it registers itself with the NgnUtils
 * singleton. showIncomeDialog stores an incoming session in the static mAvSession and shows a
 * CallComeDialogFragment only while the fragment is visible. Accepting or refusing from that
 * dialog then acts on the stored session, and termination or cancel dismisses the dialog.
 */
package com.bramelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.bramelor.fashion.CallComeDialogFragment;
import com.bramelor.ngn.IInCallListener;
import com.bramelor.ngn.NgnUtils;
import com.ixsatro.common.model.KillUser;

import org.fenvavia.ngn.sip.NgnAVSession;

public class BaseFashionVideoFragment extends BaseFragment implements
        IInCallListener {
    private KillUser user;
    protected CallComeDialogFragment dialogFragment;
    protected NgnUtils ngnUtils;
    protected boolean isResume;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Static, so one session is shared by every instance; onRefuse and onAccept act on whatever
     * showIncomeDialog stored last.
     */
    public static NgnAVSession mAvSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ngnUtils = NgnUtils.getInstance();
        acquireWakeLock();
    }

    @Override
    public void onResume() {
        super.onResume();
        ngnUtils.startCallListener(this);
    }

    @Override
    protected void lazyload() {

    }

    /**
     * Any lock still held is released before a new one is made, so repeated calls keep at most one
     * lock; it is not reference counted, so a single release frees it.
     */
    protected void acquireWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on, and the tag is the runtime class name, so each
        // subclass gets its own tag.
        mWakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, getClass().getName());
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    protected void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        isResume = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isResume = false;
    }

    @Override
    public void onRefuse() {
        mAvSession.hangUpCall();
    }

    @Override
    public void inComing(NgnAVSession avSession) {
    }

    public void showIncomeDialog(NgnAVSession avSession) {
        mAvSession = avSession;
        // 来电弹窗
        dialogFragment = new CallComeDialogFragment();
        dialogFragment.setmListener(this);
        String tPhoneNumber = avSession.getRemotePartyUri();
        String uid = ngnUtils.sipToUid(tPhoneNumber);
        // When the fragment is not visible, the dialog is built but not shown.
        if (isResume) {
            dialogFragment.setUserId(uid);
            dialogFragment.show(mActivity.getFragmentManager(),
                    "CallComeDialogFragment");
        }
    }

    @Override
    public void onAccept(KillUser killUser) {
        user = killUser;
        // NgnUtils gets the same session before it is accepted.
        ngnUtils.mAvsession = mAvSession;
        mAvSession.acceptCall();
    }

    @Override
    public void onVideoSizeChange() {

    }

    @Override
    public void inCall(NgnAVSession avSession) {

    }

    @Override
    public void inTerminate(boolean remote, NgnAVSession avSession) {
        // Only a dialog that is currently visible is dismissed.
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void inCancel(boolean remoteCancel, NgnAVSession avSession) {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onUnRegister() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
    }

}
