/*
 * Shows system messages in a RecyclerView, one item_my_system row each with title, relative time
 * and content. Rows whose message has a target URL show a details label and are tappable; the tap
 * goes to OpenJoyActivity for message type 2, otherwise to ForumActivity, which either handles an
 * in-app URL itself or opens the URL as a page titled with the message title.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.SystemMessage;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.OpenJoyActivity;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class MySystemAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<SystemMessage> messages;

    public void setMessages(ArrayList<SystemMessage> messageList) {
        this.messages = messageList;
        notifyDataSetChanged();
    }

    public MySystemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The first batch is stored as given, even when null; later batches are appended only when
     * non-empty.
     */
    public void addMessages(ArrayList<SystemMessage> messageList) {
        if (messages == null) {
            setMessages(messageList);
        } else if (messageList != null && messageList.size() > 0){
            messages.addAll(messageList);
            notifyDataSetChanged();
        }
    }

    public SystemMessage getMessage(int position){
        return messages.get(position);
    }

    public SystemViewHolder createSystemViewHolder(ViewGroup parent, int viewType){
        // Every row inflates the same item_my_system layout, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_system, null);
        return new SystemViewHolder(view);
    }

    public void bindViewHolder(SystemViewHolder holder, int position){
        bindMessage(context,position,holder);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the message id, or -1 when no list is set.
        return messages == null?-1:messages.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return messages == null?0:messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder s, int position) {
        bindViewHolder((SystemViewHolder)s, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSystemViewHolder(parent, viewType);
    }

    /**
     * Returns the stored list itself, so changes made through it reach the adapter but trigger no
     * redraw.
     */
    public ArrayList<SystemMessage> getMessages() {
        return messages;
    }

    public static class SystemViewHolder extends RecyclerView.ViewHolder{
        TextView dateText;
        TextView titleText;
        TextView contentText;
        TextView detailsText;

        public SystemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.datetimeTv);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            detailsText = (TextView) itemView.findViewById(R.id.tv_details);
        }
    }

    private void bindMessage(final Context context, int position, SystemViewHolder holder) {
        final SystemMessage message = getMessage(position);
        String title = message.getTitle();
        holder.titleText.setText(title);
        holder.dateText.setText(FormatUtil.formatRelativeTime(message.getAdd_time()));
        holder.contentText.setText(message.getContent());
        // The listener is cleared here because holders are recycled; without it a row with no
        // target would still react with the previous row's action.
        if (TextUtils.isEmpty(message.getTarget_url())) {
            holder.detailsText.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }else{
            holder.detailsText.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: type 2 wins even for app URLs, and the app-URL check comes
                    // before the generic forum page.
                    if (message.getMsg_type() == 2) {
                        OpenJoyActivity.openWithMessage(context, message.getTarget_url(), message.getId());
                    } else if (ForumActivity.isAppUrl(message.getTarget_url())){
                        ForumActivity.handleUrl(context, message.getTarget_url());
                    }else {
                        ForumActivity.startForum(context, message.getTarget_url(), message.getTitle());
                    }
                }
            });
        }

    }
}
