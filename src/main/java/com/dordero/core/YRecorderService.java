package com.dordero.core;

import android.os.Bundle;

import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.http.RequestManager;
import com.ixsatro.gameshow.http.ResponseCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.XmppConfigResult;
import com.ixsatro.gameshow.model.XMPPConfigureInfo;

/**
 * Adds HTTP requests keyed by the current user's anchor id on top of RecorderService.
 */
public class YRecorderService extends RecorderService{
	
	private static final int DEFAULT_FLAG = 1;
	
	private int lastAnchorId;

	private RequestManager httpClient;
	
	@Override
	public void onCreate() {
		super.onCreate();
		httpClient = RequestManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		httpClient.cancelRequests(this);
	}
	
	@Override
	public void onRecordingFailed(int code, String reason) {
		super.onRecordingFailed(code, reason);
	}

	private void showNotification(){
		int anchorId = GameShowApp.getInstance().getUser().getAnchor_id();
		// Negative anchor ids send no request; zero is still sent.
		if(anchorId < 0) {
			return;
		}
		httpClient.requestXmppConfig(anchorId, new ResponseCallback<XmppConfigResult>() {
			@Override
			public void onCallback(XmppConfigResult result) {
				if(result.isSuccess()){
					XMPPConfigureInfo configInfo = result.getResult_data();
					if(configInfo != null){
						Bundle extras = new Bundle();
						// The config is handed to ToolbarLive under the key "xmppInfo", and only
						// when the request succeeded with non-null data.
						extras.putSerializable("xmppInfo", configInfo);
						ToolbarLive.sendData(YRecorderService.this, ToolbarLive.class, 0, 0, extras, null , 0);
					}
				}
			}
		});
	}
	
	private void cancelNotification(){
		int anchorId = GameShowApp.getInstance().getUser().getAnchor_id();
		// Same guard as showNotification: negative anchor ids send no request.
		if(anchorId < 0) {
			return;
		}
		httpClient.requestStopNotice(anchorId, new ResponseCallback<SimpleResult>() {
			
			@Override
			public void onCallback(SimpleResult result) {
				if(result.isSuccess()){
				}
			}
		});
	}
	
	@Override
	public void onRecordingStarted() {
		super.onRecordingStarted();
	}
	
	@Override
	public void onRecordingStopped() {
		super.onRecordingStopped();
	}
}
