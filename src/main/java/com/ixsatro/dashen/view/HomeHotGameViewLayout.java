/*
 * Home shortcut bar that inflates hot_game_layout and routes taps on its ranking, activities, shop
 * and live-activity entries to their screens. The live-activity entry is shown only when
 * preferences hold a title and URL for it.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.Game;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.RankH5Activity;
import com.ixsatro.dashen.activity.ShopMallActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;

public class HomeHotGameViewLayout extends FrameLayout implements View.OnClickListener {
	
	private static final int ITEM_COUNT = 4;

	private Context context;
	
	private TextView rankView;
	private TextView activityView;
	private TextView shopView;
	private TextView liveView;

    private String liveUrl;

	private LinearLayout container;

    private MyFousLiveCallBack callback;
	
	public HomeHotGameViewLayout(Context context) {
		this(context, null);
	}

	public HomeHotGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public HomeHotGameViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		LayoutInflater.from(context).inflate(R.layout.hot_game_layout, this);
		rankView = (TextView) findViewById(R.id.tv_rank_list);
		activityView = (TextView) findViewById(R.id.tv_wonderful_activities);
		shopView = (TextView) findViewById(R.id.tv_prop_shop);
		liveView = (TextView) findViewById(R.id.tv_star_live);
        // [0] is the title shown, [1] is the page url
        String[] c = AppPreferences.getLiveActivityUrl(context);
        // Without a stored entry the view is removed from layout and liveUrl stays null. Because
        // it is hidden, it cannot normally be tapped.
        if (c == null) {
            liveView.setVisibility(GONE);
        } else {
            liveView.setText(c[0]);
            liveUrl = c[1];
            liveView.setVisibility(VISIBLE);
        }
		rankView.setOnClickListener(this);
		activityView.setOnClickListener(this);
		shopView.setOnClickListener(this);
		liveView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == rankView) {
            // Ranking and activities open pages under AppConfig.wapHost. The live entry opens the
            // stored URL and uses its shown title as the page title.
            RankH5Activity.start(context, AppConfig.wapHost+"/mobile/ranking");
		} else if (v == activityView) {
			ForumActivity.startForum(context, AppConfig.wapHost+"/hot_activity", context.getResources().getString(R.string.wonderful_activities));
		} else if (v == shopView) {
            ShopMallActivity.start(context);
		} else if (v == liveView) {
			ForumActivity.startForum(context, liveUrl, liveView.getText().toString());
        } else {
            Game data = (Game)v.getTag();
            if (data != null) {
                GamesRecyclerActivity.start(getContext(), data);
            }
        }
	}

    /**
     * Stores the callback, replacing any earlier one.
     */
    public void setmMyFousLiveCallBack(MyFousLiveCallBack callBack) {
        this.callback = callBack;
    }

    public interface MyFousLiveCallBack {
        void onCallback();
    }
	
}
