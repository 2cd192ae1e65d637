/*
 * Renders a chat conversation in a RecyclerView, where each item is a Chat that is either a text
 * message, a picture message or an order-event notice. getItemViewType maps each item to one of
 * three layouts: 200 for order notices, otherwise the item's sendReceive value, where 1 is sent
 * and 2 is received. onCreateViewHolder inflates the matching layout, and onBindViewHolder hands
 * off to bindChatHolder. For order notices, bindChatHolder loads an OrderEvent from
 * OrderEventManager by the chat's dataId, and bindOrderEvent turns its action and role into a tip
 * text, an avatar side and optional buttons. Button taps are forwarded to the OrderActionListener
 * given through setListener.
 */
package com.ixsatro.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.db.OrderEventManager;
import com.ixsatro.message.holder.OrderViewHolder;
import com.ixsatro.message.model.Chat;
import com.ixsatro.message.model.OrderEvent;
import com.ixsatro.playtogether.activity.PlayOrderDetailActivity;

import java.util.List;

/**
 * Every element of items is cast to Chat, so the list passed to the constructor must hold only
 * Chat objects or binding throws ClassCastException.
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter{

    /**
     * The button click handlers in bindOrderEvent call this without a null check, so it has to be
     * set before any order button can be tapped.
     */
    private OrderActionListener listener;

    public ChatMessageAdapter(List items) {
        super(items);
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three viewType values handled here must match those returned by getItemViewType: 1
        // for sent, 2 for received, 200 for order notices.
        OrderViewHolder holder = null;
        if (viewType == 1) {
            // 发送方的消息
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_send, parent, false);
            holder = new OrderViewHolder(v);
        } else if (viewType == 2) {
            // 收到的消息
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_receive, parent, false);
            holder = new OrderViewHolder(v);
        } else if (viewType == 200) {
            // Order notices use their own layout, which provides the game, button, status and
            // side-avatar views used by bindOrderEvent.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_order_tip, parent, false);
            holder = new OrderViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The same cast to Chat is done again in bindChatHolder for the same position.
        Chat chat = (Chat) items.get(position);
        // An order notice gets type 200 whatever its sendReceive value is, so it never uses the
        // sent or received bubble layout.
        if (chat.getType() == 200) {
            return 200;
        } else {
            // For every other item, sendReceive is returned directly as the view type, so it must
            // be 1 or 2 to get a layout in onCreateViewHolder.
            Integer sendReceive = chat.sendReceive;
            return sendReceive;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OrderViewHolder instances.
        bindChatHolder((OrderViewHolder) holder, position);
    }

    public void bindChatHolder(final OrderViewHolder holder, int position) {
        final Chat chat = (Chat) items.get(position);
        // Type 0 is plain text: the text view is shown and the picture view is hidden, because a
        // recycled holder may still show a picture.
        if (chat.type == 0) {
            // 文字输入
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(chat.content);
            holder.image.setVisibility(View.GONE);
            // Only received messages get the shared click binding on the avatar, since sent
            // messages show the user's own head.
            if (chat.sendReceive == 2) {
                bindClickListener(holder.userHead, position);
            }
            ImageUtils.loadAvatar(holder.itemView.getContext(), chat.headUrl, holder.userHead, R.drawable.default_user_header_icon);
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chat.sendReceive == 2) {
                        // The sender id is parsed as an int, so a non-numeric fromUid throws
                        // NumberFormatException when the avatar is tapped.
                        PlayerPageActivity.startForUser(holder.userHead.getContext(), Integer.parseInt(chat.getFromUid()));
                    }
                }
            });
            // Clears any row click left from an earlier order-notice binding of this recycled
            // holder, which would otherwise open the order detail page.
            holder.itemView.setOnClickListener(null);

        } else if (chat.type == Chat.TYPE_PIC) {
            // 图片输入
            if (chat.sendReceive == 2) {
                bindClickListener(holder.userHead, position);
            }
            // Picture messages do the reverse of text messages: the text is hidden and the picture
            // view is shown.
            holder.contentText.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // The picture itself always gets the shared click binding, for sent and received
            // messages alike.
            bindClickListener(holder.image, position);
            ImageUtils.loadImage(holder.contentText.getContext(), chat.imgUrl, holder.image);
            ImageUtils.loadAvatar(holder.itemView.getContext(), chat.headUrl, holder.userHead, R.drawable.default_user_header_icon);
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chat.sendReceive == 2) {
                        PlayerPageActivity.startForUser(holder.userHead.getContext(), Integer.parseInt(chat.getFromUid()));
                    }
                }
            });
            holder.itemView.setOnClickListener(null);
        } else if (chat.type == 200) {
            // The chat row only holds a key. The order details come from the local
            // OrderEventManager store, and bindOrderEvent has a separate branch for a null result.
            long dataId = chat.getDataId();
            Context context = holder.itemView.getContext();
            OrderEventManager orderEventManager = OrderEventManager.getInstance(context);
            OrderEvent orderEvent = orderEventManager.queryById(dataId);
            // Both side avatars are hidden before bindOrderEvent runs, so only the side that
            // bindOrderEvent reveals for this event stays visible.
            holder.leftHead.setVisibility(View.INVISIBLE);
            holder.rightHead.setVisibility(View.INVISIBLE);
            bindOrderEvent(orderEvent, holder);
            // This check has to come after bindOrderEvent, because the avatar is loaded only into
            // the head it made visible, and both heads use the same chat.headUrl.
            if (holder.leftHead.getVisibility() == View.VISIBLE) {
                ImageUtils.loadAvatar(context, chat.headUrl, holder.leftHead, R.drawable.default_user_header_icon);
            }
            if (holder.rightHead.getVisibility() == View.VISIBLE) {
                ImageUtils.loadAvatar(context, chat.headUrl, holder.rightHead, R.drawable.default_user_header_icon);
            }
        }

        // show time
        if (chat.showTime != null) {
            // The time header is shown only when showTime is set, which lets consecutive messages
            // leave it out.
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(FormatUtil.formatRelativeTime(chat.showTime));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an order-notice row. The event's action picks the case, and role_type picks between
     * the two wordings and avatar sides. Some cases also add buttons wired to the listener or a
     * status label.
     */
    private void bindOrderEvent(final OrderEvent orderEvent, final OrderViewHolder holder) {
        // When a case sets this, the row switches to a compact text-only form with no game card
        // and no avatars.
        boolean orderTip = false;
        holder.orderStatusText.setVisibility(View.GONE);
        Button btnLeft = holder.operateButton;
        Button btnRight = holder.operateButton2;
        TextView tvTip = holder.orderStatusText;
        // Both buttons, their listeners and the status label are reset first, because recycled
        // holders keep whatever a previous event set.
        btnLeft.setVisibility(View.GONE);
        btnLeft.setOnClickListener(null);
        btnRight.setVisibility(View.GONE);
        btnRight.setOnClickListener(null);
        tvTip.setVisibility(View.GONE);
        ImageView leftCivHead = holder.leftHead;
        ImageView rightCivHead = holder.rightHead;
        if (orderEvent != null) {
            final Context context = holder.itemView.getContext();
            ImageUtils.loadImageWithPlaceholder(context, orderEvent.getOrder_game_icon(), holder.orderGameImage,R.drawable.default_game_icon, 5);
            holder.orderGameName.setText(orderEvent.getOrder_game_name());
            // The start time is formatted first and the quantity is appended after it. For
            // example, quantity "2" with unit "0" adds " 2局", and quantity "2" with any other unit
            // adds " 2小时".
            holder.orderStartTime.setText(FormatUtil.formatTimestamp(FormatUtil.toLong(orderEvent.getOrder_start_time()), false));
            StringBuilder builder = new StringBuilder();
            builder.append(" ").append(orderEvent.getOrder_quantity())
                    .append("0".equals(orderEvent.getOrder_unit()) ? "局" : "小时");
            holder.orderStartTime.append(builder.toString());

            // These are final because the anonymous click handlers below capture them.
            final String order_id = orderEvent.getOrder_id();
            final String early_start_id = orderEvent.getEarly_start_id();
            // Every case below branches on roleType being 0 versus any other value.
            final int roleType = FormatUtil.stringToInt(orderEvent.getRole_type());
            int event_type = FormatUtil.stringToInt(orderEvent.getAction());
            // An action with no matching case leaves the tip empty and shows no avatar or button,
            // while the game card stays visible.
            String tip = "";
            if (event_type == 1) {
                // 接单
                if (roleType == 0) {
                    tip = "感谢您的下单~我已经接单啦~不见不散哦~";
                    leftCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "感谢您的下单，我已经接单啦~不见不散哦~";
                    rightCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 2) {
                // 请求开始
                if (roleType == 0) {
                    int early_start_status = FormatUtil.stringToInt(orderEvent.getEarly_start_status());
                    tip = "请求现在立即开始本订单服务（可沟通后再决定）";
                    leftCivHead.setVisibility(View.VISIBLE);
                    // The refuse and agree buttons appear only while the early-start request is
                    // pending (status 0) and order_status is "1". Otherwise a label shows the
                    // outcome. For example, status 0 with order_status "2" shows "已失效", status 1
                    // shows "已同意", and any other status shows "已拒绝".
                    if (early_start_status == 0 && "1".equals(orderEvent.getOrder_status())) {
                        btnLeft.setText("拒绝");
                        btnLeft.setVisibility(View.VISIBLE);
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 拒绝
                                listener.respondOrder(order_id, early_start_id, false);
                            }
                        });

                        btnRight.setText("同意");
                        btnRight.setVisibility(View.VISIBLE);
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 同意
                                listener.respondOrder(order_id, early_start_id, true);
                            }
                        });
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        if (early_start_status == 0) {
                            tvTip.setText("已失效");
                        } else if (early_start_status == 1) {
                            tvTip.setText("已同意");
                        } else {
                            tvTip.setText("已拒绝");
                        }
                    }
                } else {
                    tip = "已向对方请求立即开始服务，等待对方同意";
                    rightCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 3) {
                // 完成订单
                if (roleType == 0) {
                    tip = "我已经完成服务啦~别忘了点击完成订单，给好评哦~您的满意是对我最好支持~";
                    leftCivHead.setVisibility(View.VISIBLE);
                    int orderStatus = FormatUtil.stringToInt(orderEvent.getOrder_status());
                    // The complete button appears for order status 2, 7 or 8. Status 3 shows
                    // "已完成", and any other status shows neither.
                    if (orderStatus == 2 || orderStatus == 7 || orderStatus == 8) {
                        btnLeft.setText("完成订单");
                        btnLeft.setVisibility(View.VISIBLE);
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 完成订单
                                listener.completeOrder(order_id);
                            }
                        });
                    } else if (orderStatus == 3) {
                        tvTip.setText("已完成");
                        tvTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    tip = "已提醒确认完成订单，24小时后未确认完成，系统自动完成订单";
                    rightCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 4) {
                // 同意退款
                if (roleType == 0) {
                    tip = "我已同意您的退款申请，所付游币已退回你的账号";
                    leftCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "您已同意对方的退款申请";
                    // The other role sees this outcome as a compact one-line notice rather than a
                    // card with an avatar.
                    orderTip = true;
                }
            } else if (event_type == 5) {
                // 拒绝退款
                if (roleType == 0) {
                    tip = "我已拒绝您的退款申请，您可以向平台投诉，24小时后未投诉的，平台默认完成订单";
                    leftCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "您已拒绝对方的退款申请";
                    orderTip = true;
                }
            } else if (event_type == 6) {
                // 过期未接单
                if (roleType == 0) {
                    // An expired order shows no avatar on either side in both roles.
                    tip = "订单已过期未接，所付游币已退回您的账号";
                } else {
                    tip = "订单已过期，无法接单";
                }
            } else if (event_type == 7) {
                // 24小时未操作，已自动完成
                if (roleType == 0) {
                    tip = "因24小时未操作，订单已自动完成";
                } else {
                    tip = "因对方24小时无确认操作，已自动完成订单，支付游币已到账";
                }
            } else if (event_type == 8) {
                if (roleType == 0) {
                    tip = "大神你好~带我飞吧~请确认下接单";
                    rightCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "大神你好~带我飞吧~请确认下接单~";
                    int orderStatus = FormatUtil.stringToInt(orderEvent.getOrder_status());
                    // The confirm button appears only while order_status is 0. Once the order
                    // moves on, the tip text remains but no button is shown.
                    if (orderStatus == 0) {
                        btnLeft.setText("确认接单");
                        btnLeft.setVisibility(View.VISIBLE);
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 确认接单
                                listener.confirmOrder(order_id);
                            }
                        });
                    }
                    leftCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 9) {
                // 取消订单
                if (roleType == 0) {
                    tip = "我已取消订单";
                    rightCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "我已取消订单";
                    leftCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 10) {
                // 拒绝开始服务的请求
                if (roleType == 0) {
                    //你拒绝对方的邀请
                    tip = "您已拒绝对方的立即开始服务的请求";
                    orderTip = true;
                } else {
                    tip = "我已拒绝您的立即开始服务的请求，请等待约定的时间进行";
                    leftCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 11) {
                // 同意开始服务的请求
                if (roleType == 0) {
                    tip = "您已同意对方的立即开始服务的请求，可以开始进行啦";
                    orderTip = true;
                } else {
                    tip = "我已同意您的立即开始服务的请求，可以开始进行啦~ ";
                    leftCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 12) {
                // 退款申请
                if (roleType == 0) {
                    tip = "已向对方发起退款申请，等待对方同意";
                    rightCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "我已申请退款，请您在48小时内处理";
                    leftCivHead.setVisibility(View.VISIBLE);
                    // Refund status 0 offers the handling button, 1 shows agreed, 2 shows refused,
                    // and any other value, including unparsable ones, falls into the last branch
                    // as unhandled.
                    int refundStatus = FormatUtil.stringToInt(orderEvent.getRefund_order_status());
                    if (refundStatus == 0) {
                        btnLeft.setText("处理申请");
                        btnLeft.setVisibility(View.VISIBLE);
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 处理退款申请
                                listener.handleRefund(order_id, orderEvent.getRefund_order_reason());
                            }
                        });
                    } else if (refundStatus == 1) {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("已同意");
                    } else if (refundStatus == 2) {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("已拒绝");
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("过期未处理");
                    }
                }
            } else if (event_type == 13) {
                // 向平台投诉后，对方（自己）提示
                int orderStatus = FormatUtil.stringToInt(orderEvent.getOrder_status());
                if (roleType == 0) {
                    tip = "您已向平台投诉对方，请及时联系客服说明情况处理";
                    if (orderStatus != 6) {
                        btnLeft.setText("联系客服");
                    }
                } else {
                    tip = "您已被对方投诉，请及时联系客服说明情况处理";
                    if (orderStatus != 6) {
                        btnLeft.setText("联系客服");
                    }
                }
                // The support contact is read from preferences under "peiwan_qq". When it is
                // empty, the button is made INVISIBLE, so it keeps its space in the layout. When
                // it is present, the button is shown and its value is passed to contactService.
                final String qq = PrefUtils.getString(context, "peiwan_qq");
                if (FormatUtil.isEmpty(qq)) {
                    btnLeft.setVisibility(View.INVISIBLE);
                } else {
                    btnLeft.setText("联系客服");
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.contactService(qq);
                        }
                    });
                }
            } else if (event_type == 14) {
                // 完成订单
                if (roleType == 0) {
                    tip = "已完成订单，感谢您的服务~ ";
                    rightCivHead.setVisibility(View.VISIBLE);
                } else {
                    tip = "已完成订单，感谢您的服务~ ";
                    leftCivHead.setVisibility(View.VISIBLE);
                }
            } else if (event_type == 15) {
                // 向平台投诉，平台处理后提示（自己）
                if (roleType == 0) {
                    tip = "平台已处理。您的投诉生效，所付游币已退回您的账号";
                } else {
                    tip = "平台已处理，对方对您的投诉生效，所付游币已退回对方账号";
                }
            } else if (event_type == 16) {
                // 向平台投诉，平台投诉无效提示
                if (roleType == 0) {
                    tip = "平台已处理，您的投诉无效，订单已自动完成";
                } else {
                    tip = "平台已处理，对方对您的投诉无效，订单已自动完成";
                }
            } else if (event_type == 17) {
                // 约定时间已到
                tip = "已到约定的陪玩时间啦，一起开玩吧~";
            } else if (event_type == 18) {
                // 48小时未退款提示
                if (roleType == 0) {
                    tip = "对方48小时内未及时处理退款申请，默认拒绝，可以向平台投诉，24小时内未投诉的，平台默认完成订单";
                } else {
                    tip = "因您在48小时内未及时处理退款申请，已默认拒绝退款";
                }
            }
            holder.tipText.setText(tip);

            // In compact mode the avatars are set to GONE, which overrides any side a case made
            // visible, and the game card is replaced by the tip line.
            if (orderTip) {
                leftCivHead.setVisibility(View.GONE);
                rightCivHead.setVisibility(View.GONE);
                holder.orderGameLayout.setVisibility(View.GONE);
                holder.orderTipText.setVisibility(View.VISIBLE);
                holder.orderTipText.setText(tip);
            } else {
                holder.orderGameLayout.setVisibility(View.VISIBLE);
                holder.orderTipText.setVisibility(View.GONE);
                holder.tipText.setText(tip);
            }

            // Tapping anywhere on a notice with an event opens the order detail with the order id
            // and the same roleType used to pick the wording.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayOrderDetailActivity.start(v.getContext(), orderEvent.getOrder_id(), roleType);
                }
            });
        } else {
            // With no stored event, the row is cleared to an empty tip with no game card, no
            // compact text and no row click. The heads stay hidden because bindChatHolder hid them
            // before calling this method.
            holder.tipText.setText("");
            holder.orderGameLayout.setVisibility(View.GONE);
            holder.orderTipText.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Callbacks for the order actions offered in notice rows. Each receives the order_id of the
     * event that was bound, which the handlers captured when the row was bound.
     */
    public interface OrderActionListener {
        void handleRefund(String orderId, String apply_reason);

        /**
         * agree is true from the "同意" button and false from the "拒绝" button. Both are offered only
         * for a pending early-start request.
         */
        void respondOrder(String orderId, String early_start_id, boolean agree);

        void confirmOrder(String orderId);

        void completeOrder(String orderId);

        /**
         * Receives the non-empty preference value that was read when the row was bound.
         */
        void contactService(String qq);
    }

}
