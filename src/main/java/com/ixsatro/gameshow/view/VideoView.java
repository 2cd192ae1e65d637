/*
 * A clickable video thumbnail card with duration, play count, comment count and a live marker.
 * setVideo fills it from a full Video object. setVideoInfo fills it from just an id, an image URL
 * and a ready-made duration string. A tap opens the video details page from whichever data is
 * present, preferring the Video object.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.ixsatro.gameshow.widget.RatioFrameLayout;

public class VideoView extends LinearLayout implements View.OnClickListener {

    private ImageView videoImg;
    private TextView durationTv;
    private View liveIcon;
    private TextView playCountTv;
    private TextView commentCountTv;
    private Context context;
    private Video video;

    private DisplayImageOptions imageOptions;
    private int videoId;

    public VideoView(Context context) {
        super(context);
        initView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        context = getContext();
        imageOptions = ImageLoaderHelper.displayOptions(R.drawable.default_icon);
        // Inflated without a parent, so the root's layout attributes are not applied and addView
        // gives it this LinearLayout's default layout params.
        RatioFrameLayout imageFrameLayout = (RatioFrameLayout) LayoutInflater.from(context).inflate(R.layout.video_view, null);
        imageFrameLayout.setRatio(0.56f);
        addView(imageFrameLayout);
        // findViewById searches the views added above, so these lookups must come after addView.
        videoImg = (ImageView) findViewById(R.id.video_img);
        durationTv = (TextView) findViewById(R.id.duration_tv);
        playCountTv = (TextView) findViewById(R.id.tv_play_count);
        commentCountTv = (TextView) findViewById(R.id.tv_comment_count);
        liveIcon = findViewById(R.id.live_icon);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setVideoInfo does not clear a Video stored by setVideo, so once setVideo has run a tap
        // keeps opening that Video.
        if (video != null) {
            VideoInforActivity.start(context, video);
        } else {
            VideoInforActivity.start(context, videoId);
        }
    }

    public void setVideo(Video v) {
        this.video = v;
        // v must not be null, because its fields are read right away.
        ImageLoaderHelper.getInstance().display(video.getImage_url(), videoImg,imageOptions);
        durationTv.setText(StringUtils.formatDuration(video
                .getDuration()));
        playCountTv.setText(StringUtils.formatCount(context,
                video.getClick_num()));
        commentCountTv.setText(StringUtils.formatCount(context,
                video.getComment_count()));
        // Only an is_live value of exactly 1 shows the live marker.
        if (v.getIs_live() == 1) {
            liveIcon.setVisibility(View.VISIBLE);
        } else {
            liveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the play count, comment count and live marker as they were. The duration string is
     * shown as given, without formatting.
     */
    public void setVideoInfo(int vid, String imageUrl, String duration) {
        this.videoId = vid;
        ImageLoaderHelper.getInstance().display(imageUrl, videoImg, imageOptions);
        durationTv.setText(duration);
    }
}
