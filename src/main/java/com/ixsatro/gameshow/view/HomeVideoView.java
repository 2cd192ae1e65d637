/*
 * A clickable home-screen card showing one Video's cover, duration, play count, title and live
 * marker. bindVideo fills the views and loads the cover with the options that setCoverHeight
 * builds, so setCoverHeight should run first or the load gets null options. A click clears two
 * recommendation tags on this view and opens the video detail screen.
 */
package com.ixsatro.gameshow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ViewTagUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;

public class HomeVideoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView coverImage;
    private TextView durationView;
    private TextView playNumView;
    private TextView titleView;
    private View liveIcon;
    private ImageView playButton;

    private DisplayImageOptions options;
    private Video video;

    private int videoIndex;

    public HomeVideoView(Context context) {
        super(context);
        initViews();
    }

    @SuppressLint("NewApi")
    public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.home_video_view, this,
                true);
        coverImage = (ImageView) findViewById(R.id.video_img);
        durationView = (TextView) findViewById(R.id.duration_tv);
        playNumView = (TextView) findViewById(R.id.play_num_tv);
        titleView = (TextView) findViewById(R.id.video_title_tv);
        liveIcon = findViewById(R.id.live_icon);
        playButton = (ImageView) findViewById(R.id.playBt);
        playButton.setVisibility(View.GONE);
        setOnClickListener(this);
    }

    /**
     * Sets the cover to full width and the given height. The cover's layout params must be
     * FrameLayout params or the cast fails. The image options are rebuilt on each call.
     */
    public void setCoverHeight(int width, int height) {
        if (coverImage != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = height;
            coverImage.setLayoutParams(params);
            options = new DisplayImageOptions.Builder()
                    .c(R.drawable.default_icon)
                    .d(R.drawable.default_icon)
                    .b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).d();
        }

    }

    @Override
    public void onClick(View v) {
        // Both recommendation index tags are cleared from this view before the detail screen
        // opens.
        ViewTagUtils.clearTag(this, R.id.recommend_video_index);
        ViewTagUtils.clearTag(this, R.id.recommend_video_index_child_index);
        // With a bound Video, the whole object is passed; otherwise the screen is opened by
        // videoIndex.
        if (video != null) {
            VideoInforActivity.launch(context, video);
        } else {
            VideoInforActivity.launchById(context, videoIndex);
        }
    }

    public void bindVideo(Video video) {
        this.video = video;
        ImageLoaderHelper.getInstance(context).loadImage(video.getImage_url(), coverImage, options);
        durationView.setText(StringUtils.formatDuration(this.video.getDuration()));
        playNumView.setText("播放 " + StringUtils.formatCount(context, this.video.getClick_num()));
        String catName = video.getCat_name();
        // A category adds a colored, bracketed prefix. For the category RPG the text is 【RPG】, a
        // space, then the title, and the span covers indices 0 to 5, which is the prefix only.
        if (!TextUtils.isEmpty(catName)) {
            String prefix = "【" + catName + "】";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(prefix).append(" ").append(video.getTitle());
            int length = prefix.length();
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dashen)), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            titleView.setText(ssb);
        } else {
            // With no category, a null title shows as (无).
            titleView.setText(video.getTitle() == null ? "(无)" : video
                    .getTitle());
        }
        // The live icon shows only when is_live equals 1.
        if (video.getIs_live() == 1) {
            liveIcon.setVisibility(View.VISIBLE);
        } else {
            liveIcon.setVisibility(View.GONE);
        }
    }
}
