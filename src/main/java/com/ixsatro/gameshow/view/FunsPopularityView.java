/*
 * Shows a fan's head image and nick, and opens that user's player page when the row or the icon is
 * tapped. setData stores the FunsPopularity item and fills the views. onClick reads the stored
 * item, so taps do nothing until data is set.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.FunsPopularity;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.dashen.activity.PlayerPageActivity;

public class FunsPopularityView extends LinearLayout implements View.OnClickListener {

	private Context context;

	private ImageView iconView;

	private TextView nameView;

	private FunsPopularity funsData;

	public FunsPopularityView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FunsPopularityView(Context context, AttributeSet attiAttributeSet) {
		super(context, attiAttributeSet);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflates straight into this view, so the findViewById calls below find the children
		// directly.
		LayoutInflater.from(context).inflate(R.layout.layout_funs_popularity,
				this, true);
		this.setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.iv_funs_icon);
		nameView = (TextView) findViewById(R.id.tv_funs_name);
		iconView.setOnClickListener(this);
	}

	public void setData(FunsPopularity data) {
		this.funsData = data;
		// A null item clears funsData, which disables clicks, but leaves the old image and nick on
		// screen.
		if (data != null) {
			String icon = data.getHead_image_url();
			if (!TextUtils.isEmpty(icon)) {
				ImageLoaderHelper.getInstance().displayImage(icon, iconView,
						ImageLoaderHelper.getHeadImageOptions());
			} else {
				// An empty head-image URL falls back to the default head drawable.
				iconView.setImageResource(R.drawable.header_default_icon);
			}
			nameView.setText(data.getNick());
		}
	}

	@Override
	public void onClick(View v) {
		if (funsData != null) {
			int uid = funsData.getUid();
			int aid = 0;
			// An empty anchor id gives aid 0; a non-numeric one makes Integer.valueOf throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(funsData.getAnchor_id())) {
				aid = Integer.valueOf(funsData.getAnchor_id());
			}
			PlayerPageActivity.startForAnchor(context,aid,uid);
		}
	}

}
