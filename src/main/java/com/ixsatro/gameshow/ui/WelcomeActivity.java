/*
 * Entry screen at launch. It clears stored MainData records, starts GameShowService with a command
 * array, then takes one of two paths. On first install, or when the installed version code is
 * above the saved one, it shows swipeable guide pages with a start button. Otherwise it shows a
 * splash image for three seconds, then opens MainActivity through its own Handler callback.
 * onDestroy drops pending messages and frees the splash bitmap.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.MainData;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements Handler.Callback {


    /**
     * Sent with a 3000 ms delay from showWelcomePage; handling it opens the main screen.
     */
    private static final int MSG_SPLASH_DONE = 1000;
    private static final int MSG_START = 1;
    private static final boolean DEBUG = false;
    private Handler handler;
    private ImageView welcomeImage;
    private Bitmap welcomeBitmap;
    /**
     * Passed to the service as the int array extra "commands".
     */
    private final int[] serviceCommands = { 114, 103, 222, 105 };
    public boolean isFirstLaunch;
    protected int currentItem;
    int appVersionCode;
    private int savedVersionCode;

    private ViewPager viewPager;
    List<ImageView> pageViews;
    View startButton;
    final String[] guideImageUrls = {"drawable://2130837747", "drawable://2130837748", "drawable://2130837749"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears every stored MainData record on each launch, before any screen is chosen.
        MainData.deleteAll(MainData.class);
        handler = new Handler(this);

        Intent i = new Intent(this, GameShowService.class);
        i.putExtra("commands", serviceCommands);
        startService(i);
        // A missing preference counts as a first launch.
        isFirstLaunch = PrefUtils.getBoolean(context, "isFirst",
                true);//是否是第一次安装,首次安装为true
        appVersionCode = DensityUtils.getVersionCode(context);
        savedVersionCode = PrefUtils.getInt(context,
                "version_code");
        // Example: saved code 5 with app code 6 shows the guide; equal codes show the splash.
        if (isFirstLaunch || appVersionCode > savedVersionCode) {
            setContentView(R.layout.new_function);
            showGuidePages();
        } else {
            showWelcomePage();
        }
        LogUtils.d("length = " + serviceCommands.length);
    }

    private void showWelcomePage() {
        setContentView(R.layout.welcome);
        welcomeImage = (ImageView) findViewById(R.id.imageView1);
        String web = PreferencesUtils.getString(getApplicationContext(),
                "welcome_url", null);
        // The image becomes clickable only when a non-empty welcome_url is stored.
        if (!TextUtils.isEmpty(web)) {
            welcomeImage.setOnClickListener(new WelcomeUrlClickListener(
                    this, web));
        }

        File file = new File(getFilesDir(), "welcome");
        // A cached file named welcome in internal storage is used only if it exists and is
        // non-empty; otherwise the bundled default image is shown pinned to the bottom.
        if (file.exists() && file.length() > 0) {
            welcomeBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            welcomeImage.setImageBitmap(welcomeBitmap);
        } else {
            // The cast to FrameLayout params relies on the image's parent being a FrameLayout.
            LayoutParams params = (LayoutParams) welcomeImage
                    .getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            welcomeImage.setLayoutParams(params);
            welcomeImage.setImageResource(R.drawable.default_activity);
        }
        // After 3 s the handler launches MainActivity and closes this screen.
        handler.sendEmptyMessageDelayed(MSG_SPLASH_DONE, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages keeps the delayed splash message from opening MainActivity
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (welcomeBitmap != null) {
            // Frees the decoded bitmap's pixels, and the field is cleared so the recycled bitmap
            // is not touched again.
            welcomeBitmap.recycle();
            welcomeBitmap = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SPLASH_DONE:
                MainActivity.launch(this);
                finish();
                break;
        }
        // Returns true for every message, so none fall through to the Handler's own handleMessage.
        return true;
    }


    private void showGuidePages() {
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(new StartButtonClickListener(this));
        // The start button is hidden at first.
        startButton.setVisibility(View.GONE);
        pageViews = new ArrayList<>();
        ImageLoader imageLoader = ImageLoaderHelper
                .getImageLoader();
        for (int i = 0; i < guideImageUrls.length; i++) {
            ImageView view = new ImageView(context);
            // FIT_XY stretches each guide image to fill its page regardless of aspect ratio.
            view.setScaleType(ScaleType.FIT_XY);
            imageLoader.displayImage(guideImageUrls[i], view);
            pageViews.add(view);
        }
        GuidePageChangeListener onPageChangeListener = new GuidePageChangeListener(this);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        GuidePagerAdapter viewPagerAdapter = new GuidePagerAdapter(this);
        LogUtils.d("viewList == " + pageViews.size());
        viewPager.setAdapter(viewPagerAdapter);
    }


}
