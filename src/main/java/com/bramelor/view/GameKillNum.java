/*
 * Shows up to five numbers in five fixed text views from its layout. setNum makes one view visible
 * for each list entry, in order, and hides the rest, so three numbers fill the first three views
 * and hide the last two. The list must not hold more than five numbers, because the text loop
 * indexes the views by the list's own size.
 */
package com.bramelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelor.R;

import java.util.ArrayList;
import java.util.List;

public class GameKillNum extends RelativeLayout {

	List<TextView> tvs  = new ArrayList<TextView>();
	public GameKillNum(Context context) {
		super(context);
		initView();
	}

	public GameKillNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.gamekillnum, this);
		TextView num_1 = (TextView) findViewById(R.id.num_1);
		TextView num_2 = (TextView) findViewById(R.id.num_2);
		TextView num_3 = (TextView) findViewById(R.id.num_3);
		TextView num_4 = (TextView) findViewById(R.id.num_4);
		TextView num_5 = (TextView) findViewById(R.id.num_5);
		tvs.add(num_1);
		tvs.add(num_2);
		tvs.add(num_3);
		tvs.add(num_4);
		tvs.add(num_5);
	}


	public void setNum(List<Integer> nums){
		for(int i = 0; i < tvs.size(); i++){
			if(i > nums.size() - 1){
				tvs.get(i).setVisibility(View.GONE);
			}else{
				tvs.get(i).setVisibility(View.VISIBLE);
			}
		}
		for(int i = 0; i < nums.size(); i++){
			tvs.get(i).setText("" + nums.get(i));
		}
	}

}
