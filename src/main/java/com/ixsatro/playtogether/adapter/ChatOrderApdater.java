/*
 * Shows a list of play orders in a RecyclerView and turns each order's status code and the
 * viewer's role into a status tip and up to two action buttons. Orders come in through setOrders
 * or appendOrders. For each row, onBindViewHolder hands the order to bindOrder, which fills in the
 * game name, icon, start time and row click, then calls bindOperateButtons to pick the buttons
 * from the numeric status. Status 2 is split further by the order's refund and complaint records
 * into the helper binders. Every button press goes to the OrderOperateListener given to
 * setListener, so a listener must be set before any button is tapped.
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
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.PlayOrderDetailActivity;
import com.ixsatro.playtogether.model.ChatOrder;
import com.ixsatro.playtogether.model.OrderStatus;
import com.ixsatro.playtogether.model.PlayGame;

import java.util.ArrayList;

public class ChatOrderApdater extends RecyclerView.Adapter<ChatOrderApdater.OrderViewHolder> {

    /**
     * Receives every action button press; the button handlers call it directly, so it has to be
     * set before rows can be tapped.
     */
    private OrderOperateListener listener = null;
    /**
     * Stays null until the first append, set or clear; getItemCount reports 0 while it is null.
     */
    private ArrayList<ChatOrder> orders;
    /**
     * Glide request builder used for game icons; its lifecycle follows whichever context or
     * fragment the constructor was given.
     */
    private RequestManager requestManager;
    private Fragment fragment;
    private Context context;


    /**
     * Icon loads here follow the given context's lifecycle.
     */
    public ChatOrderApdater(Context context) {
        this.context = context;
        requestManager = Glide.with(this.context);
    }

    /**
     * Icon loads are tied to the fragment, so Glide pauses and cancels them with the fragment's
     * lifecycle. The context is still used for the round transform and for opening the detail
     * screen.
     */
    public ChatOrderApdater(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        requestManager = Glide.with(this.fragment);
    }


    public void setListener(OrderOperateListener listener) {
        this.listener = listener;
    }


    /**
     * Adds to the end of the current list and creates the list if needed; a null or empty argument
     * adds nothing but still refreshes every row.
     */
    public void appendOrders(ArrayList<ChatOrder> newOrders) {
        if (orders == null) {
            orders = new ArrayList<ChatOrder>();
        }
        if (newOrders != null && !newOrders.isEmpty()) {
            orders.addAll(newOrders);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the given orders into a new list that the adapter owns, so later changes to the
     * caller's list do not show up here; null leaves an empty list and still refreshes.
     */
    public void setOrders(ArrayList<ChatOrder> newOrders) {
        orders = new ArrayList<ChatOrder>();
        appendOrders(newOrders);
    }

    /**
     * Empties the list and triggers a redraw.
     */
    public void clearOrders() {
        orders = new ArrayList<ChatOrder>();
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the width and height attributes on the row layout's
        // root are not applied.
        View messageItemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_chat_order_list, null);
        OrderViewHolder holder = new OrderViewHolder(messageItemView);
        return holder;
    }


    /**
     * Throws for a position outside the list, or when no list has been set yet; RecyclerView only
     * asks for positions below getItemCount.
     */
    public ChatOrder getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        View itemView = holder.itemView;
        ChatOrder order = getOrder(position);
        bindOrder(order, holder, itemView);
    }


    private void bindOrder(final ChatOrder order, OrderViewHolder holder, View itemView) {
        itemView.getContext().getResources().getStringArray(R.array.play_order_status);
        FormatUtil.stringToInt(order.getStatus());
        PlayGame game = order.getGame();
        // With no game, the name is cleared and the icon shows the default image.
        if (game != null) {
            holder.gameName.setText(game.getName());

            // Loads the icon URL with the default icon as both placeholder and error image, caches
            // the transformed result on disk, passes 5 to the round transform and sizes the
            // request to 320 by 180 pixels.
            requestManager
                    .load(game.getIcon())
                    .error(R.drawable.default_game_icon)
                    .placeholder(R.drawable.default_game_icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new GlideRoundTransform(this.context, 5))
                    .override(320, 180).into(holder.gameIcon);
        } else {
            holder.gameName.setText("");
            // Clearing cancels any load still pending from the holder's previous order, so that
            // load cannot later replace the default image set on the next line.
            Glide.clear(holder.gameIcon);
            holder.gameIcon.setImageResource(R.drawable.default_game_icon);
        }

        // The start time string is parsed to a long and formatted, then a space, the quantity and
        // a unit label are appended. For example, quantity "2" with unit "0" shows the formatted
        // time, " 2" and the label for unit "0". Any other unit, null included, gets the second
        // label.
        holder.startTime.setText(FormatUtil.formatTimestamp(FormatUtil.toLong(order.getStart_time()), false));
        String unitStr = "0".equals(order.getUnit()) ? "局" : "小时";
        holder.startTime.append(" " + order.getQuantity());
        holder.startTime.append(unitStr);


        // Captured for the click handler, which opens the detail screen with this order id and the
        // role parsed from role_type.
        final String orderId = order.getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayOrderDetailActivity.start(context, orderId, FormatUtil.stringToInt(order.getRole_type()));
            }
        });
        // Holders are reused, and several paths below never write the tip: roles other than 0 in
        // statuses 0 and 1, an unmatched refund status, and unknown statuses. Clearing it first
        // keeps the previous order's text from showing.
        holder.statusTip.setText("");
        bindOperateButtons(order, holder.operateButton1, holder.operateButton2, holder.statusTip);
    }

    /**
     * Chooses the tip text and the two buttons from the parsed status and role, where role 0 and
     * every other role get different buttons. Every path sets the visibility of both buttons,
     * which matters because holders are reused. Statuses 0 to 9 are handled; any other value hides
     * both buttons and logs the code.
     */
    private void bindOperateButtons(final ChatOrder order, Button operateButton1, Button operateButton2, TextView statusTip) {
        int status = FormatUtil.stringToInt(order.getStatus());
        final String orderId = order.getId();
        final int role = FormatUtil.stringToInt(order.getRole_type());
        // Role 0 sees only a tip; other roles get button 1, which calls confirmOrder.
        if (status == 0) {
            if (role == 0) {
                operateButton1.setVisibility(View.INVISIBLE);
                statusTip.setText("订单待确认");
            } else {
                operateButton1.setVisibility(View.VISIBLE);
                operateButton1.setText("确认接单");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.confirmOrder(orderId);
                    }
                });
            }
            operateButton2.setVisibility(View.INVISIBLE);
        } else if (status == 1) {
            int early_start_id = FormatUtil.stringToInt(order.getEarly_start_id());
            if (role == 0) {
                operateButton1.setVisibility(View.INVISIBLE);
                statusTip.setText("待服务");
            } else {
                operateButton1.setVisibility(View.VISIBLE);
                operateButton1.setText("立即服务");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.startService(orderId, order.getEarly_start_id(), role);
                    }
                });
            }
            operateButton2.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            // A missing refund record leaves refund status at 0, but that value is only read when
            // a record exists.
            OrderStatus refundOrder = order.getRefund_order();
            int refundStatus = 0;
            if (refundOrder != null) {
                refundStatus = FormatUtil.stringToInt(refundOrder.getStatus());
            }
            OrderStatus complaint = order.getComplain();
            // The order of checks decides precedence: a complaint wins over any refund record.
            // With no complaint, refund status 0 goes to bindRefundRequested, refund status 2 goes
            // to bindDisputeState, and any other refund status hides both buttons and leaves the
            // tip empty.
            if (refundOrder == null && complaint == null) {
                bindRefundState(operateButton1, operateButton2, statusTip, orderId, role, refundOrder);
            } else if (complaint != null) {
                bindComplaintState(operateButton1, operateButton2, statusTip, role);
            } else if (refundOrder != null) {
                if (refundStatus == 0) {
                    bindRefundRequested(order, operateButton1, operateButton2, statusTip, orderId, role);
                } else if (refundStatus == 2) {
                    bindDisputeState(operateButton1, operateButton2, statusTip, orderId, role);
                } else {
                    operateButton1.setVisibility(View.INVISIBLE);
                    operateButton2.setVisibility(View.INVISIBLE);
                }
            }
        } else if (status == 3) {
            // Statuses 3 through 6 differ only in the tip text. Role 0 gets button 1, which calls
            // reorder with the order's setting id; other roles get no buttons.
            if (role == 0) {
                operateButton1.setVisibility(View.VISIBLE);
                operateButton1.setText("再次下单");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reorder(order.getOrder_setting_id());
                    }
                });
                operateButton2.setVisibility(View.INVISIBLE);
            } else {
                operateButton1.setVisibility(View.INVISIBLE);
                operateButton2.setVisibility(View.INVISIBLE);
            }
            statusTip.setText("已完成");
        } else if (status == 4) {
            if (role == 0) {
                operateButton1.setVisibility(View.VISIBLE);
                operateButton1.setText("再次下单");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reorder(order.getOrder_setting_id());
                    }
                });
                operateButton2.setVisibility(View.INVISIBLE);
            } else {
                operateButton1.setVisibility(View.INVISIBLE);
                operateButton2.setVisibility(View.INVISIBLE);
            }
            statusTip.setText("已过期");
        } else if (status == 5) {
            if (role == 0) {
                operateButton1.setVisibility(View.VISIBLE);
                operateButton1.setText("再次下单");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reorder(order.getOrder_setting_id());
                    }
                });
                operateButton2.setVisibility(View.INVISIBLE);
            } else {
                operateButton1.setVisibility(View.INVISIBLE);
                operateButton2.setVisibility(View.INVISIBLE);
            }
            statusTip.setText("已取消");
        } else if (status == 6) {
            if (role == 0) {
                operateButton1.setVisibility(View.VISIBLE);
                operateButton1.setText("再次下单");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reorder(order.getOrder_setting_id());
                    }
                });
                operateButton2.setVisibility(View.INVISIBLE);
            } else {
                operateButton1.setVisibility(View.INVISIBLE);
                operateButton2.setVisibility(View.INVISIBLE);
            }
            statusTip.setText("已退款");
        } else if (status == 7) {
            // Statuses 7, 8 and 9 reuse the binders chosen under status 2 for refund status 2,
            // refund status 0 and a complaint.
            bindDisputeState(operateButton1, operateButton2, statusTip, orderId, role);
        } else if (status == 8) {
            bindRefundRequested(order, operateButton1, operateButton2, statusTip, orderId, role);
        } else if (status == 9) {
            bindComplaintState(operateButton1, operateButton2, statusTip, role);
        } else {
            operateButton1.setVisibility(View.INVISIBLE);
            operateButton2.setVisibility(View.INVISIBLE);
            LogUtils.log("play_order_operate unknown status, status = " + status);
        }
    }

    /**
     * Role 0 gets button 1, which calls requestRefund, and button 2, which calls updateOrderStatus
     * with role 0. Other roles get button 1 only: with no refund record it calls updateOrderStatus
     * with the fixed value 1, and with a record it calls handleRefund with the record's reason.
     */
    private void bindRefundState(Button operateButton1, Button operateButton2, TextView statusTip, final String orderId, final int role, final OrderStatus refundOrder) {
        if (role == 0) {
            statusTip.setText("进行中");
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("申请退款");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.requestRefund(orderId);
                }
            });

            operateButton2.setVisibility(View.VISIBLE);
            operateButton2.setText("完成订单");
            operateButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.updateOrderStatus(orderId, role);
                }
            });

        } else {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton2.setVisibility(View.INVISIBLE);
            if (refundOrder == null) {
                statusTip.setText("进行中");
                operateButton1.setText("提醒结单");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.updateOrderStatus(orderId, 1);
                    }
                });
            } else {
                statusTip.setText("申请退款中");
                operateButton1.setText("处理申请");
                operateButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.handleRefund(orderId, refundOrder.getReason());
                    }
                });
            }
        }
    }

    /**
     * Role 0 gets a single button that calls updateOrderStatus with its role; other roles get a
     * single button that calls handleRefund. The refund record is read from the order when the
     * button is tapped, not when the row is bound, so it must be present at that point.
     */
    private void bindRefundRequested(final ChatOrder order, Button operateButton1,
                                     Button operateButton2, TextView statusTip, final String orderId, final int role) {
        if (role == 0) {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("完成订单");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.updateOrderStatus(orderId, role);
                }
            });
            operateButton2.setVisibility(View.INVISIBLE);
        } else {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("处理申请");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.handleRefund(orderId, order.getRefund_order().getReason());
                }
            });

            operateButton2.setVisibility(View.INVISIBLE);
        }
        statusTip.setText("申请退款中");
    }

    /**
     * Role 0 gets button 1, which calls complain, and button 2, which calls updateOrderStatus;
     * other roles get only button 1, which also calls updateOrderStatus with their role. The tip
     * text is the same for both.
     */
    private void bindDisputeState(Button operateButton1, Button operateButton2, TextView statusTip, final String orderId, final int role) {
        if (role == 0) {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("投诉");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.complain(orderId);
                }
            });

            operateButton2.setVisibility(View.VISIBLE);
            operateButton2.setText("完成订单");
            operateButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.updateOrderStatus(orderId, role);
                }
            });

        } else {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("提醒结单");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.updateOrderStatus(orderId, role);
                }
            });
            operateButton2.setVisibility(View.INVISIBLE);
        }
        statusTip.setText("拒退款");
    }

    /**
     * Both roles get the same single button, which calls contactService with a value read from
     * shared preferences under "peiwan_qq" when the row is bound.
     */
    private void bindComplaintState(Button operateButton1, Button operateButton2, TextView statusTip, int role) {
        statusTip.setText("投诉中");
        final String qq = PrefUtils.getString(operateButton1.getContext(), "peiwan_qq");
        if (role == 0) {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("联系客服");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.contactService(qq);
                }
            });
            operateButton2.setVisibility(View.INVISIBLE);
        } else {
            operateButton1.setVisibility(View.VISIBLE);
            operateButton1.setText("联系客服");
            operateButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.contactService(qq);
                }
            });

            operateButton2.setVisibility(View.INVISIBLE);
        }
        // When that stored value is empty, the button is hidden again after being made visible, so
        // no contact action is offered.
        if (FormatUtil.isEmpty(qq)) {
            operateButton1.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onViewRecycled(OrderViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.gameIcon);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view tree again.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView gameIcon;
        TextView gameName;
        TextView startTime;
        TextView statusTip;
        Button operateButton1;
        Button operateButton2;

        public OrderViewHolder(View proxyView) {
            super(proxyView);
            gameIcon = (ImageView) proxyView.findViewById(R.id.iv_play_order_game);
            gameName = (TextView) proxyView.findViewById(R.id.tv_play_order_game);
            startTime = (TextView) proxyView.findViewById(R.id.tv_play_order_start_time);
            statusTip = (TextView) proxyView.findViewById(R.id.tv_order_status_tip);
            operateButton1 = (Button) proxyView.findViewById(R.id.btn_order_operate1);
            operateButton2 = (Button) proxyView.findViewById(R.id.btn_order_operate2);
        }
    }

    /**
     * Callback for the row buttons bound above. The int passed to updateOrderStatus is the
     * caller's role in most handlers and the fixed value 1 in one.
     */
    public interface OrderOperateListener {

        void updateOrderStatus(String orderId, int status);

        void confirmOrder(String orderId);

        void startService(String orderId, String startId, int role);

        void requestRefund(String orderId);

        void handleRefund(String orderId, String refundReason);

        void complain(String orderId);

        void reorder(String order_setting_id);

        void showOrderDetail(String orderId);

        void contactService(String qq);
    }
}
