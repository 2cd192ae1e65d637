/*
 * Shows a growing list of room messages in a RecyclerView, each drawn as colored HTML text in one
 * TextView. Callers append through addMessage, which triggers a full rebind. onBindViewHolder then
 * picks a template from the message type: TYPE_ENTER yields a welcome line naming the user, and
 * TYPE_CHAT yields a "name: content" line.
 */
package com.ixsatro.dollgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.dollgame.model.GameHouseMessage;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class GameHouseAdapter extends RecyclerView.Adapter<GameHouseAdapter.MessageViewHolder> {

    /**
     * Type codes compared against GameHouseMessage.getType() in onBindViewHolder; they are not
     * RecyclerView view types, since every row inflates the same layout.
     */
    public static final int TYPE_ENTER = 0;
    public static final int TYPE_CHAT = 1;

    private List<GameHouseMessage> messages;

    private Context context;

    public GameHouseAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<GameHouseMessage>();
    }

    /**
     * Appends at the end and redraws every row via notifyDataSetChanged, not only the new one; the
     * message must be non-null because binding calls its getters.
     */
    public void addMessage(GameHouseMessage message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_house, parent, false);

        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        GameHouseMessage message = this.messages.get(position);
        // user supplied text is escaped so it cannot inject markup
        String name = TextUtils.htmlEncode(String.valueOf(message.getName()));
        // Types other than TYPE_ENTER and TYPE_CHAT set no text, so a recycled row keeps whatever
        // text it showed before.
        if (message.getType() == TYPE_ENTER) {
            holder.contentText.setText(Html.fromHtml("<font color='#FFFFFF' >欢迎</font> <font color='#F41E96'>" + name + "</font><font color='#FFFFFF'> 进入房间</font>"));

        } else if (message.getType() == TYPE_CHAT) {
            // String.valueOf turns a null content into the text "null" before escaping, the same
            // as it does for the name.
            String content = TextUtils.htmlEncode(String.valueOf(message.getContent()));
            holder.contentText.setText(Html.fromHtml("<font color='#F41E96'>" + name + "：</font><font color='#FFFFFF'>" + content + "</font>"));

        }
    }

    /**
     * Holds the row views, looked up once per inflated row; binding writes only contentText.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;
        public ImageView anchorIcon;
        public TextView duanweiText;
        public RelativeLayout layout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            anchorIcon = (ImageView) itemView.findViewById(R.id.iv_anchor_duanwei);
            duanweiText = (TextView) itemView.findViewById(R.id.tv_duanwei);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout_duanwei);
        }
    }
}
