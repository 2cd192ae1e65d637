/*
 * Shake screen with two modes chosen by radio buttons. Mode 0 puts the grid result view into the
 * content layout, and any other mode puts the video result view there. startWobble passes the
 * initial mode under "type". Shake detection runs only between onResume and onPause. On a shake
 * the listener stops and a ShakeDelayRunnable is posted to run one second later. The vibrator and
 * the sound player are prepared in onCreate, and if sound setup throws, soundPlayer is left null.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.listener.ShakeListener;
import com.ixsatro.gameshow.listener.SoundPlayer;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.view.WobbleGrilResultView;
import com.ixsatro.gameshow.view.WobbleVideoResultView;

public class WobbleActivity extends BaseActivity{
    private static final String TYPE_EXTRA = "type";

    /**
     * 0 for the grid view and 1 for the video view once a radio is tapped; the intent value is
     * used as given and defaults to 0.
     */
    int mode;
    ShakeListener shakeListener;
    Button shakeButton;

    LinearLayout contentLayout;

    private RadioButton gridRadio;
    private RadioButton videoRadio;

    WobbleGrilResultView gridResultView;

    WobbleVideoResultView videoResultView;

    private User user;

    Video video;

    SoundPlayer soundPlayer;

    Vibrator vibrator;

    int pendingType;

    UserController helper;

    public static void startWobble(Context context, int selectedIndex) {
        Intent intent = new Intent(context, WobbleActivity.class);
        intent.putExtra(TYPE_EXTRA, selectedIndex);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wobble);

        helper = UserController.getInstance((Context) this);
        initViews();

        // 初始化Vibrator对象
        vibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        soundPlayer = new SoundPlayer();
        // Any exception while loading sounds leaves soundPlayer null, so it is null whenever setup
        // failed.
        try {
            soundPlayer.init(getBaseContext());
            // Two sounds are registered under ids 1 and 2.
            soundPlayer.load(1, R.raw.shake_match);
            soundPlayer.load(2, R.raw.shake_sound_male);
        } catch (Exception e) {
            soundPlayer = null;
        }

        // Created here but started only in onResume, which runs after onCreate.
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeHandler());
    }

    private void initViews() {
        setTitleText("摇一摇");
        bindBackButton();
        mode = getIntent().getIntExtra(TYPE_EXTRA, 0);

        shakeButton = (Button) findViewById(R.id.bt_yao_befor);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(this);

        gridRadio =(RadioButton) findViewById(R.id.rb_gril);
        videoRadio = (RadioButton) findViewById(R.id.rb_video);
        gridRadio.setOnClickListener(this);
        videoRadio.setOnClickListener(this);

        // Both result views are built once and reused; updateMode only swaps which one sits in the
        // layout.
        gridResultView = new WobbleGrilResultView(context);
        gridResultView.setRequest(httpManager);

        videoResultView = new WobbleVideoResultView(context);

        // Called last because it needs the button, layout, radios and both result views assigned
        // above.
        updateMode(mode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == gridRadio) {
            mode = 0;
            updateMode(mode);
        } else if (v == videoRadio) {
            mode = 1;
            updateMode(mode);
        }
    }

    /**
     * Resets the shake button, hides the content layout, clears it and adds the view for the new
     * mode. For example, switching to 1 removes the grid view and adds the video view filling the
     * parent. Clearing first matters because Android throws when a view that already has a parent
     * is added again.
     */
    private void updateMode(int newMode) {
        shakeButton.setVisibility(View.VISIBLE);
        shakeButton.setText(getResources().getString(R.string.yao_befor_text));
        contentLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        if (newMode == 0) {
            gridRadio.setChecked(true);
            contentLayout.addView(gridResultView);
        } else {
            videoRadio.setChecked(true);
            contentLayout.addView(videoResultView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped while paused so shakes are not detected in the background.
        shakeListener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeListener.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped again on destroy in addition to onPause.
        shakeListener.stop();
    }

    class ShakeHandler implements ShakeListener.OnShakeListener {

        @Override
        public void onShake() {
            // Stopping first keeps further shakes from firing again while the one-second delay is
            // pending.
            shakeListener.stop();
            //摇一摇后暂停监听，1秒后再处理
            new Handler().postDelayed(new ShakeDelayRunnable(WobbleActivity.this), 1000);
        }
    }

}
