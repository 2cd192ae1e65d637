/*
 * Shows up to four live cards from a list and lets a tip label page through them four at a time.
 * setData stores the list and resets to the first page. It then either hides the layout for a null
 * or empty list or calls showPage. A click on the tip advances the page, and a click on a card
 * opens that card's live info in LiveVideoActivity.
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

import java.util.List;

public class LiveGameViewLayout extends FrameLayout implements View.OnClickListener {
    private TextView tipText;
    private LiveVideoView video1;
    private LiveVideoView video2;
    private LiveVideoView video3;
    private LiveVideoView video4;

    private List<LiveInfo> liveList;

    /**
     * Number of full four-item pages: the list size divided by 4, rounded down. For example, 9
     * items give 2 pages, so items past the last full page are not reached by paging.
     */
    private int pageCount;
    private int pageIndex = 0;

    private Context context;

    public LiveGameViewLayout(Context context) {
        this(context, null);
    }

    public LiveGameViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.live_top4, this);
        tipText = (TextView)findViewById(R.id.tv_video_tip_text);
        tipText.setOnClickListener(this);
        video1 = (LiveVideoView)findViewById(R.id.live_video1);
        video2 = (LiveVideoView)findViewById(R.id.live_video2);
        video3 = (LiveVideoView)findViewById(R.id.live_video3);
        video4 = (LiveVideoView)findViewById(R.id.live_video4);
        video1.setOnClickListener(this);
        video2.setOnClickListener(this);
        video3.setOnClickListener(this);
        video4.setOnClickListener(this);
    }

    public void setData(List<LiveInfo> mLives) {
        this.liveList = mLives;
        if(liveList != null && liveList.size() > 0) {
            pageCount = liveList.size() / 4;
            pageIndex = 0;
            this.setVisibility(View.VISIBLE);
            showPage();
        }else {
            this.setVisibility(View.GONE);
        }
    }

    private void showPage() {
        // Branches on the total list size, not on the items left in the page. Sizes 1 to 3 only
        // occur with pageIndex 0, because the tip click returns for lists under four. With 9 items
        // and pageIndex 1, the cards show indices 4 to 7.
        int count = liveList.size();
        if(count == 1){
            video1.bindLiveInfo(liveList.get(pageIndex * 4));
            video1.setVisibility(View.VISIBLE);
            // With one item, the second card stays INVISIBLE so it keeps its space, while the
            // third and fourth are GONE.
            video2.setVisibility(View.INVISIBLE);
            video3.setVisibility(View.GONE);
            video4.setVisibility(View.GONE);
        }else if(count == 2){
            video1.bindLiveInfo(liveList.get(pageIndex * 4));
            video2.bindLiveInfo(liveList.get(pageIndex * 4 + 1));
            video1.setVisibility(View.VISIBLE);
            video2.setVisibility(View.VISIBLE);
            video3.setVisibility(View.GONE);
            video4.setVisibility(View.GONE);
        }else if(count == 3) {
            video1.bindLiveInfo(liveList.get(pageIndex * 4));
            video2.bindLiveInfo(liveList.get(pageIndex * 4 + 1));
            video3.bindLiveInfo(liveList.get(pageIndex * 4 + 2));
            video1.setVisibility(View.VISIBLE);
            video2.setVisibility(View.VISIBLE);
            video3.setVisibility(View.VISIBLE);
            video4.setVisibility(View.INVISIBLE);
        }else {
            video1.bindLiveInfo(liveList.get(pageIndex * 4));
            video2.bindLiveInfo(liveList.get(pageIndex * 4 + 1));
            video3.bindLiveInfo(liveList.get(pageIndex * 4 + 2));
            video4.bindLiveInfo(liveList.get(pageIndex * 4 + 3));
            video1.setVisibility(View.VISIBLE);
            video2.setVisibility(View.VISIBLE);
            video3.setVisibility(View.VISIBLE);
            video4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == tipText){
            // Switches to the next page of four items
            if(liveList == null || liveList.size() < 4){
                return;
            }
            // Wraps back to the first page. For example, 8 items give pageCount 2, so the index
            // goes 0, 1, 0.
            pageIndex++;
            if(pageIndex >= pageCount){
                pageIndex = 0;
            }
            showPage();
        }else if(v==video1 || v==video2 || v==video3 || v==video4){
            LiveVideoView aView = (LiveVideoView) v;
            LiveInfo liveInfo = aView.getmLiveInfo();
            // A card that was never bound returns null, and the click is ignored.
            if(liveInfo != null) {
                LiveVideoActivity.start(context, liveInfo);
            }
        }
    }

    /**
     * Clears the cover and avatar image loads of each of the four cards, null-checking each card
     * first.
     */
    public void release() {

        if(video1 != null) {
            video1.releaseImages();
        }

        if(video2 != null) {
            video2.releaseImages();
        }

        if(video3 != null) {
            video3.releaseImages();
        }

        if(video4 != null) {
            video4.releaseImages();
        }

    }
}
