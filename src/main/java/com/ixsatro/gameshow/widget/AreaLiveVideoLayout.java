/*
 * Shows up to four live-stream tiles in two rows under a title. setData hides the whole view for
 * null or empty results; otherwise it passes the list and total count to showList, which picks the
 * visible rows and slots by list size and binds each entry through bindVideo. bindVideo tags each
 * slot with its position and attaches a click listener that carries its LiveInfo. showTip swaps
 * the rows for a text message, and the next showList hides that text again.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;

public class AreaLiveVideoLayout extends FrameLayout {
	private View titleView;
    private TextView titleArrow;
    private TextView tipText;
    private LinearLayout childLayoutOne;
    private LinearLayout childLayoutTwo;
    private LiveVideoView videoViewOne;
    private LiveVideoView videoViewTwo;
    private LiveVideoView videoViewThree;
    private LiveVideoView videoViewFour;

    public AreaLiveVideoLayout(Context context) {
        this(context, null);
    }

    public AreaLiveVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaLiveVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates straight into this layout, so the findViewById lookups below search its own
        // children.
        inflater.inflate(R.layout.area_live_video_layout, this);
        titleView = findViewById(R.id.video_title);
        titleArrow = (TextView) findViewById(R.id.video_title_arrow);
        titleArrow.setTextColor(Color.parseColor("#e9552c"));
        tipText = (TextView) findViewById(R.id.tv_tip);
        childLayoutOne = (LinearLayout) findViewById(R.id.child_layout_one);
        childLayoutTwo = (LinearLayout) findViewById(R.id.child_layout_two);
        videoViewOne = (LiveVideoView) findViewById(R.id.home_video_view_one);
        videoViewTwo = (LiveVideoView) findViewById(R.id.home_video_view_two);
        videoViewThree = (LiveVideoView) findViewById(R.id.home_video_view_three);
        videoViewFour = (LiveVideoView) findViewById(R.id.home_video_view_four);
        // Stays hidden until setData or showList gets at least one entry.
        setVisibility(GONE);
    }

    public void setData(LiveResultList data) {
        if (data != null && !data.isEmpty()) {
            showList(data.getList(), data.getTotalCount());
        } else {
            setVisibility(GONE);
        }
    }
    

    public void showList(ArrayList<LiveInfo> infos, int totalCount) {
        // An empty list returns without touching visibility, so the view keeps its previous state;
        // setData hides the view in that case instead.
        if (null == infos || infos.size() == 0) {
            return;
        }

        setVisibility(VISIBLE);
        tipText.setVisibility(GONE);

        int size = infos.size();

        // Only sizes one to four change the slots; a longer list leaves every slot as it was but
        // still updates the title below.
        if (size == 1) {
            childLayoutOne.setVisibility(VISIBLE);
            childLayoutTwo.setVisibility(GONE);
            videoViewOne.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the second slot's space in the row, so the single
            // tile does not take over the row.
            videoViewTwo.setVisibility(INVISIBLE);

            bindVideo(0, infos.get(0), videoViewOne);
        } else if (size == 2) {
            childLayoutOne.setVisibility(VISIBLE);
            // One or two entries fit in the first row, so the second row is removed from layout.
            childLayoutTwo.setVisibility(GONE);
            videoViewOne.setVisibility(VISIBLE);
            videoViewTwo.setVisibility(VISIBLE);
            bindVideo(0, infos.get(0), videoViewOne);
            bindVideo(1, infos.get(1), videoViewTwo);

        } else if (size == 3) {
            childLayoutOne.setVisibility(VISIBLE);
            childLayoutTwo.setVisibility(VISIBLE);
            videoViewOne.setVisibility(VISIBLE);
            videoViewTwo.setVisibility(VISIBLE);
            videoViewThree.setVisibility(VISIBLE);
            // The empty fourth slot keeps its space, so the third tile lines up under the first.
            videoViewFour.setVisibility(INVISIBLE);
            bindVideo(0, infos.get(0), videoViewOne);
            bindVideo(1, infos.get(1), videoViewTwo);
            bindVideo(2, infos.get(2), videoViewThree);
        } else if (size == 4) {
            childLayoutOne.setVisibility(VISIBLE);
            childLayoutTwo.setVisibility(VISIBLE);
            videoViewOne.setVisibility(VISIBLE);
            videoViewTwo.setVisibility(VISIBLE);
            videoViewThree.setVisibility(VISIBLE);
            videoViewFour.setVisibility(VISIBLE);
            bindVideo(0, infos.get(0), videoViewOne);
            bindVideo(1, infos.get(1), videoViewTwo);
            bindVideo(2, infos.get(2), videoViewThree);
            bindVideo(3, infos.get(3), videoViewFour);
        }

        // Example: 7 lives in total with 4 shown turns on the arrow and the click; a total of 4
        // hides the arrow and clears any listener left from an earlier call.
        if (totalCount > 4) {
            titleArrow.setVisibility(VISIBLE);
            titleView.setOnClickListener(new TitleClickListener(this));
        } else {
            titleArrow.setVisibility(GONE);
            titleView.setOnClickListener(null);
        }
    }

    private void bindVideo(int index, LiveInfo data, LiveVideoView videoView) {
        // Stores the slot's position in the list (0 to 3) as a view tag, next to the click
        // listener's data.
        UiUtil.setTag(videoView  , R.id.recommend_video_index_child_index , index);
        if (null != data) {
            videoView.bindLiveInfo(data);
        }
        // The listener is attached even when data is null; only the binding is skipped.
        videoView.setOnClickListener(new VideoClickListener(this, data));
    }
    
    /**
     * 显示提示文字并隐藏视频区域
     */
    public void showTip(String text){
        tipText.setText(text);
        tipText.setVisibility(VISIBLE);
        // Hiding both rows leaves just the title and the tip; showList hides the tip again and
        // restores the rows.
        childLayoutOne.setVisibility(GONE);
        childLayoutTwo.setVisibility(GONE);
    }
}
