/*
 * Shows system messages. setMessages replaces the list and appendMessages extends it, each
 * followed by a refresh. getView inflates a row or reuses one through its SystemViewHolder tag,
 * then hands it to bindView to write the title, time and content. A message with a target URL
 * shows the details label and puts an integralListener on the whole row. A message without one
 * hides the label and clears the row listener.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.SystemMessage;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;

public class MySystemAdapter extends BaseAdapter {

    /**
     * Null until set; getCount then reports 0.
     */
    private ArrayList<SystemMessage> messages;
    Context context;

    public MySystemAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(ArrayList<SystemMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * A first call adopts the given list even if it is null. Later calls add only non-empty lists
     * into the held list object and skip the refresh otherwise.
     */
    public void appendMessages(ArrayList<SystemMessage> messages) {
        if (this.messages == null) {
            setMessages(messages);
        } else {
            if (messages != null && messages.size() > 0) {
                this.messages.addAll(messages);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Makes no null or bounds check, so position must lie in 0..getCount()-1.
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return messages == null ? -1 : messages.get(i).getId();
    }

    /**
     * Returns the held list object itself, so the caller and the adapter share one list.
     */
    public ArrayList<SystemMessage> getMessages() {
        return messages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemViewHolder holder;
        if (convertView == null) {
            holder = new SystemViewHolder();
            // Inflates with the parent's context, while bindView receives the context field passed
            // to the constructor.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_system,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateTime = (TextView) convertView.findViewById(R.id.datetimeTv);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.details = (TextView) convertView.findViewById(R.id.tv_details);
            convertView.setTag(holder);
        } else {
            holder = (SystemViewHolder) convertView.getTag();
        }
        bindView(this.context, position, holder, convertView);
        return convertView;
    }

    /**
     * Reads the item back through getItem. Both branches below set the label visibility and the
     * row listener, so a recycled row never keeps the previous message's details state.
     */
    private void bindView(Context context, int position, SystemViewHolder holder, View mItemView) {
        SystemMessage item = (SystemMessage) getItem(position);
        String title = item.getTitle();
        holder.title.setText(title);
        holder.dateTime.setText(StringUtils.formatTime(item.getAdd_time()));
        holder.content.setText(item.getContent());
        if (TextUtils.isEmpty(item.getTarget_url())) {
            holder.details.setVisibility(View.GONE);
            mItemView.setOnClickListener(null);
        } else {
            holder.details.setVisibility(View.VISIBLE);
            mItemView.setOnClickListener(new integralListener(this, item));
        }

    }

    static class SystemViewHolder {

        TextView title;
        TextView dateTime;
        TextView content;
        TextView details;
    }
}
