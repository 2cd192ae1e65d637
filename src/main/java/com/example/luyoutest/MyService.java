package com.example.luyoutest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The test app's service: MainActivity starts it when it opens and stops it when it closes, so the
 * process keeps running while a recording goes on in the background. It binds nothing.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
