/*
 * Full-screen image viewer. start passes a list of image URLs and the tapped index. onCreate
 * builds one ImageView per URL and loads each through ImageLoaderHelper, and initViews shows them
 * in a ViewPager that opens at the passed index. indexText shows the position as current/total. A
 * tap on any image closes the screen.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.ArrayList;

public class ShowBigImageAcitivity extends BaseActivity {

    private static final String EXTRA_INDEX = "image_index";
    private static final String EXTRA_LIST = "image_list";
    private int currentIndex;
    private ArrayList<String> imageUrls;
    private ViewPager viewPager;
    TextView indexText;
    ArrayList<ImageView> imageViews;
    private DisplayImageOptions displayOptions;

    /**
     * Protected static, so only same-package classes and subclasses can launch the viewer this
     * way.
     */
    protected static void start(Context context, ArrayList<String> images, int clickIndex) {
        Intent intent = new Intent(context, ShowBigImageAcitivity.class);
        intent.putExtra(EXTRA_INDEX, clickIndex);
        intent.putExtra(EXTRA_LIST, images);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_hd_list);
        Intent intent = getIntent();
        // Defaults to the first image when no index was passed.
        currentIndex = intent.getIntExtra(EXTRA_INDEX, 0);
        imageUrls = intent.getStringArrayListExtra(EXTRA_LIST);
        imageViews = new ArrayList<ImageView>();
        displayOptions = new DisplayImageOptions.Builder()
                .c(R.drawable.photo_default_icon)
                .d(R.drawable.photo_default_icon)
                .b(R.drawable.photo_default_icon).b(false).d(true)
                .bitmapConfig(Bitmap.Config.RGB_565).d();


        // A null or empty list leaves imageViews empty. With the default index the counter then
        // reads "1/0".
        if(imageUrls!=null&&imageUrls.size()>0){
            for(int i=0;i<imageUrls.size();i++){
                ImageView imgView=new ImageView(context);
                ImageLoaderHelper.with(this).display(imageUrls.get(i),imgView, displayOptions);
                imageViews.add(imgView);
                // Each image shares this activity's onClick, which finishes the screen.
                imgView.setOnClickListener(this);
            }
        }
        initViews();
    }

    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.tx_index);
        // The counter is one-based: index 2 in a list of 5 reads "3/5".
        indexText.setText((currentIndex + 1) + "/" + imageViews.size());
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Created when the activity is constructed, before onCreate has filled imageViews.
     */
    PagerAdapter pageAdapter=new ImagePagerAdapter(this);
}
