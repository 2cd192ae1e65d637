/*
 * A tile that shows a game icon, a shortened game name and an optional corner badge, built by
 * inflating one layout. Each constructor calls initView, which caches the child views. Callers
 * then set text and badge through the setters, or style the name and icon directly through the two
 * getters.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class HotGameViewLayout extends LinearLayout {

	private TextView gameName;
	private ImageView gameIcon;
	private ImageView tipsIcon;
	private View shadeView;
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
	
	public void initView(){
		LayoutInflater.from(getContext()).inflate(
				R.layout.hot_game_item, this);
		gameName = (TextView) findViewById(R.id.hot_game_name);
		gameIcon = (ImageView) findViewById(R.id.hot_game_image);
		tipsIcon = (ImageView) findViewById(R.id.tips);
	}
	
	public TextView getGameNameTextView(){
		return gameName;
	}
	
	/**
	 * Type 1 shows the hot badge and type 2 the new badge. Any other value makes the badge
	 * INVISIBLE, which keeps its space so the tile layout does not shift.
	 */
	public void setNewOrHot(int type){
		if(type==1){
			tipsIcon.setImageResource(R.drawable.hot);
			tipsIcon.setVisibility(View.VISIBLE);
		}else if(type==2){
			tipsIcon.setImageResource(R.drawable.new2);
			tipsIcon.setVisibility(View.VISIBLE);
		}else{
			tipsIcon.setVisibility(View.INVISIBLE);
		} 
	}
	
	public void setText(String text){
		if (gameName!=null) {
			// Names longer than 6 characters keep their first 5 and get "...", so "abcdefgh"
			// becomes "abcde...". Shorter names and null are passed through unchanged.
			int num = 6;
			String temp = "";
			if (text != null && text.length()>num) {
				temp = text.substring(0, num-1) + "...";
			}else{
				temp = text;
			}
			gameName.setText(temp);
		}
	}
	
	public void setScaleType(ImageView.ScaleType scaleType){
		if (gameIcon!=null) {
			gameIcon.setScaleType(scaleType);
		}
	}
	
	public ImageView getGameIconImageView(){
		return gameIcon;
	}
	
}
