/*
 * Full-screen pager for a list of image URLs, opened at a chosen index. onCreate builds one
 * ImageView per URL up front and starts loading each image. initView then attaches the pager
 * adapter, jumps to the starting page and keeps a 1-based position label in step. Tapping any
 * image closes the screen.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.utils.ImageLoader;

import java.util.ArrayList;

public class ShowBigImageAcitivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mTvIndex;
    private ArrayList<ImageView> mImages;
    private ArrayList<String> urls;
    private int index;
    private static final String IMAGE_LIST = "image_list";
    private static final String IMAGE_INDEX = "image_index";

    public static void active(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ShowBigImageAcitivity.class);
        intent.putExtra(IMAGE_INDEX, index);
        intent.putExtra(IMAGE_LIST, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_hd_list);

        Intent intent = getIntent();
        // The start index defaults to 0. A null or empty URL list leaves mImages empty, so the
        // pager has no pages.
        index = intent.getIntExtra(IMAGE_INDEX, 0);
        urls = intent.getStringArrayListExtra(IMAGE_LIST);
        mImages = new ArrayList<ImageView>();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                ImageLoader.displayImageBigImage(mContext, urls.get(i), imageView,true);
                mImages.add(imageView);
                // Every image shares the activity's onClick, which just finishes.
                imageView.setOnClickListener(this);
            }
        }
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTvIndex = (TextView) findViewById(R.id.tx_index);

        // The label is 1-based: index 2 of 5 images shows 3/5.
        mTvIndex.setText(index + 1 + "/" + mImages.size());

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(index);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvIndex.setText(position + 1 + "/" + mImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Pages are the prebuilt ImageViews. instantiateItem adds the stored view and returns it as
     * the page key, so isViewFromObject can compare by identity. destroyItem removes that same
     * view, so it can be added again when the page comes back.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImages.get(position));
            return mImages.get(position);
        }
    };
}
