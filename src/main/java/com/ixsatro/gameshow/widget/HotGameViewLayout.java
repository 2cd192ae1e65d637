/*
 * Shows one game tile. It inflates hot_game_item into this LinearLayout and keeps the name text,
 * the icon image and a corner badge so callers can fill them. Callers set the name and the badge
 * type, and load the icon through the Universal Image Loader instance and options they pass in.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;

public class HotGameViewLayout extends LinearLayout {
	
	private TextView gameNameView;
	private ImageView gameIconView;
	
	private ImageView newOrHotView;
	private View placeholderView;
	private Context context;

	public HotGameViewLayout(Context context) {
		super(context);
		initView();
	}
	
	public HotGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
	
	public HotGameViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
	
	/**
	 * Every constructor runs this. Each lookup depends on an id inside hot_game_item, and an id
	 * that isn't there leaves its field null, which the null checks below tolerate.
	 */
	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.hot_game_item, this);
		gameNameView = (TextView) findViewById(R.id.hot_game_name);
		gameIconView = (ImageView) findViewById(R.id.hot_game_image);
		newOrHotView = (ImageView) findViewById(R.id.tips);
	}
	
	public TextView getGameNameTextView(){
		return gameNameView;
	}
	
	/**
	 * Type 1 shows the hot badge and type 2 the new badge. Any other value makes the badge
	 * INVISIBLE, so it still takes up its space in the row.
	 */
	public void setNewOrHot(int gameType) {
		if (gameType == 1) {
			newOrHotView.setImageResource(R.drawable.hot);
			newOrHotView.setVisibility(VISIBLE);
		}else if (gameType == 2) {
			newOrHotView.setImageResource(R.drawable.new2);
			newOrHotView.setVisibility(VISIBLE);
		}else {
			newOrHotView.setVisibility(INVISIBLE);
		}
	}
	
	public void setText(String gameName) {
		if (gameNameView != null) {
			// Names over six characters keep their first five plus an ellipsis, so "Minecraft" (9
			// chars) becomes "Minec...". A null name is passed on to setText unchanged.
			if (gameName != null && gameName.length() > 6) {
				gameName = gameName.substring(0, 5) + "...";
			}
			gameNameView.setText(gameName);
		}
	}
	
	public void setScaleType(ImageView.ScaleType scaleType){
		if(gameIconView!=null)
			gameIconView.setScaleType(scaleType);
	}
	
	public void displayIcon(String url,ImageLoader imageLoader, DisplayImageOptions options){
		if(gameIconView!=null)
			imageLoader.displayImage(url, gameIconView,options);
	}
	
	public ImageView getGameIconImageView(){
		return gameIconView;
	}
	
}
