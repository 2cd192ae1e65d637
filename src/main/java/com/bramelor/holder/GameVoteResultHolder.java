package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bramelor.R;

/**
 * Vote-result row of GameAdapter (item_game_voteresult): the vote lines are added to llVoteResult.
 */
public class GameVoteResultHolder extends RecyclerView.ViewHolder {
	public LinearLayout llVoteResult;

	public GameVoteResultHolder(View itemView) {
		super(itemView);
		llVoteResult = (LinearLayout) itemView.findViewById(R.id.ll_vote_result);
	}
}
