/*
 * Holds the views of an order-style message row for a RecyclerView adapter. The avatar, content,
 * image, time and tip views are looked up for every item. The remaining play-order views are
 * looked up only when the item layout contains tv_order_tip, so one holder class serves layouts
 * with and without that section.
 */
package com.ixsatro.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    public final ImageView userHead;
    public final TextView contentText;
    public final ImageView image;
    public final TextView timeText;
    public final TextView tipText;
    /**
     * These fields are not final because they are assigned only conditionally. They stay null for
     * layouts without tv_order_tip, so binders should check orderTipText before using them.
     */
    public TextView orderTipText;
    public ImageView leftHead;
    public ImageView rightHead;
    public RelativeLayout orderGameLayout;
    public ImageView orderGameImage;
    public TextView orderGameName;
    public TextView orderStartTime;
    public Button operateButton;
    public Button operateButton2;
    public TextView orderStatusText;

    public OrderViewHolder(View itemView) {
        super(itemView);
        userHead = (ImageView) itemView.findViewById(R.id.civ_user_head);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        image = (ImageView) itemView.findViewById(R.id.iv_img);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        tipText = (TextView) itemView.findViewById(R.id.tv_tip);
        orderTipText = (TextView) itemView.findViewById(R.id.tv_order_tip);
        // The presence of tv_order_tip decides whether the heads, game info, start time, both
        // operate buttons and status text are looked up.
        if (orderTipText!=null) {
            leftHead = (ImageView) itemView.findViewById(R.id.iv_user_head_left);
            rightHead = (ImageView) itemView.findViewById(R.id.iv_user_head_right);
            orderGameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_game);
            orderGameImage = (ImageView) itemView.findViewById(R.id.iv_play_order_game_img);
            orderGameName = (TextView) itemView.findViewById(R.id.tv_play_order_game);
            orderStartTime = (TextView) itemView.findViewById(R.id.tv_play_order_start_time);
            operateButton = (Button) itemView.findViewById(R.id.btn_play_order_operate);
            operateButton2 = (Button) itemView.findViewById(R.id.btn_play_order_operate2);
            orderStatusText = (TextView) itemView.findViewById(R.id.tv_order_status_tip);
        }
    }
}
