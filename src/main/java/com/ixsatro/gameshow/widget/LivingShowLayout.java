/*
 * Section showing up to three live streams under a styled title. initView inflates
 * living_show_layout, gives the title and the arrow one tint and hides the section. showLiveList
 * picks a layout by list size and binds each stream to a LiveVideoView with a child index tag and
 * a VideoClickListener. It makes the title clickable only when there are more than three streams.
 * showTip replaces the videos with a message.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;

public class LivingShowLayout extends FrameLayout {

    private TextView tipView, arrowView;
    private View titleView;
    private LinearLayout childLayout;
    private LiveVideoView mainVideoView, oneVideoView, twoVideoView;

    public LivingShowLayout(Context context) {
        this(context, null);
    }

    public LivingShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingShowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.living_show_layout, this);
        titleView = findViewById(R.id.video_title);
        TextView titleTextView = (TextView) findViewById(R.id.video_title_text);
        arrowView = (TextView) findViewById(R.id.video_title_arrow);
        tipView = (TextView) findViewById(R.id.tv_tip);
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.ic_amuse), null, null, null);
        titleTextView.setText("娱乐秀场");
        // One parsed color is shared by the title text and the arrow, so both show the same tint.
        int color = Color.parseColor("#cd86ee");
        titleTextView.setTextColor(color);
        arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, loadDrawable(R.drawable.ic_arrow_violet), null);
        arrowView.setTextColor(color);
        childLayout = (LinearLayout) findViewById(R.id.child_layout_one);
        mainVideoView = (LiveVideoView) findViewById(R.id.home_video_view_main);
        oneVideoView = (LiveVideoView) findViewById(R.id.home_video_view_one);
        twoVideoView = (LiveVideoView) findViewById(R.id.home_video_view_two);
        // Starts hidden. Only showLiveList with a non-empty list makes the section visible.
        setVisibility(GONE);
    }

    private Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public void showLiveList(LiveResultList list) {
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ArrayList<LiveInfo> infoList = null == list ? null : list.getList();
        int size = null == infoList ? 0 : infoList.size();
        tipView.setVisibility(GONE);
        // One stream fills the main view alone. Two fill the child row with indices 1 and 2. Three
        // or more fill all three views.
        if (size == 1) {
            childLayout.setVisibility(GONE);
            mainVideoView.setVisibility(VISIBLE);
            bindVideo(mainVideoView, infoList.get(0), 0);
        } else if (size == 2) {
            childLayout.setVisibility(VISIBLE);
            mainVideoView.setVisibility(GONE);
            bindVideo(oneVideoView, infoList.get(0), 1);
            bindVideo(twoVideoView, infoList.get(1), 2);
        } else {
            childLayout.setVisibility(VISIBLE);
            mainVideoView.setVisibility(VISIBLE);
            bindVideo(mainVideoView, infoList.get(0), 0);
            // Here the second item goes to twoVideoView and the third to oneVideoView, with
            // indices 1 and 2 in that order.
            bindVideo(twoVideoView, infoList.get(1), 1);
            bindVideo(oneVideoView, infoList.get(2), 2);
        }
        // The arrow and the title click appear only when there are streams beyond the three on
        // show. Otherwise the listener is cleared so an earlier one does not stay attached.
        if (size > 3) {
            arrowView.setVisibility(VISIBLE);
            titleView.setOnClickListener(new TitleClickListener(this));
        } else {
            arrowView.setVisibility(GONE);
            titleView.setOnClickListener(null);
        }
    }

    private void bindVideo(LiveVideoView videoView, LiveInfo info, int index) {
        UiUtil.setTag(videoView, R.id.recommend_video_index_child_index, index);
        if (info != null) {
            videoView.bindLiveInfo(info);
        }
        // The listener is set even when info is null, and in that case it holds null.
        videoView.setOnClickListener(new VideoClickListener(this, info));
    }

    /**
     * Leaves this layout's own visibility unchanged, so the tip shows only while the section
     * itself is visible.
     */
    public void showTip(String msg) {
        tipView.setText(msg);
        tipView.setVisibility(VISIBLE);
        mainVideoView.setVisibility(GONE);
        childLayout.setVisibility(GONE);
    }

}
