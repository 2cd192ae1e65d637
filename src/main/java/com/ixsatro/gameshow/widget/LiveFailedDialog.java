/*
 * Two-button message dialog. Callers set the message and the button texts, and each button is
 * wired to ConfirmClickListener or CancelClickListener, both of which hold this dialog. A
 * caller-set LiveFailedListener offers retry, exit, confirm and cancel callbacks. show plays the
 * dialog_enter animation on the window's decor view.
 */
package com.ixsatro.gameshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class LiveFailedDialog extends Dialog {
	
	private Context context;
	
    LiveFailedListener listener;

    private Button confirmButton,cancelButton;

    private TextView messageView;

    boolean dismissOnBack = false;

    private Handler mainHandler;

    public LiveFailedDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
        // Bound to the main Looper whichever thread builds the dialog, and created only after
        // initView.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Public, and run by the constructor. Calling it again re-inflates the layout and rebinds the
     * button and message fields and their listeners.
     */
    public void initView() {
        setContentView(R.layout.live_failed_dialog);
        confirmButton = (Button) findViewById(R.id.live_failed_dialog_confirm_btn);
        cancelButton = (Button) findViewById(R.id.live_failed_dialog_cancle_btn);
        messageView = (TextView) findViewById(R.id.live_failed_msg);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }
    
    public void setCancelText(String cancleText) {
    	cancelButton.setText(cancleText);
	}
    
    public void setConfirmText(String confirmText) {
    	confirmButton.setText(confirmText);
    }
    
    public void setMessage(String message) {
    	messageView.setText(message);
    }
    
    public void setListener(LiveFailedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the buttons created by initView, so callers can change them beyond the text setters.
     */
    public Button getConfirmButton() {
        return confirmButton;
    }
    
    public Button getCancelButton() {
        return cancelButton;
    }

    /**
     * A disabled confirm button does not deliver clicks to its listener until it is enabled again.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setDismissOnBack(boolean dismiss) {
        dismissOnBack = dismiss;
    }

    public void release() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The enter animation is started on the window's content once super.show() has run.
        Window window = getWindow();
        super.show();
        window.getDecorView().startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_enter));
    }

    public interface LiveFailedListener {
        public void onRetry();
        public void onExit();
        public void onConfirm();
        public void onCancel();
    }
}
