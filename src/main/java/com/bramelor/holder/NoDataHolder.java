package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramelor.R;

/**
 * The single row of NoDataAdapter (item_no_data): the no-data / no-network message.
 */
public class NoDataHolder extends RecyclerView.ViewHolder {
	public TextView tvNoData;

	public NoDataHolder(View itemView) {
		super(itemView);
		tvNoData = (TextView) itemView.findViewById(R.id.tv_no_data);
	}
}
