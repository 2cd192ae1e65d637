// Stand-in for the Mozilla China DownloadProvider port (com.mozillaonline.providers, not served by any registry): only the members this app uses.
// The downloads run on DownloadProvider's own threads: the service has nothing to run and stops at once.
package com.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
