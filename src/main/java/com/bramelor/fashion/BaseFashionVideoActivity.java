package com.bramelor.fashion;

import android.os.Bundle;

import com.bramelor.common.BaseActivity;
import com.bramelor.ngn.IInCallListener;
import com.bramelor.ngn.NgnUtils;
import com.ixsatro.common.model.KillUser;

import org.fenvavia.ngn.sip.NgnAVSession;

/**
 * Base of the screens with live voice/video (the game tables and the room chat): a BaseActivity
 * the video screens share. The older screens call through ngnUtils, which reports its call events
 * to the screen in front (as fragment.BaseFashionVideoFragment does); the events do nothing here.
 */
public abstract class BaseFashionVideoActivity extends BaseActivity implements IInCallListener {
	protected NgnUtils ngnUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ngnUtils = NgnUtils.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ngnUtils.startCallListener(this);
	}

	@Override
	public void inComing(NgnAVSession avSession) {
	}

	@Override
	public void inCall(NgnAVSession avSession) {
	}

	@Override
	public void inTerminate(boolean remote, NgnAVSession avSession) {
	}

	@Override
	public void inCancel(boolean remoteCancel, NgnAVSession avSession) {
	}

	@Override
	public void onAccept(KillUser callUser) {
	}

	@Override
	public void onRefuse() {
	}

	@Override
	public void onRegister() {
	}

	@Override
	public void onUnRegister() {
	}

	@Override
	public void onVideoSizeChange() {
	}
}
