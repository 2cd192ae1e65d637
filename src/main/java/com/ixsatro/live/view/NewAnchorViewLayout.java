/*
 * Shows up to four newest-anchor live cards, reusing the four-card layout with its title and tip
 * text relabeled. setData binds the list's first items in order and hides cards that have no item.
 * A card click opens LiveVideoActivity with that card's info, while a click on the tip label does
 * nothing.
 */
package com.ixsatro.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class NewAnchorViewLayout extends FrameLayout implements View.OnClickListener {
    private TextView moreText;

    /**
     * The four cards in layout order; card i shows list item i.
     */
    private ArrayList<LiveVideoView> videoViews;

    private List<LiveInfo> liveList;

    private Context context;

    public NewAnchorViewLayout(Context context) {
        this(context, null);
    }

    public NewAnchorViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public NewAnchorViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.live_top4, this);
        // The same tip view that pages through cards in LiveGameViewLayout serves here as a more
        // label.
        moreText = (TextView)findViewById(R.id.tv_video_tip_text);
        moreText.setOnClickListener(this);
        moreText.setText(R.string.videos_more);
        moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more_icon, 0);
        TextView title = (TextView)findViewById(R.id.tv_video_title_text);
        title.setText(R.string.new_anchor_live);
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_jin_anchor, 0, 0, 0);
        videoViews = new ArrayList<>();
        LiveVideoView video1 = (LiveVideoView)findViewById(R.id.live_video1);
        LiveVideoView video2 = (LiveVideoView)findViewById(R.id.live_video2);
        LiveVideoView video3 = (LiveVideoView)findViewById(R.id.live_video3);
        LiveVideoView video4 = (LiveVideoView)findViewById(R.id.live_video4);
        videoViews.add(video1);
        videoViews.add(video2);
        videoViews.add(video3);
        videoViews.add(video4);
        video1.setOnClickListener(this);
        video2.setOnClickListener(this);
        video3.setOnClickListener(this);
        video4.setOnClickListener(this);
    }

    public void setData(List<LiveInfo> liveList) {
        // liveList must be non-null, since bindVideos reads its size without a check.
        this.liveList = liveList;
        bindVideos();
    }

    private void bindVideos() {
        int count = liveList.size();
        // Example: with 2 items, cards 0 and 1 are bound and shown, and cards 2 and 3 are GONE.
        // Items past the fourth are ignored.
        for(int i = 0;i < 4;i++){
            if(i < count){
                videoViews.get(i).bindLiveInfo(liveList.get(i));
                videoViews.get(i).setVisibility(View.VISIBLE);
            }else{
                videoViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v==moreText){
            return;
        }else if(videoViews.contains(v)){
            LiveVideoView aView = (LiveVideoView) v;
            LiveInfo liveInfo = aView.getmLiveInfo();
            // A card that was never bound returns null, and the click is ignored.
            if(liveInfo != null) {
                LiveVideoActivity.start(context, liveInfo);
            }
        }
    }

}
