/*
 * Extends the base recorder service so that the backend hears about recording. When recording
 * starts, it reports a live start for the current user's anchor id and sends the returned
 * configuration to the DsLiveToolbar window. When recording stops, it reports the live end. A
 * negative anchor id skips both requests.
 */
package com.dordero.core;

import android.os.Bundle;

import com.dordero.core.luyou.DsLiveToolbar;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.http.ResponseCallback;

import wei.mark.standout.StandOutWindow;

public class YRecorderService extends RecorderService{
	
	private static final int DEFAULT_FLAG = 1;
	
	private int lastAnchorId;

	private ApiClient httpClient;
	
	@Override
	public void onCreate() {
		super.onCreate();
		httpClient = ApiClient.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		httpClient.setContextTag(this);
	}
	
	@Override
	public void onRecordingFailed(int code, String reason) {
		super.onRecordingFailed(code, reason);
	}

	private void showNotification(){
		int anchorId = UserController.getInstance(this).getUser().getAnchor_id();
		// A negative anchor id sends no request and shows nothing.
		if(anchorId < 0) {
			return;
		}
		httpClient.startLive(anchorId, new ResponseCallback<XmppConfigResult>() {
			@Override
			public void onCallback(XmppConfigResult result) {
				// The toolbar gets data only when the request succeeded and returned non-null
				// data.
				if(result.isSuccess()){
					XMPPConfigureInfo configInfo = result.getResult_data();
					if(configInfo != null){
						Bundle extras = new Bundle();
						// The config is handed to the live toolbar under the key "xmppInfo", and only
						// when the request succeeded with non-null data.
						extras.putSerializable("xmppInfo", configInfo);
						// The extras go to the DsLiveToolbar window with id 0.
						StandOutWindow.sendData(YRecorderService.this, DsLiveToolbar.class, 0, 0, extras, null , 0);
					}
				}
			}
		});
	}
	
	private void cancelNotification(){
		int anchorId = UserController.getInstance(this).getUser().getAnchor_id();
		if(anchorId < 0) {
			return;
		}
		httpClient.endLive(anchorId, new ResponseCallback<LiveEndResult>() {
			
			@Override
			public void onCallback(LiveEndResult result) {
				if(result.isSuccess()){
				}
			}
		});
	}
	
	@Override
	public void onRecordingStarted() {
		super.onRecordingStarted();
		// The base class handles the start first, then the backend is notified.
		showNotification();
	}
	
	@Override
	public void onRecordingStopped() {
		super.onRecordingStopped();
		cancelNotification();
	}
}
