/*
 * Feeds a RecyclerView with play orders, one row per order. Each row shows the game, a status
 * label, the other party's avatar and nick, the creation time with quantity and unit, the amount
 * paid, and up to two action buttons. Orders live in one list: addOrders appends to it, setOrders
 * replaces it, and getItemCount and onBindViewHolder read from it. bindOrder fills a row and hands
 * off to updateButtons, which picks labels and click handlers from the parsed status and the fixed
 * role. Button clicks go to the OrderActionListener, while tapping the row itself opens the detail
 * screen directly.
 */
package com.ixsatro.playtogether.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.glide.GlideRoundTransform;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.PlayOrderDetailActivity;
import com.ixsatro.playtogether.model.PlayOrder;

import java.util.ArrayList;

public class PlayOrderAdapter extends RecyclerView.Adapter<PlayOrderAdapter.PlayOrderViewHolder> {

    /**
     * Used to start the detail screen from a row tap, to build the rounded-corner transform, and
     * as the Glide scope in the two-argument constructor.
     */
    private Context context;

    /**
     * Only set by the three-argument constructor, where Glide requests are tied to this fragment
     * instead of the context.
     */
    private Fragment fragment;

    private RequestManager glideManager;

    /**
     * Stays null until addOrders or setOrders runs; getItemCount reports 0 for null, so binding
     * never reads it before then.
     */
    private ArrayList<PlayOrder> orders;

    /**
     * Every button click handler calls this without a null check, so setListener must run before
     * any button can be pressed.
     */
    private OrderActionListener listener = null;

    /**
     * A value of 0 shows the dashen user and uses the first button set in each status branch of
     * updateButtons; any other value shows order.getUser() and the second set.
     */
    private final int role;

    /**
     * Callbacks receive ids or values taken from the bound order at click time; onServe and
     * onCompleteOrder also get the adapter's role back.
     */
    public interface OrderActionListener {
        void onOrderSelected(String orderId);

        void onServe(String orderId, int role);

        void onEvaluate(String order_id, User dashen_user);

        void onHandleRefund(String orderId, String reason);

        void onConfirmOrder(String orderId);

        void onCompleteOrder(String orderId, int role);

        void onRefund(String orderId);

        void onComplaint(String orderId);

        void onReorder(String orderSettingId);

        void onContactService(String qq);
    }

    /**
     * Glide requests made here follow the lifecycle of the given context.
     */
    public PlayOrderAdapter(Context context, int role) {
        this.context = context;
        this.role = role;
        glideManager = Glide.with(this.context);
    }

    public PlayOrderAdapter(Context context, Fragment fragment, int role) {
        this.context = context;
        this.fragment = fragment;
        this.role = role;
        glideManager = Glide.with(this.fragment);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the list on first use and appends only non-null, non-empty input, so adding 5 orders
     * to 10 gives 15 rows. The whole list is redrawn even when nothing was added.
     */
    public void addOrders(ArrayList<PlayOrder> orders) {
        if (this.orders == null) {
            this.orders = new ArrayList<>();
        }
        if (orders != null && !orders.isEmpty())
            this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * Starts from a fresh list and delegates to addOrders, so null or empty input leaves an empty
     * list that is still redrawn.
     */
    public void setOrders(ArrayList<PlayOrder> orders) {
        this.orders = new ArrayList<>();
        addOrders(orders);
    }

    /**
     * Replaces the list without notifying the adapter, so the rows on screen change only after a
     * later notify, such as the one in addOrders.
     */
    public void clearOrders(){
        this.orders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }


    @Override
    public PlayOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_order_view, null);
        return new PlayOrderViewHolder(v);
    }

    /**
     * position must lie between 0 and getItemCount() - 1.
     */
    public PlayOrder getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public void onBindViewHolder(PlayOrderViewHolder holder, int position) {
        final View itemView = holder.itemView;

        PlayOrder order = getOrder(position);

        bindOrder(order, holder, itemView);
    }

    /**
     * role decides whose profile fills the avatar and nick: with 0 it is order.getDashen_user(),
     * otherwise order.getUser().
     */
    private void bindOrder(PlayOrder order, PlayOrderViewHolder holder, View itemView) {
        User user;
        if (role == 0) {
            user = order.getDashen_user();
        } else {
            user = order.getUser();
        }

        holder.gameNameView.setText(order.getGame_name());

        // The parsed status is used directly as an index into play_order_status; for example,
        // status "3" shows the fourth entry. A status without an entry there shows an empty
        // label, and updateButtons then handles it in its branch for unknown statuses.
        final String[] order_status = itemView.getContext().getResources().getStringArray(R.array.play_order_status);
        int order_status_i = FormatUtil.stringToInt(order.getStatus());
        if (order_status_i >= 0 && order_status_i < order_status.length) {
            holder.statusView.setText(order_status[order_status_i]);
        } else {
            holder.statusView.setText("");
        }

        // The same default icon serves as placeholder and error image, so a missing or failed URL
        // still shows an avatar. The result is cut to 320x180 with rounded corners of radius 5.
        glideManager.load(user.getHead_image_url())
                .placeholder(R.drawable.default_user_header_icon2)
                .error(R.drawable.default_user_header_icon2)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new GlideRoundTransform(context, 5))
                .override(320, 180)
                .into(holder.userHeaderView);

        holder.userNickView.setText(user.getNick());

        // created_at is parsed to a long before formatting, then quantity and unit are appended.
        // For example, quantity 2 with unit "0" ends in " 2局", and any other unit ends in " 2小时".
        holder.timeView.setText(FormatUtil.formatTimestamp(FormatUtil.toLong(order.getCreated_at()), false));
        holder.timeView.append(" " + order.getQuantity());

        holder.timeView.append("0".equals(order.getUnit()) ? "局" : "小时");

        // Only status 3 with a role other than 0 shows finish_total; every other combination shows
        // pay_total.
        if(order_status_i == 3 && role == 1){
            holder.paymentView.setText("已支付：" + order.getFinish_total() + "游币");
        }else{
            holder.paymentView.setText("已支付：" + order.getPay_total() + "游币");
        }

        // Captured as a final local so the click listener below keeps the id of the order bound
        // now.
        final String orderId = order.getId();

        // The row tap bypasses the listener and opens PlayOrderDetailActivity with this order's id
        // and the adapter's role.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayOrderDetailActivity.start(context, orderId, role);
            }
        });

        updateButtons(order, holder.operateButton, holder.commentButton);
    }

    /**
     * Both buttons belong to a recycled view holder, so every branch sets the visibility of both.
     * A branch that skipped one would leave the state from the previously bound order. Text and
     * click listeners are set only on buttons made visible.
     */
    private void updateButtons(final PlayOrder order, Button operateButton, Button commentButton) {
        // The status is parsed the same way as in bindOrder, so a status with no label entry falls
        // into the final else branch here.
        final int order_status_i = FormatUtil.stringToInt(order.getStatus());
        final String orderId = order.getId();
        // Status 0: only a role other than 0 gets a confirm button, which calls onConfirmOrder.
        if (order_status_i == 0) {
            commentButton.setVisibility(View.GONE);
            if (role == 0) {
                operateButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.VISIBLE);

                operateButton.setText("确认接单");

                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirmOrder(orderId);
                    }
                });
            }
        } else if (order_status_i == 1) {
            // Status 1: only a role other than 0 gets a serve button, which passes the role to
            // onServe.
            commentButton.setVisibility(View.GONE);
            if (role == 0) {
                operateButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("立即服务");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onServe(orderId, role);
                    }
                });
            }
        } else if (order_status_i == 2) {
            // Status 2: role 0 gets a refund request plus a complete button; the other role gets a
            // single button that also calls onCompleteOrder with its own role.
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("申请退款");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRefund(orderId);
                    }
                });

                commentButton.setVisibility(View.VISIBLE);
                commentButton.setText("完成订单");
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCompleteOrder(orderId, role);
                    }
                });
            } else {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("提醒结单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCompleteOrder(orderId, role);
                    }
                });
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 3) {
            // Status 3: role 0 can reorder using the order's setting id, not its order id; the
            // other role gets no buttons.
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("再次下单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReorder(order.getOrder_setting_id());
                    }
                });
                // only orders that have not been rated yet offer the rating button
                if (FormatUtil.toFloat(order.getComment_point()) <= 0) {
                    commentButton.setVisibility(View.VISIBLE);
                    commentButton.setText("评价");
                    commentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onEvaluate(orderId, order.getDashen_user());
                        }
                    });
                } else {
                    commentButton.setVisibility(View.GONE);
                }
            } else {
                operateButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 4) {
            // Statuses 4, 5 and 6 produce the same layout: a reorder button for role 0 and no
            // buttons for the other role.
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("再次下单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReorder(order.getOrder_setting_id());
                    }
                });
                commentButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 5) {
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("再次下单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReorder(order.getOrder_setting_id());
                    }
                });
                commentButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 6) {
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("再次下单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReorder(order.getOrder_setting_id());
                    }
                });
                commentButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 7) {
            // Status 7 matches status 2 except that role 0's first button files a complaint
            // instead of a refund.
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("投诉");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onComplaint(orderId);
                    }
                });

                commentButton.setVisibility(View.VISIBLE);
                commentButton.setText("完成订单");
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCompleteOrder(orderId, role);
                    }
                });
            } else {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("提醒结单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCompleteOrder(orderId, role);
                    }
                });
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 8) {
            // Status 8: role 0 can complete the order, while the other role handles the refund
            // request.
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("完成订单");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCompleteOrder(orderId, role);
                    }
                });
                commentButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("处理申请");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reason is read from the order's refund record only when the button
                        // is clicked, not at bind time.
                        listener.onHandleRefund(orderId, order.getRefund_order().getReason());
                    }
                });
                commentButton.setVisibility(View.GONE);
            }
        } else if (order_status_i == 9) {
            // Read from preferences once per bind and captured by both click handlers below, so a
            // value saved later is only seen after the row is bound again.
            final String qq = PrefUtils.getStr(operateButton.getContext(), "peiwan_qq");
            // Both role branches set the same layout, a contact button alone; the emptiness check
            // after them can still hide it.
            if (role == 0) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("联系客服");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactService(qq);
                    }
                });
                commentButton.setVisibility(View.GONE);
            } else {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("联系客服");
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactService(qq);
                    }
                });
                commentButton.setVisibility(View.GONE);
            }
            // no contact configured: hide the contact button
            if (FormatUtil.isEmpty(qq)) {
                operateButton.setVisibility(View.GONE);
            }
        } else {
            // Any other parsed value, including negatives, hides both buttons and logs the status.
            operateButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            LogUtils.warn("play_order_operate unknown status, status = " + order_status_i);
        }
    }


    /**
     * Clears any pending Glide load on the avatar so a late image from the old order cannot appear
     * after the view is reused.
     */
    @Override
    public void onViewRecycled(PlayOrderViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.userHeaderView);
    }


    /**
     * Looks up the child views once per inflated row so binding does not search the layout again.
     */
    public static class PlayOrderViewHolder extends RecyclerView.ViewHolder {

        TextView gameNameView;

        TextView statusView;

        ImageView userHeaderView;

        TextView userNickView;

        TextView timeView;
        TextView paymentView;

        Button operateButton, commentButton;

        /**
         * Each field is cast to the type bindOrder uses. Both buttons are cast to Button even
         * though their ids start with tv_, so the layout must declare them as buttons.
         */
        public PlayOrderViewHolder(View itemView) {
            super(itemView);
            gameNameView = (TextView) itemView.findViewById(R.id.tv_play_game);
            statusView = (TextView) itemView.findViewById(R.id.tv_play_order_status);
            userHeaderView = (ImageView) itemView.findViewById(R.id.iv_play_order_user_header);
            userNickView = (TextView) itemView.findViewById(R.id.tv_play_order_user_nick);
            timeView = (TextView) itemView.findViewById(R.id.tv_play_order_time);
            paymentView = (TextView) itemView.findViewById(R.id.tv_play_yb_status);
            operateButton = (Button) itemView.findViewById(R.id.tv_play_order_operate);
            commentButton = (Button) itemView.findViewById(R.id.tv_play_order_comment);
        }
    }
}
