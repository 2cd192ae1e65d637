/*
 * Builds a compact video tile with a cover image, duration, play and comment counts, and a live
 * badge. It can be filled in two ways: setVideo takes a full Video and formats every field, while
 * setVideoData takes only an id, a cover URL and a duration string that is already formatted.
 * Clicking opens the detail activity, using the stored Video when present and otherwise the id.
 */
package com.ixsatro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

public class VideoView extends LinearLayout implements android.view.View.OnClickListener{
    private Context context;
    private int videoId;
    private Video video;
    private ImageView coverImg;
    private TextView durationTv;
    private View liveIcon;
    private TextView playCountTv;
    private TextView commentCountTv;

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
        // Inflating with a null root ignores the root's XML layout parameters. addView then
        // applies the LinearLayout defaults, and the cast needs the layout's root to be a
        // RatioFrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.video_view,null);
        addView((RatioFrameLayout)view);
        coverImg = (ImageView)findViewById(R.id.video_img);
        durationTv = (TextView)findViewById(R.id.duration_tv);
        playCountTv = (TextView)findViewById(R.id.tv_play_count);
        commentCountTv = (TextView)findViewById(R.id.tv_comment_count);
        liveIcon = findViewById(R.id.live_icon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setVideoData does not clear video, so a Video set earlier still decides where a click
        // goes.
        if (video != null) {
            VideoInforActivity.startWithVideo(context, video);
        } else {
            VideoInforActivity.startById(context, videoId);
        }
    }

    public void setVideo(Video video) {
        this.video = video;
        ImageUtils.loadImageWithPlaceholder(context, video.getImage_url(), coverImg,
                R.drawable.default_icon);
        durationTv.setText(FormatUtil.formatTime(this.video.getDuration()));
        playCountTv.setText(FormatUtil.formatCount(context, this.video.getClick_num()));
        commentCountTv.setText(FormatUtil.formatCount(context,this.video.getComment_count()));
        // Only an is_live value of 1 shows the live badge; every other value hides it.
        if (video.getIs_live() == 1) {
            liveIcon.setVisibility(VISIBLE);
        } else {
            liveIcon.setVisibility(GONE);
        }
    }

    /**
     * Sets only the cover and duration. The play count, comment count and live badge keep their
     * earlier state.
     */
    public void setVideoData(int vid, String coverUrl, String formatedDuration) {
        videoId = vid;
        ImageUtils.loadImageWithPlaceholder(context, coverUrl, coverImg, R.drawable.default_icon);
        durationTv.setText(formatedDuration);
    }
}
