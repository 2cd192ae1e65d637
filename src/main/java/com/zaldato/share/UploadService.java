package com.ZaldaTo.share;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaldato.common.utils.LogUtils;

/**
 * Started by ShareManager so the process keeps running (and is restarted) while its upload
 * threads work; the uploads themselves run in ShareManager's UploadTaskThreads.
 */
public class UploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("UploadService onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
