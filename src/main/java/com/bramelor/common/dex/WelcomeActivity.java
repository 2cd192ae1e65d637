/*
 * Drives the launch screen: it starts GameShowService with a command array, then either shows a
 * swipeable guide on first launch or after a version upgrade, or shows a default image and moves
 * on after a delay. Both paths end in activiteMain, which opens the main screen only when
 * checkLogin passes and then always finishes this activity. The guide's start button stores the
 * launch flag and current version code so the guide does not come back until the version rises.
 * Delayed messages go through mHandler and are dropped in onDestroy.
 */
package com.bramelor.common.dex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.zaldato.common.utils.PreferencesUtils;
import com.bramelor.service.GameShowService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback so messages posted on mHandler arrive in handleMessage.
 */
public class WelcomeActivity extends BaseActivity implements Handler.Callback {

    private ImageView imageView;
    protected int mCurrentPage;

    private List<ImageView> viewList;
    private View btnStart;
    /**
     * The guide has one page per entry here; the last index (3 for these four) is the page that
     * reveals the start button.
     */
    private final int[] mResIds = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};

    private int currentVersionCode;
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task is being
        // brought forward, so this screen closes without restarting the service or the launch
        // flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setSinkTypeMenu();

            // Must be created before changToDataLoadedView, which posts its delayed message on
            // this handler.
            mHandler = new Handler(this);
            Intent intent = new Intent(this, GameShowService.class);
            // mReQuest is a field initializer, so it is already set when onCreate runs.
            intent.putExtra("commands", mReQuest);
            startService(intent);

            isFirst = PreferencesUtils.getBoolean(mContext, "isFirst", true);
            currentVersionCode = AndroidUtils.getAppVersionCode(mContext);
            versionCode = PreferencesUtils.getInt(mContext, "version_code");

            // The guide shows when the stored flag is still true or the installed version is
            // newer, e.g. stored 40 and current 41; equal codes with the flag cleared go to the
            // welcome image.
            if (isFirst || currentVersionCode > versionCode) {
                setContentView(R.layout.new_function);
                newFunction();
            } else {
                changToDataLoadedView();
            }
            LogUtils.d("length = " + mReQuest.length);
        }
    }

    public boolean isFirst;
    private static final boolean IS_FIRST_PUBLISH = false;

    private void changToDataLoadedView() {
        setContentView(R.layout.welcome);

        imageView = (ImageView) findViewById(R.id.imageView1);
        // A non-empty stored welcome_url is the only condition that attaches a click listener to
        // the image.
        String url = PreferencesUtils.getString(getApplicationContext(), "welcome_url", null);
        boolean canClick = !TextUtils.isEmpty(url);
        if (canClick) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        new File(getFilesDir(), "welcome");

        // The cast requires imageView's parent in the welcome layout to be a FrameLayout; any
        // other parent throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.default_activity);

        // NORMAL_DELAY (1000) is the message code; the wait itself is 3000 ms.
        mHandler.sendEmptyMessageDelayed(NORMAL_DELAY, 3000);
    }

    private boolean isClickWeb = false;
    /**
     * Used as a message what value, not as a duration.
     */
    private static final int NORMAL_DELAY = 1000;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before moving on, so returning to this screen continues to the main
        // screen only once.
        if (isClickWeb) {
            isClickWeb = false;
            activiteMain();
        }

    }

    private void activiteMain() {
        if (checkLogin()) {
            MainActivity.active(this);
        }
        // Runs whether or not login passed, so this screen never stays on the back stack.
        finish();
    }

    private Handler mHandler;
    private static final int WAIT_WAHT = 1;
    private Bitmap mBitmap;
    private final int[] mReQuest = new int[]{114};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the delayed message from calling activiteMain after
        // the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only NORMAL_DELAY triggers navigation; returning true marks every message as handled.
        switch (msg.what) {
            case NORMAL_DELAY:
                activiteMain();
                break;
            default:
                break;
        }
        return true;
    }

    private ViewPager viewPager;

    /**
     * 首次启动或版本更新后显示引导页
     */
    private void newFunction() {
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored before leaving so the next launch skips the guide until the app's version
                // code increases.
                PreferencesUtils.putBoolean(mContext, "isFirst", false);
                PreferencesUtils.putInt(mContext, "version_code", currentVersionCode);
                activiteMain();
            }
        });
        // Hidden until the last page is selected.
        btnStart.setVisibility(View.GONE);

        viewList = new ArrayList<ImageView>();
        // Pages are built once up front and reused by the adapter below.
        for (int i = 0; i < mResIds.length; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(mResIds[i]);
            viewList.add(iv);
        }

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                // With four images this is position 3; swiping back from it hides the button
                // again.
                if (mCurrentPage == mResIds.length - 1) {
                    btnStart.setVisibility(View.VISIBLE);
                } else {
                    btnStart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        };
        viewPager.setOnPageChangeListener(listener);

        // instantiateItem adds the prebuilt view and returns that same view as the page key, which
        // isViewFromObject then matches by identity.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {

                return arg0 == arg1;
            }

            @Override
            public int getCount() {

                return viewList.size();
            }
        };
        LogUtils.d("WelcomeActivity", "viewList == " + viewList.size());
        // The adapter is set after the listener, and onPageSelected is not called for the starting
        // page 0, so the start button stays hidden at first.
        viewPager.setAdapter(adapter);
    }
}
