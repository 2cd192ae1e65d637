/*
 * Shows gift messages as animated rows in a LinearLayout, with at most three rows visible and the
 * rest waiting in a FIFO queue. addChatItem either merges a repeat of the same gift into a visible
 * or queued entry, raising its combo count, or adds a new row or queue entry. Each row carries an
 * ItemHolder as its view tag and a delayed hide task; when that task fires, the row is removed and
 * fillFromPending promotes queued items into the freed slots. The container's children and
 * pendingItems are the shared state, and every method touches views, so calls belong on the thread
 * that owns the container.
 */
package com.ixsatro.live.gift;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class GiftChatAnimator {

    /**
     * Gift items that arrived while three rows were already visible, in arrival order; entries may
     * still have their combo count raised before they are shown.
     */
    private Queue<ChatItem> pendingItems;
    /**
     * Loaded once and shared by every row that enters the container.
     */
    private Animation slideInAnim;
    private Context context;
    private LinearLayout container;
    private Animation giftAnim;

    public GiftChatAnimator(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        if (pendingItems == null) {
            pendingItems = new LinkedBlockingDeque<>();
        }
        this.slideInAnim = AnimationUtils.loadAnimation(this.context, android.R.anim.slide_in_left);
        this.giftAnim = AnimationUtils.loadAnimation(this.context, R.anim.gift_layer_anim);
    }

    /**
     * Inflates a fresh row for each shown item; rows are never reused once removed. The ItemHolder
     * is stored as the view's tag, which is how addChatItem and removeItemView find a row's
     * widgets and current ChatItem again.
     */
    private View createItemView() {
        ItemHolder holder = new ItemHolder();
        // With a null root the layout's own root params are not applied, so the row gets the
        // container's default layout params when it is added.
        View itemView = LayoutInflater.from(context).inflate(R.layout.gift_anim_item_view1, null, false);
        holder.itemView = itemView;
        holder.bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        holder.userIconLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_icon);
        holder.userIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_name);
        holder.contentText = (TextView) itemView.findViewById(R.id.tv_content);
        holder.giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
        holder.doubleHitLayout = (LinearLayout) itemView.findViewById(R.id.ll_double_hit_num);
        holder.hitDigit1 = (ImageView) itemView.findViewById(R.id.iv_double_hit_1);
        holder.hitDigit2 = (ImageView) itemView.findViewById(R.id.iv_double_hit_2);
        holder.hitDigit3 = (ImageView) itemView.findViewById(R.id.iv_double_hit_3);
        holder.hitDigit4 = (ImageView) itemView.findViewById(R.id.iv_double_hit_4);
        holder.hitDigit5 = (ImageView) itemView.findViewById(R.id.iv_double_hit_5);
        holder.hitDigit6 = (ImageView) itemView.findViewById(R.id.iv_double_hit_6);
        holder.quantityHundreds = (ImageView) itemView.findViewById(R.id.iv_double_num_bai);
        holder.quantityTens = (ImageView) itemView.findViewById(R.id.iv_double_num_shi);
        holder.quantityOnes = (ImageView) itemView.findViewById(R.id.iv_double_num_ge);
        itemView.setTag(holder);
        return itemView;
    }

    /**
     * Built once per holder in bindItemView and kept in holder.hideTask, so later rebinds can
     * cancel this exact Runnable before posting it again.
     */
    public Runnable createHideTask(final ItemHolder holder) {
        return new Runnable() {
            @Override
            public void run() {
                Animation anim = removeItemView(holder);
                if (anim != null) {
                    holder.itemView.startAnimation(anim);
                }
            }
        };
    }

    /**
     * The tag lookup makes removal a no-op if the row has already left the container, for example
     * when addChatItem replaced it after the five-second window. Only a real removal frees a slot,
     * so only then are queued items pulled in.
     */
    private Animation removeItemView(final ItemHolder holder) {
        if (container.findViewWithTag(holder) != null) {
            container.removeView(holder.itemView);
            fillFromPending();
        }
        return null;
    }

    /**
     * Fills a row from chatItem and restarts its hide countdown. It is called for new rows and
     * again each time a combo increments, so every branch sets the visibility of every digit view
     * it uses and none relies on the previous binding.
     */
    private void bindItemView(ItemHolder holder, ChatItem chatItem) {
        // Items sent by the current user (mine == 1) show the fixed label 您 ("you") instead of the
        // sender's name.
        holder.nameText.setText(chatItem.mine == 1 ? "您" : chatItem.name);
        holder.contentText.setText(chatItem.extend.trim());
        // Products 43, 39 and 46 show the sender's round avatar with their own frame and
        // background; 39 and 46 share the same drawables. Any other product hides the avatar area
        // and uses the common background.
        if (chatItem.productId == 43) {//火山礼物动画
            holder.userIconLayout.setVisibility(View.VISIBLE);
            ImageUtils.loadCircleImage(context, chatItem.userIconUrl, holder.userIcon, R.drawable.default_user_header_icon);
            holder.userIconLayout.setBackgroundResource(R.drawable.user_icon_of_volcano_bg);
            holder.bgLayout.setBackgroundResource(R.drawable.volcano_eruption_anim_bg);
        } else if (chatItem.productId == 39) {//海星礼物动画
            holder.userIconLayout.setVisibility(View.VISIBLE);
            ImageUtils.loadCircleImage(context, chatItem.userIconUrl, holder.userIcon, R.drawable.default_user_header_icon);
            holder.userIconLayout.setBackgroundResource(R.drawable.user_icon_of_sea_star_bg);
            holder.bgLayout.setBackgroundResource(R.drawable.sea_star_anim_bg);
        } else if (chatItem.productId == 46) {
            holder.userIconLayout.setVisibility(View.VISIBLE);
            ImageUtils.loadCircleImage(context, chatItem.userIconUrl, holder.userIcon, R.drawable.default_user_header_icon);
            holder.userIconLayout.setBackgroundResource(R.drawable.user_icon_of_sea_star_bg);
            holder.bgLayout.setBackgroundResource(R.drawable.sea_star_anim_bg);
        } else {
            holder.userIconLayout.setVisibility(View.GONE);
            holder.bgLayout.setBackgroundResource(R.drawable.common_gift_anim_bg);
        }

        // The combo count is drawn as one image per decimal digit, looked up by the name
        // gif_num_<digit>, with hitDigit1 as the most significant digit and unused trailing views
        // hidden. Example: 347 falls in the under-1000 branch, giving 347 / 100 = 3, 347 % 100 /
        // 10 = 4 and 347 % 100 % 10 = 7.
        if (chatItem.currentDoubleHit < 10) {
            holder.hitDigit2.setVisibility(View.GONE);
            holder.hitDigit3.setVisibility(View.GONE);
            holder.hitDigit4.setVisibility(View.GONE);
            holder.hitDigit5.setVisibility(View.GONE);
            holder.hitDigit6.setVisibility(View.GONE);

            int id = context.getResources().getIdentifier("gif_num_" + chatItem.currentDoubleHit, "drawable", context.getPackageName());
            holder.hitDigit1.setImageResource(id);
        } else if (chatItem.currentDoubleHit < 100) {
            holder.hitDigit2.setVisibility(View.VISIBLE);
            holder.hitDigit3.setVisibility(View.GONE);
            holder.hitDigit4.setVisibility(View.GONE);
            holder.hitDigit5.setVisibility(View.GONE);
            holder.hitDigit6.setVisibility(View.GONE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit / 10), "drawable", context.getPackageName());
            holder.hitDigit1.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 10), "drawable", context.getPackageName());
            holder.hitDigit2.setImageResource(id2);
        } else if (chatItem.currentDoubleHit < 1000) {
            holder.hitDigit2.setVisibility(View.VISIBLE);
            holder.hitDigit3.setVisibility(View.VISIBLE);
            holder.hitDigit4.setVisibility(View.GONE);
            holder.hitDigit5.setVisibility(View.GONE);
            holder.hitDigit6.setVisibility(View.GONE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit / 100), "drawable", context.getPackageName());
            holder.hitDigit1.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100 / 10), "drawable", context.getPackageName());
            holder.hitDigit2.setImageResource(id2);

            int id3 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100 % 10), "drawable", context.getPackageName());
            holder.hitDigit3.setImageResource(id3);
        } else if (chatItem.currentDoubleHit < 10000) {
            holder.hitDigit2.setVisibility(View.VISIBLE);
            holder.hitDigit3.setVisibility(View.VISIBLE);
            holder.hitDigit4.setVisibility(View.VISIBLE);
            holder.hitDigit5.setVisibility(View.GONE);
            holder.hitDigit6.setVisibility(View.GONE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit / 1000), "drawable", context.getPackageName());
            holder.hitDigit1.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 1000 / 100), "drawable", context.getPackageName());
            holder.hitDigit2.setImageResource(id2);

            int id3 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 1000 % 100 / 10), "drawable", context.getPackageName());
            holder.hitDigit3.setImageResource(id3);

            int id4 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 1000 % 100 % 10), "drawable", context.getPackageName());
            holder.hitDigit4.setImageResource(id4);
        } else if (chatItem.currentDoubleHit < 100000) {
            holder.hitDigit2.setVisibility(View.VISIBLE);
            holder.hitDigit3.setVisibility(View.VISIBLE);
            holder.hitDigit4.setVisibility(View.VISIBLE);
            holder.hitDigit5.setVisibility(View.VISIBLE);
            holder.hitDigit6.setVisibility(View.GONE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit / 10000), "drawable", context.getPackageName());
            holder.hitDigit1.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 10000 / 1000), "drawable", context.getPackageName());
            holder.hitDigit2.setImageResource(id2);

            int id3 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 10000 % 1000 / 100), "drawable", context.getPackageName());
            holder.hitDigit3.setImageResource(id3);

            int id4 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 10000 % 1000 % 100 / 10), "drawable", context.getPackageName());
            holder.hitDigit4.setImageResource(id4);

            int id5 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 10000 % 1000 % 100 % 10), "drawable", context.getPackageName());
            holder.hitDigit5.setImageResource(id5);
        } else if (chatItem.currentDoubleHit < 1000000) {
            holder.hitDigit2.setVisibility(View.VISIBLE);
            holder.hitDigit3.setVisibility(View.VISIBLE);
            holder.hitDigit4.setVisibility(View.VISIBLE);
            holder.hitDigit5.setVisibility(View.VISIBLE);
            holder.hitDigit6.setVisibility(View.VISIBLE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit / 100000), "drawable", context.getPackageName());
            holder.hitDigit1.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100000 / 10000), "drawable", context.getPackageName());
            holder.hitDigit2.setImageResource(id2);

            int id3 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100000 % 10000 / 1000), "drawable", context.getPackageName());
            holder.hitDigit3.setImageResource(id3);

            int id4 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100000 % 10000 % 1000 / 100), "drawable", context.getPackageName());
            holder.hitDigit4.setImageResource(id4);

            int id5 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100000 % 10000 % 1000 % 100 / 10), "drawable", context.getPackageName());
            holder.hitDigit5.setImageResource(id5);

            int id6 = context.getResources().getIdentifier("gif_num_" + (chatItem.currentDoubleHit % 100000 % 10000 % 1000 % 100 % 10), "drawable", context.getPackageName());
            holder.hitDigit6.setImageResource(id6);
        } else {
            holder.hitDigit2.setVisibility(View.VISIBLE);
            holder.hitDigit3.setVisibility(View.VISIBLE);
            holder.hitDigit4.setVisibility(View.VISIBLE);
            holder.hitDigit5.setVisibility(View.VISIBLE);
            holder.hitDigit6.setVisibility(View.VISIBLE);

            holder.hitDigit1.setImageResource(R.drawable.gif_num_9);
            holder.hitDigit2.setImageResource(R.drawable.gif_num_9);
            holder.hitDigit3.setImageResource(R.drawable.gif_num_9);
            holder.hitDigit4.setImageResource(R.drawable.gif_num_9);
            holder.hitDigit5.setImageResource(R.drawable.gif_num_9);
            holder.hitDigit6.setImageResource(R.drawable.gif_num_9);
        }

        // Quantities of 0 or 1 hide all three quantity digits. Larger values use the same digit
        // split as the combo count, for example 25 gives 2 in the tens view and 5 in the ones
        // view.
        if (chatItem.quantity <= 1) {//礼物数量
            holder.quantityHundreds.setVisibility(View.GONE);
            holder.quantityTens.setVisibility(View.GONE);
            holder.quantityOnes.setVisibility(View.GONE);
        } else if (chatItem.quantity < 10) {
            holder.quantityHundreds.setVisibility(View.GONE);
            holder.quantityTens.setVisibility(View.GONE);
            holder.quantityOnes.setVisibility(View.VISIBLE);

            int id = context.getResources().getIdentifier("gif_num_" + chatItem.quantity, "drawable", context.getPackageName());
            holder.quantityOnes.setImageResource(id);
        } else if (chatItem.quantity < 100) {
            holder.quantityHundreds.setVisibility(View.GONE);
            holder.quantityTens.setVisibility(View.VISIBLE);
            holder.quantityOnes.setVisibility(View.VISIBLE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.quantity / 10), "drawable", context.getPackageName());
            holder.quantityTens.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.quantity % 10), "drawable", context.getPackageName());
            holder.quantityOnes.setImageResource(id2);
        } else if (chatItem.quantity < 1000) {
            holder.quantityHundreds.setVisibility(View.VISIBLE);
            holder.quantityTens.setVisibility(View.VISIBLE);
            holder.quantityOnes.setVisibility(View.VISIBLE);

            int id = context.getResources().getIdentifier("gif_num_" + (chatItem.quantity / 100), "drawable", context.getPackageName());
            holder.quantityHundreds.setImageResource(id);

            int id2 = context.getResources().getIdentifier("gif_num_" + (chatItem.quantity % 100 / 10), "drawable", context.getPackageName());
            holder.quantityTens.setImageResource(id2);

            int id3 = context.getResources().getIdentifier("gif_num_" + (chatItem.quantity % 100 % 10), "drawable", context.getPackageName());
            holder.quantityOnes.setImageResource(id3);
        } else {
            holder.quantityHundreds.setVisibility(View.VISIBLE);
            holder.quantityTens.setVisibility(View.VISIBLE);
            holder.quantityOnes.setVisibility(View.VISIBLE);

            holder.quantityHundreds.setImageResource(R.drawable.gif_num_9);
            holder.quantityTens.setImageResource(R.drawable.gif_num_9);
            holder.quantityOnes.setImageResource(R.drawable.gif_num_9);
        }

        LogUtils.d("test", "url = " + chatItem.imgUrl);
        LogUtils.d("test", "uri = " + Uri.parse(chatItem.imgUrl));
        ImageUtils.loadImage(context, chatItem.imgUrl, holder.giftImage);

        // The holder keeps the bound item so addChatItem can match and increment it later.
        holder.chatItem = chatItem;
        if (holder.hideTask == null) {
            holder.hideTask = createHideTask(holder);
        } else {
            // Cancelling the pending hide before posting again means each rebind, and so each
            // combo hit, restarts the full display time instead of letting the first timer remove
            // the row early.
            holder.itemView.removeCallbacks(holder.hideTask);
        }
        int showTimeSeconds = chatItem.giftDoubleHitShowTime;
        // The value is in seconds; zero or a negative value falls back to 3, so the delay is 3 *
        // 1000 = 3000 ms.
        showTimeSeconds = showTimeSeconds <= 0 ? 3 : showTimeSeconds;//在参数为0的时刻，设置默认显示时间3
        int showTimeMills = showTimeSeconds * 1000; //连击次数显示时间
        holder.itemView.postDelayed(holder.hideTask, showTimeMills);
    }

    private Uri getGiftUri(int giftIndex) {
        String resName = "gift_" + giftIndex;
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId == 0) {
            return null;
        } else {
            return Uri.parse("res://drawable/" + resId);
        }
    }

    /**
     * Routes an incoming gift to one of four outcomes: merge into a visible row, replace an
     * expired visible row, add a new row if fewer than three are shown, or merge into or append to
     * the pending queue.
     */
    public void addChatItem(ChatItem chatItem) {
        // Items whose type is not 8 are dropped unless their combo count is already at least 2.
        if (chatItem.type != 8 && chatItem.currentDoubleHit < 2) {
            return;
        }
        int childCount = container.getChildCount();

        boolean found = false;
        ItemHolder itemHolder = null;
        // Scans the visible rows for one holding the same gift. itemHolder keeps the last child
        // inspected even when nothing matches, so only the found flag may be trusted afterwards.
        for (int i = 0; i < childCount; i++) {
            itemHolder = (ItemHolder) container.getChildAt(i).getTag();
            if (isSameGift(itemHolder.chatItem, chatItem)) {
                found = true;
                break;
            }
        }

        // Timestamps are compared in milliseconds. Example: stored 10000 and incoming 14000 gives
        // 15000 > 14000, so the counter rises and the row is rebound; incoming 15000 fails the
        // test, so the old row is removed and the gift shows as a new row.
        if (found && (itemHolder.chatItem.timestamp + 5 * 1000 > chatItem.timestamp)) { //如果显示的5秒之后，就算相同礼物，也要重新显示
            // The visible row's own ChatItem is incremented, so its count only grows. The incoming
            // item's count is ignored, and its timestamp becomes the new start of the window.
            itemHolder.chatItem.currentDoubleHit++;
            itemHolder.chatItem.timestamp = chatItem.timestamp;
            bindItemView(itemHolder, itemHolder.chatItem);
            return;
        } else if (found) {
            Animation anim = removeItemView(itemHolder);
            if (anim != null) {
                itemHolder.itemView.startAnimation(anim);
            }
        }

        // Re-reads the child count because the removal above may have freed a slot.
        if (container.getChildCount() < 3) {
            View itemView = createItemView();
            container.addView(itemView);
            ItemHolder newItemHolder = (ItemHolder) itemView.getTag();
            // The row is bound to a new ChatItem filled by copy, so later increments and timestamp
            // updates change that object and not the caller's argument.
            ChatItem copyItem = new ChatItem();
            chatItem.copy(copyItem);
            bindItemView(newItemHolder, copyItem);
            // The shared slide-in animation plays as the row appears.
            itemView.startAnimation(slideInAnim);
        } else {
            found = false;
            // All rows are busy, so the same five-second merge rule is applied to queued entries;
            // only the first match is incremented.
            Iterator<ChatItem> iterator = pendingItems.iterator();
            while (iterator.hasNext()) {
                ChatItem item = iterator.next();
                if (isSameGift(item, chatItem) && (item.timestamp + 5 * 1000 > chatItem.timestamp)) { //如果显示的5秒之后，就算相同礼物，也要重新显示
                    item.currentDoubleHit++;
                    item.timestamp = chatItem.timestamp;
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Like visible rows, queued entries are new ChatItem objects, because queued
                // entries are also mutated when later repeats are merged into them.
                ChatItem copyItem = new ChatItem();
                chatItem.copy(copyItem);
                pendingItems.add(copyItem);
            }
        }
    }

    /**
     * Moves queued items into rows until three rows are shown or the queue is empty. Queued items
     * are bound directly and not copied again, since they are already private objects.
     */
    private void fillFromPending() {
        int childCount = container.getChildCount();
        // The bound uses the child count taken before the loop, so each added row counts against
        // it. Example: with one row shown, at most two items are polled.
        for (int i = 0; i < 3 - childCount; i++) {
            ChatItem chatItem = pendingItems.poll();
            if (chatItem == null) {
                break;
            }
            View itemView = createItemView();
            container.addView(itemView);
            ItemHolder holder = (ItemHolder) itemView.getTag();
            bindItemView(holder, chatItem);
            itemView.startAnimation(slideInAnim);
        }
    }

    /**
     * Discards every queued item; the following fill finds nothing to poll. Visible rows are not
     * touched and leave when their own hide tasks run.
     */
    public void clearAll() {
        pendingItems.clear();
        fillFromPending();
    }

    /**
     * Two items count as the same gift only when the first is type 8 and both share the name,
     * product id and quantity, so the same gift sent in a different quantity gets its own row. A
     * null on either side never matches.
     */
    private boolean isSameGift(ChatItem gift1, ChatItem gift2) {
        if (gift1 == null || gift2 == null) {
            return false;
        }
        return gift1.type == 8 &&
                gift1.name.equals(gift2.name) &&
                gift1.productId == gift2.productId &&
                gift1.quantity == gift2.quantity;
    }

    /**
     * Cached widget references for one row, plus the ChatItem it currently shows and its reusable
     * hide task; one instance exists per inflated row and is reached through the row's tag.
     */
    static final class ItemHolder {
        View itemView;
        LinearLayout bgLayout;
        RelativeLayout userIconLayout;
        ImageView userIcon;
        TextView nameText;
        TextView contentText;
        ImageView giftImage;
        LinearLayout doubleHitLayout;
        ImageView hitDigit1;
        ImageView hitDigit2;
        ImageView hitDigit3;
        ImageView hitDigit4;
        ImageView hitDigit5;
        ImageView hitDigit6;
        ImageView quantityHundreds;
        ImageView quantityTens;
        ImageView quantityOnes;
        ChatItem chatItem;
        Runnable hideTask;
    }
}
