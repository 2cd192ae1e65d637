/*
 * Horizontally scrolling strip of commentator head images. setData grows a single inner
 * LinearLayout with HotCommentaryViewLayout items and finds them again by id 2000 plus their
 * index. Each Commentray is stored as its item's tag. A tap reads that tag back and opens the
 * player page for the commentator's anchor id.
 */
package com.ixsatro.dashen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;

import java.util.List;

public class HomeHotCommentaryViewLayout extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_STYLE = 0;
    private Context context;

    private HorizontalScrollView scrollView;
    private LinearLayout container;

    @SuppressLint("NewApi")
    public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is looked up.
        this(context, attrs, DEFAULT_STYLE);
    }

    public HomeHotCommentaryViewLayout(Context context) {
        this(context, null);
    }

    public View getHorizontalScrollView() {
        return scrollView;
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.hot_commentary_layout, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        RelativeLayout moreCommentayLayout = (RelativeLayout) findViewById(R.id.hot_commentray_title);
        // The title bar in the inflated layout is always hidden here.
        moreCommentayLayout.setVisibility(GONE);
        initContainer();
    }

    private void initContainer() {
        container = new LinearLayout(context);
        // HorizontalScrollView accepts only one direct child, so any children from the layout are
        // removed before the container is added.
        scrollView.removeAllViews();
        scrollView.addView(container);
    }

    public void setData(List<Commentray> hotCommentarayList) {
        // Existing items are reused and only the shortfall is created. Example: 3 items and a list
        // of 5 add ids 2003 and 2004. A shorter list adds nothing and leaves items past its end
        // with their old data.
        int oldSize = container.getChildCount();
        int addSize = hotCommentarayList.size() - oldSize;
        if (addSize > 0) {
            // item views get ids 2000 + index so they can be looked up below
            for (int i = 0; i < addSize; i++) {
                HotCommentaryViewLayout mHotCommentaryViewLayout = new HotCommentaryViewLayout(context);
                mHotCommentaryViewLayout.setId(2000 + oldSize + i);
                // The index goes in a keyed tag, so it stays apart from the plain tag that later
                // holds the data.
                mHotCommentaryViewLayout.setTag(R.id.home_hot_commentary_index, oldSize + i);
                mHotCommentaryViewLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(mHotCommentaryViewLayout);
            }
        }

        for (int i = 0; i < hotCommentarayList.size(); i++) {
            Commentray data = hotCommentarayList.get(i);
            HotCommentaryViewLayout item = (HotCommentaryViewLayout)container.findViewById(2000 + i);
            // The lookup searches the container's subtree for the id, and a missing item is
            // skipped.
            if (item != null) {
                item.setTag(data);
                item.setAnchorIcon(data.getAnchor());
                item.setImageUrl(data.getHead_image_url());
                item.setHotNameText(data.getNick());
                item.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Commentray data = (Commentray) v.getTag();
        // The tag is set by setData. Items without data, or whose data has an empty anchor id, do
        // nothing.
        if (data != null) {
            String liveId = data.getAnchor_id();
            // The uid is parsed before the anchor id is checked, and both are passed to
            // PlayerPageActivity as ints.
            int teacherId = FormatUtil.stringToInt(data.getUid());
            if (!TextUtils.isEmpty(liveId)) {
                PlayerPageActivity.startForAnchor(context,
                        FormatUtil.stringToInt(liveId),
                        teacherId);
            }
        }
    }
}
