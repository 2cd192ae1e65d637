/*
 * Shows observers as avatar tiles in a RecyclerView and reports taps through an optional
 * OnItemClickListener. The adapter keeps a reference to the list it is given, so a caller that
 * changes that list must notify the adapter itself.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.utils.ImageLoader;
import com.bramelor.view.RatioRoundImage;
import com.bramelor.xmpp.game.model.Observer;

import java.util.List;

public class ObserverAdapter extends RecyclerView.Adapter<ObserverAdapter.ObserverViewHolder> {

    private List<Observer> obsList;
    private Context mContext;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onItemClick(int position, Observer data);
    }

    public ObserverAdapter(Context context, List<Observer> obs) {
        obsList = obs;
        mContext = context;
    }

    @Override
    public ObserverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ObserverViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_observer, parent, false));
    }

    @Override
    public void onBindViewHolder(ObserverViewHolder holder, final int position) {
        final Observer user = obsList.get(position);
        // The avatar URL comes from the nested user object of each Observer.
        ImageLoader.displayImage(mContext, user.user.getHeadimg(), holder.ivAvater);

        // The listener is read at bind time, so only rows bound after setOnItemClickListener get a
        // click handler.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one passed to this bind, and user is the item fetched for
                    // it.
                    mListener.onItemClick(position, user);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return obsList == null ? 0 : obsList.size();
    }

    class ObserverViewHolder extends RecyclerView.ViewHolder {

        RatioRoundImage ivAvater;

        public ObserverViewHolder(View itemView) {
            super(itemView);
            ivAvater = (RatioRoundImage) itemView.findViewById(R.id.iv_user_icon);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
