/*
 * Builds a home-feed video card with a thumbnail, duration, play count, author sex icon, nickname,
 * title, an optional game category label and an optional rank badge. Clicking the card opens the
 * video detail activity, passing the whole Video when one has been set and otherwise the stored
 * id. Call setFragment before setVideo so image loading is tied to the fragment rather than to the
 * context.
 */
package com.ixsatro.video.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.glide.GlideTopRoundTransform;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

public class HomeVideoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * videoId is used only as the click fallback when no Video has been set.
     */
    private int videoId;
    private Fragment fragment;
    private Video video;
    private ImageView videoImg;
    private TextView durationTv;
    private TextView playNumTv;
    private int topRank;
    private ImageView topIv;
    private TextView titleTv;
    private ImageView sexIv;
    private ImageView badgeIv;
    private TextView nickTv;
    private TextView gameTypeTv;
    /**
     * Only a type of 0 shows the category label; see setType.
     */
    private int type = 1;

    public HomeVideoView(Context context) {
        super(context);
        initView();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.home_video_item, this, true);
        videoImg = (ImageView) findViewById(R.id.video_img);
        topIv = (ImageView) findViewById(R.id.iv_top);
        durationTv = (TextView) findViewById(R.id.duration_tv);
        playNumTv = (TextView) findViewById(R.id.play_num_tv);
        titleTv = (TextView) findViewById(R.id.video_title_tv);
        sexIv = (ImageView) findViewById(R.id.img_sex);
        gameTypeTv = (TextView) findViewById(R.id.tv_game_type);
        nickTv = (TextView) findViewById(R.id.tv_user_nick);
        setOnClickListener(this);
    }

    public void onSizeChange(int widthSize, int heightSize) {
    }

    @Override
    public void onClick(View v) {
        if (video != null) {
            VideoInforActivity.startWithVideo(context, video);
        } else {
            VideoInforActivity.startById(context, videoId);
        }
    }

    public void setVideo(Video video) {
        this.video = video;
        // Images and text are filled only when Util.isOnMainThread() returns true; otherwise only the video field
        // is stored.
        if (Util.isOnMainThread()) {

            // A Glide request manager from a fragment follows that fragment's lifecycle. Otherwise
            // it is built from the context.
            RequestManager requestManager;
            if (fragment != null) {
                requestManager = Glide.with(fragment);
            } else {
                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Activity activity = (Activity) context;
                        // On API 17 and above, a destroyed host activity makes setVideo return
                        // before loading anything, so the views keep their previous content.
                        if (activity.isDestroyed()) {
                            return;
                        }
                    }
                }
                requestManager = Glide.with(context);
            }
            requestManager.load(video.getImage_url())
                         .override(320, 180)
                         .placeholder(R.drawable.default_icon)
                         .diskCacheStrategy(DiskCacheStrategy.RESULT)
                         .transform(new GlideTopRoundTransform(context))
                         .override(320, 180)
                         .into(videoImg);
            durationTv.setText(FormatUtil.formatTime(this.video.getDuration()));
            playNumTv.setText(FormatUtil.formatCount(context, this.video.getClick_num()));
            // The sex value selects a level in the ImageView's level-list drawable rather than
            // choosing a resource.
            sexIv.setImageLevel(video.getSex());
            nickTv.setText(video.getNick());
            titleTv.setText(video.getTitle());
            String cat_name = video.getCat_name();
            // An empty category name leaves the label's current text in place.
            if (!TextUtils.isEmpty(cat_name)) {
                gameTypeTv.setText(cat_name);
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        gameTypeTv.setVisibility(this.type == 0 ? View.VISIBLE : View.GONE);
    }

    public int getmTop() {
        return topRank;
    }

    /**
     * A rank of 0 hides the badge. Any other value looks up a drawable by name, so rank 3 resolves
     * "top_3" in this package's drawables.
     */
    public void setmTop(int top) {
        this.topRank = top;
        if (this.topRank == 0) {
            topIv.setVisibility(View.GONE);
        } else {
            topIv.setVisibility(View.VISIBLE);
            topIv.setImageResource(context.getResources().getIdentifier("top_" + top, "drawable", context.getPackageName()));
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
