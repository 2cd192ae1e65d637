/*
 * Shows commentators as a horizontal strip of avatar items. initView inflates the layout and puts
 * an empty container in the scroll view. setData grows that container to the list size and binds
 * item i through view id 2000 + i, and items never get removed, so on a shorter list the extra
 * items keep whatever they were last bound to. Every click goes to onClick, which reads the
 * Commentray tag; the anchor id "-1" opens the full commentator screen.
 */
package com.ixsatro.gameshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.PlayerPageActivity;
import com.ixsatro.gameshow.ui.SuperiorPlayerActivity;

import java.util.List;

public class HomeHotCommentaryViewLayout extends LinearLayout implements View.OnClickListener{
	private Context context;
	private HorizontalScrollView scrollView;
	private LinearLayout listContainer;
	private View titleLayout;
	private static final int DEFAULT_STYLE = 0;
	
	public HomeHotCommentaryViewLayout(Context context) {
		// Chains through the two-argument constructor to the three-argument one with DEFAULT_STYLE
		// 0, so initView runs once.
		this(context, null);
	}
	
	@SuppressLint("NewApi")
	public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, DEFAULT_STYLE);
	}
	
	public View getHorizontalScrollView() {
		return scrollView;
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.hot_commentary_layout, this);
		scrollView = ((HorizontalScrollView) findViewById(R.id.hot_commentray_container));
		titleLayout = findViewById(R.id.hot_commentray_title_layout);
		setupContainer();
	}
	
	/**
	 * HorizontalScrollView accepts only one child, so whatever the layout put there is removed
	 * before the new container is added.
	 */
	private void setupContainer() {
		listContainer = new LinearLayout(context);
		scrollView.removeAllViews();
		scrollView.addView(listContainer);
	}
	
	public void setData(List<Commentray> commentrays) {
		// A null list throws. For example, with 3 existing items and 5 entries, extra is 2, which
		// adds ids 2003 and 2004 with index tags 3 and 4; then all five are bound.
		int childCount = listContainer.getChildCount();
		int extra = commentrays.size() - childCount;
		if (extra > 0) {
			for (int i = 0; i < extra; i++) {
				HotCommentaryViewLayout item = new HotCommentaryViewLayout(context);
				item.setId(2000+childCount+i);
				// The index goes under a keyed tag, so it survives the later setTag(commentray),
				// which uses the plain tag slot.
				item.setTag(R.id.home_hot_commentary_index, childCount+i);
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				listContainer.addView(item);
			}
		}
		for (int i = 0; i < commentrays.size(); i++) {
			Commentray commentray = commentrays.get(i);
			HotCommentaryViewLayout item = ((HotCommentaryViewLayout) listContainer.findViewById(2000+i));
			if (item != null) {
				item.setTag(commentray);
				item.setAnchorIcon(commentray.getAnchor());
				// An anchor id of "-1" marks the "show all" entry
				if ("-1".equals(commentray.getAnchor_id())) {
					item.setImageResource(R.drawable.more_commentray);
					item.setHotNameText(context.getString(R.string.commentary_all));
					// Takes a colour resource id, which setNameTextColor resolves.
					item.setNameTextColor(R.color.color_dashen);
				} else {
					item.setImageUrl(commentray.getHead_image_url());
					item.setHotNameText(commentray.getNick());
				}
				item.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A null tag means the item was never bound, and the click is ignored.
		Commentray commentray = (Commentray) v.getTag();
		if (commentray != null) {
			String id = commentray.getAnchor_id();
			if("-1".equals(id)){
				SuperiorPlayerActivity.start(getContext());
			}else{
				// Both ids go through StringUtils.toInt, and an empty anchor id opens nothing.
				int uid = StringUtils.toInt(commentray.getUid());
				if( !TextUtils.isEmpty(id))
					PlayerPageActivity.start3(context, StringUtils.toInt(id), uid);
			}
		}
	}
}
