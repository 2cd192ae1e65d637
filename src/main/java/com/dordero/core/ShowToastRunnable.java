/*
 * Shows a short toast with a fixed context and text; RecorderService posts it to the main looper
 * so that listener callbacks can raise toasts.
 */
package com.dordero.core;

import android.content.Context;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {

    final RecorderService service;
    final Context context;
    final String msg;

    ShowToastRunnable(RecorderService recorderservice, Context toastContext, String text) {
        service = recorderservice;
        context = toastContext;
        msg = text;
    }

    @Override
    public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
