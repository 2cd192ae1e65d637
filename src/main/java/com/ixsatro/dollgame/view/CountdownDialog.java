/*
 * Shows a full-screen countdown of 3, 2 and 1 images one second apart, then closes itself and
 * tells the listener it finished. show() resets the counter and posts a CountdownTask to a
 * Handler. Each run hops onto the UI thread through the Activity, swaps the image, decrements and
 * reposts itself after 1000 ms. At zero it dismisses and calls onCountdownFinished. dismiss()
 * removes the pending task, so closing early stops the ticks and the listener is never called; the
 * Context must be an Activity because it is cast to one.
 */
package com.ixsatro.dollgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;

import com.ixsatro.gameshow.R;

public class CountdownDialog extends Dialog {
    Handler handler ;
    private CountdownTask countdownTask;
    private ImageView countdownImage;

    private Context activity;

    /**
     * Reset to 3 in show(), so a dialog that is shown again restarts the countdown from the first
     * image.
     */
    private int remainingSeconds = 3;

    private CountdownListener listener;

    public interface CountdownListener{
        void onCountdownFinished();
    }

    public CountdownDialog(Context context, CountdownListener listener) {
        super(context, R.style.dialog);
        activity = context;
        this.listener = listener;
        initView();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // Pending ticks are removed before the finishing check, so a closing Activity still stops
        // the countdown even though the window is left alone.
        if(handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
        // When the Activity is finishing, super.dismiss is skipped, so the dialog window is not
        // torn down here.
        if((Activity)activity == null || ((Activity)activity).isFinishing()) {
            return;
        }
        super.dismiss();
    }

    private void initView() {
        setContentView(R.layout.dialog_countdown);
        countdownImage = (ImageView) findViewById(R.id.imgv_count);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if(!isShowing()) {
            remainingSeconds = 3;
            if(handler == null){
                handler = new Handler();
            }

            if(countdownTask == null) {
                countdownTask = new CountdownTask();
            }
            // A delay of 0 puts the "3" image up at once. Trace: 3 at 0 s, 2 at 1 s, 1 at 2 s,
            // then dismiss and callback at 3 s.
            handler.postDelayed(countdownTask,0);
            super.show();
        }
    }

    class CountdownTask implements Runnable{

        @Override
        public void run() {
            ((Activity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(remainingSeconds >0){
                        if(remainingSeconds == 3){
                            countdownImage.setImageResource(R.drawable.live_count_3);
                        }else if(remainingSeconds == 2){
                            countdownImage.setImageResource(R.drawable.live_count_2);
                        }else if(remainingSeconds == 1){
                            countdownImage.setImageResource(R.drawable.live_count_1);
                        }
                        remainingSeconds--;
                        // The same Runnable instance is reposted, which is why dismiss() can
                        // cancel it with a single removeCallbacks.
                        handler.postDelayed(countdownTask,1000);
                    }else{
                        // Dismiss runs before the listener, so the listener already sees the
                        // dialog closed when onCountdownFinished runs.
                        handler.removeCallbacks(countdownTask);
                        dismiss();
                        if(listener != null) {
                            listener.onCountdownFinished();
                        }
                    }
                }
            });

        }
    }

}
