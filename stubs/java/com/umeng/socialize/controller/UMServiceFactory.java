// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
// No platform client is reachable: the panel does not open and a post completes with an error code.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMServiceFactory {

	/** Status code of a post that could not be made. */
	static final int ST_CODE_ERROR = 40000;

	public static UMSocialService getUMSocialService(final String descriptor, RequestType type) {
		return new UMSocialService() {
			private final SocializeConfig config = new SocializeConfig();
			private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

			@Override
			public SocializeConfig getConfig() {
				return config;
			}

			@Override
			public void setShareContent(String content) {
			}

			@Override
			public void setShareMedia(UMediaObject media) {
			}

			@Override
			public void openShare(Activity activity, boolean forceLandscape) {
			}

			@Override
			public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
				List<SocializeListeners.SnsPostListener> told = new ArrayList<>(listeners);
				if (listener != null) {
					told.add(listener);
				}
				for (SocializeListeners.SnsPostListener l : told) {
					l.onStart();
					l.onComplete(platform, ST_CODE_ERROR, new SocializeEntity(descriptor));
				}
			}

			@Override
			public void registerListener(SocializeListeners.SnsPostListener listener) {
				if (listener != null && !listeners.contains(listener)) {
					listeners.add(listener);
				}
			}

			@Override
			public void unregisterListener(SocializeListeners.SnsPostListener listener) {
				listeners.remove(listener);
			}
		};
	}
}
