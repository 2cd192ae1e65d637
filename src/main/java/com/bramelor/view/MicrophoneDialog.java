/*
 * Shows a microphone animation while recording, with an image level set from the volume; the
 * background animation runs from show until hide.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.bramelor.R;

/**
 * 录音音量提示弹框
 *
 */
public class MicrophoneDialog extends Dialog {
    private ImageView mPhotoIv;
    private AnimationDrawable mSpeakingAnimation;

    public MicrophoneDialog(Context context) {
        super(context, R.style.backgroundDimDialog);
        // Outside touches do not close it, so it stays until code hides it.
        setCanceledOnTouchOutside(false);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.microphone);
        mPhotoIv = (ImageView) findViewById(R.id.iv_photo);
        mPhotoIv.setBackgroundResource(R.drawable.microphone_anim);
        // The cast relies on the background set on the line above being the animation drawable.
        mSpeakingAnimation = (AnimationDrawable) mPhotoIv.getBackground();
    }

    /**
     * The volume is clamped to levels 0 to 14 and truncated: -2 gives 0, 7.8 gives 7, and 20 gives
     * 14.
     */
    public void updateRecordAMP(double volume) {
        if (volume < 0) {
            mPhotoIv.setImageLevel(0);
        } else if (volume > 14) {
            mPhotoIv.setImageLevel(14);
        }else{
            mPhotoIv.setImageLevel((int) volume);
        }
    }

    @Override
    public void show() {
        mSpeakingAnimation.start();
        super.show();
    }

    @Override
    public void hide() {
        mSpeakingAnimation.stop();
        super.hide();
    }

}
