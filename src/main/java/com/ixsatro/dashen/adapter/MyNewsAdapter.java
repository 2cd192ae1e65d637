/*
 * Shows the user's notification feed in a RecyclerView, one item_my_infos row per Info. Each row
 * pairs the original post, drawn from the original_* fields in a grey content block, with the
 * action taken on it, drawn from the act_* fields in a UserItemView and a coloured comment line.
 * Taps route through openTarget, which picks a screen from a content type and id, or open the
 * acting user's player page; rows with message type 1 also show a reply button that hands the Info
 * to the registered ReplyListener.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Info;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

public class MyNewsAdapter  extends RecyclerView.Adapter{

    private Context context;
    private ArrayList<Info> infos;
    private ApiClient apiClient;
    private ReplyListener replyListener;

    /**
     * Reply taps on a row do nothing while no listener is set.
     */
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setInfos(ArrayList<Info> infoList) {
        this.infos = infoList;
        notifyDataSetChanged();
    }

    public MyNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * With no list yet, the incoming list itself is stored, even if null or empty; otherwise a
     * null or empty batch is ignored and any other batch is appended to the stored list.
     */
    public void addInfos(ArrayList<Info> infoList) {
        if (infos == null) {
            setInfos(infoList);
        } else if (infoList != null && infoList.size() > 0){
            infos.addAll(infoList);
            notifyDataSetChanged();
        }
    }

    public Info getInfo(int position){
        return infos.get(position);
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_infos, null);
        return new NewsViewHolder(view);
    }

    /**
     * The divider is hidden before and the pull image after bindInfo runs, so both stay hidden on
     * recycled rows.
     */
    public void bindViewHolder(NewsViewHolder holder, int position){
        holder.userItem.setListDivierVisibility(View.GONE);
        bindInfo(context, position, holder);
        holder.userItem.setPullImgVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Uses the Info's own id, so ids follow the data rather than the position.
        return infos == null?-1:infos.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return infos == null?0:infos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder s, int position) {
        bindViewHolder((NewsViewHolder)s, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    public interface ReplyListener{
        void onReply(Info info);
    }

    /**
     * Looks up all row views once when the row is made, so binding does no view searches.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder{
        CommentTextView nickView;
        TextView contentText;
        TextView dateText;
        ImageView headImg;
        UserItemView userItem;
        CommentTextView commentView;
        View contentLayout;

        public NewsViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.info_content_layout);
            contentLayout.setBackgroundResource(R.color.f7f7f7);
            // The follow button is hidden only if the inflated layout contains one.
            View withFousButton = itemView.findViewById(R.id.with_fous_bt);
            if (withFousButton != null) {
                withFousButton.setVisibility(View.GONE);
            }
            nickView = (CommentTextView) itemView.findViewById(R.id.nickTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            dateText = (TextView) itemView.findViewById(R.id.dateTv);
            headImg = (ImageView) itemView.findViewById(R.id.img);
            userItem = (UserItemView) itemView.findViewById(R.id.user_item);
            commentView = (CommentTextView) itemView.findViewById(R.id.comment_info);
        }
    }

    /**
     * Every visible field and listener is set on each call, so a recycled holder shows nothing
     * from the row it showed before.
     */
    private void bindInfo(final Context context, int position, NewsViewHolder holder) {
        final Info info = getInfo(position);
        String original_nick = info.getOriginal_nick();
        holder.nickView.setRequest(apiClient);
        // A missing original nick is shown as an empty string rather than leaving the previous
        // row's text.
        holder.nickView.setCommentText(TextUtils.isEmpty(original_nick) ? "" : original_nick);
        ImageUtils.loadImageWithPlaceholder(context, info.getOriginal_image_url(), holder.headImg, R.drawable.default_icon);
        String content = info.getOriginal_content();
        holder.contentText.setText(content);
        holder.dateText.setText(FormatUtil.formatRelativeTime(info.getOriginal_add_time()));

        holder.userItem.setHidePullImageView(true);
        holder.userItem.setUserInfo(info.getAct_uid(), String.valueOf(info.getAct_anchor_id()), info.getAct_image_url(), info.getAct_nick()
                ,info.getAct_sex(),info.getAct_add_time(), null);
        holder.commentView.setColoredComment(info.getAct_msg(), info.getAct_content());

        // The content block opens the original item by its original type and id, while the user
        // row and the comment line below open the acted item through the act type and id.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = info.getOriginal_type();
                openTarget(context, type, info.getOriginal_id(), info);
            }
        });

        // One listener serves both head image and nick, opening the acting user's player page with
        // their anchor id and uid.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int anchorId = info.getAct_anchor_id();
                int userId = info.getAct_uid();
                PlayerPageActivity.startForAnchor(context, anchorId, userId);
            }
        };
        holder.userItem.setHeadImgOnClickListener(listener);
        holder.userItem.setNickNameOnClickListener(listener);
        holder.userItem.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(context, info.getAct_type(), info.getAct_id(), info);
            }
        }));
        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(context, info.getAct_type(), info.getAct_id(), info);
            }
        });
        // Visibility is set in both branches so a recycled row that had a reply button loses it
        // when the new item is not type 1.
        if (info.getMsg_type() == 1) {
            holder.userItem.setTvReplyVisibility(View.VISIBLE);
            holder.userItem.setTvReplyCliecked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding is still used.
                    if (replyListener != null) {
                        replyListener.onReply(info);
                    }
                }
            });
        }else{
            holder.userItem.setTvReplyVisibility(View.GONE);
        }
    }

    // Opens the page that belongs to the given content type
    private void openTarget(Context context, int type, int id, Info info){
        // Types other than 2, 3, 5 and 6 do nothing. For type 6, id is the user id; the act fields'
        // anchor id goes with it only when it is the acting user's, else the player page looks it up.
        switch (type) {
            case 2:
                VideoInforActivity.startById(context, id);
                break;
            case 3:
                ForwordInfoActivity.startByFid(context, id);
                break;
            case 5:{
                GamesRecyclerActivity.start(context, id, -1);
            }
            break;
            case 6:{
                PlayerPageActivity.startForAnchor(context, id == info.getAct_uid() ? info.getAct_anchor_id() : 0, id);
            }
            break;
        }
    }
}
