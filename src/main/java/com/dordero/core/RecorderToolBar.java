package com.dordero.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Process-wide holder of the recording float view (FloatView, one per process): initFloatView adds
 * it to the window, showFloatView brings it back in step with the recorder, hideFloatView hides it.
 * Each runs its task (InitFloatViewTask, RefreshFloatViewTask, HideFloatViewTask) on the main
 * thread, at once when called there.
 */
public class RecorderToolBar {

    static final String TAG = RecorderToolBar.class.getSimpleName();
    static FloatView floatView;
    private static RecorderToolBar instance;

    final Context context;
    /** Handed to the float view's share buttons when set before the view is made. */
    View.OnClickListener shareClickListener;
    private final Handler mainHandler;

    private RecorderToolBar(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized RecorderToolBar getInstance(Context context) {
        if (instance == null) {
            instance = new RecorderToolBar(context);
        }
        return instance;
    }

    public boolean isShown() {
        return floatView != null && floatView.isShown();
    }

    void initFloatView() {
        runOnMain(new InitFloatViewTask(this));
    }

    public void showFloatView() {
        runOnMain(new RefreshFloatViewTask(this));
    }

    public void hideFloatView() {
        runOnMain(new HideFloatViewTask(this));
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
