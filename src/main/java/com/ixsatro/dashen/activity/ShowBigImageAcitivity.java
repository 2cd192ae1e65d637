/*
 * Shows image URLs full screen in a pager, opened at a given index, with a "current/total"
 * counter; tapping any image closes it. onCreate builds one ImageView per URL up front and starts
 * loading each. initStatusBar then attaches the adapter, jumps to the start index and keeps the
 * counter in step with page changes.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class ShowBigImageAcitivity extends BaseActivity{
	private ViewPager viewPager;
	private TextView indexText;
	private ArrayList<ImageView> imageViews;
	private ArrayList<String> imageUrls;
	private int currentIndex;
	
	private static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String EXTRA_IMAGE_LIST = "image_list";
	
	public static void start(Context context,ArrayList<String> imageUrls,int currentIndex){
		Intent intent =new Intent(context,ShowBigImageAcitivity.class);
		intent.putExtra(EXTRA_IMAGE_INDEX, currentIndex);
		intent.putExtra(EXTRA_IMAGE_LIST, imageUrls);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_hd_list);
        
        Intent intent = getIntent();
        currentIndex = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        imageUrls = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST);
        imageViews = new ArrayList<ImageView>();
        // A null or empty list leaves imageViews empty, so the pager has no pages and, with index
        // 0, the counter reads "1/0".
        if(imageUrls!=null && imageUrls.size()>0){
        	for(int i=0;i<imageUrls.size();i++){
        		ImageView imageView = new ImageView(context);
                ImageUtils.loadImageWithPlaceholderNoCenter(this, imageUrls.get(i), imageView, R.drawable.photo_default_icon);
        		imageViews.add(imageView);
                // Every image uses the activity's onClick, which finishes the screen.
                imageView.setOnClickListener(this);
        	}
        }
        initStatusBar();
    }

	private void initStatusBar() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.tx_index);

        // The counter is 1-based: index 2 of 5 images reads "3/5".
        indexText.setText(currentIndex + 1 + "/" + imageViews.size());
        // imageViews must be filled before setAdapter, because the adapter reads its size right
        // away.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                indexText.setText(arg0 + 1 + "/" + imageViews.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * The pages are the prebuilt ImageViews themselves. instantiateItem adds the view at a
     * position and returns it as the key, so isViewFromObject can compare by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // destroyItem removes the view from the pager but keeps it in imageViews, so it can be
        // added back when the user swipes back to that page.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }
    };

    @Override
    public void onClick(View view) {
        finish();
    }

}
