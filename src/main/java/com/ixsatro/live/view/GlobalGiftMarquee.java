/*
 * Scrolls queued gift announcements horizontally across the screen on up to two text lines.
 * addItem appends a ChatItem to a pending queue and to a five-entry history that findHitItem
 * searches newest first. start() posts a handler message that makes the view visible and begins
 * the first line. When the first line's scroll ends, it chains into the next queued item or posts
 * a hide. The second line reuses one relative animation and schedules follow-up messages with
 * delays chosen from the current and previous items' giftShowTime. Clicks on either line pass that
 * line's chat id to the MarqueeCallback.
 */
package com.ixsatro.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.ColorTextBuilder;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class GlobalGiftMarquee extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private TextView firstText;

    private TextView secondText;

    /**
     * Queue of items waiting to scroll. addItem appends at the end and getDataAndDelete takes from
     * index 0, so items show in arrival order.
     */
    private List<ChatItem> pendingItems;
    /**
     * The last five added items, oldest first. Only addHitData changes it and only findHitItem
     * reads it, so showing an item does not remove it from here.
     */
    private List<ChatItem> hitHistory;

    /**
     * Bound to the looper of the thread that builds the view; the four message kinds below are
     * dispatched in handleMessage inside initView.
     */
    private Handler marqueeHandler;

    private static final int MSG_SHOW_MARQUEE = 0;

    private static final int MSG_SHOW_FIRST = 1;
    private static final int MSG_SHOW_SECOND = 2;

    private static final int MSG_HIDE = 3;

    /**
     * Start x offset in pixels for the first line's scroll. It stays 0 until setScreenWidth is
     * called, so it should be set before start().
     */
    private float screenWidth;

    /**
     * Width given to the first line: the measured text width plus 25 dp. It is also how far past
     * the left edge that line's scroll ends.
     */
    private float textLength;
    // Copy of the marquee text without the icon, used to measure its width
    ColorTextBuilder textBuilder;

    private TranslateAnimation firstTranslateAnim;
    /**
     * Built once in initView and reused for every second-line item; showSecondMarquee only resets
     * its duration and replaces its listener.
     */
    private TranslateAnimation secondTranslateAnim;

    private AnimationSet aniSet1;

    private AnimationSet aniSet2;

    private int iconSize;

    /**
     * When true, the second line's start skips scheduling and skips updating lastShowTime, and its
     * end skips hiding.
     */
    private boolean paused = false;
    private boolean secondAnimating = false;

    /**
     * giftShowTime of the last second-line item whose animation started while not paused. It
     * starts at 20000, so the first comparison takes the non-40000 branch.
     */
    private long lastShowTime = 20000;

    /**
     * Items currently on each line; onClick reads them to find the chat id.
     */
    private ChatItem firstItem;
    private ChatItem secondItem;

    private MarqueeCallback callback;

    public GlobalGiftMarquee(Context context) {
        super(context);
        this.context = context;
        pendingItems = new ArrayList<>();
        hitHistory = new ArrayList<>();
        initView();
    }

    public GlobalGiftMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        pendingItems = new ArrayList<>();
        hitHistory = new ArrayList<>();
        initView();
    }

    public GlobalGiftMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        pendingItems = new ArrayList<>();
        hitHistory = new ArrayList<>();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.global_gift_marquee, null);
        this.addView(rootView);
        // Edge length in pixels of the gift icon drawn at the start of each line.
        iconSize = DensityUtils.dipToPx(context, 20f);
        firstText = (TextView)rootView.findViewById(R.id.tv_marquee_first);
        firstText.setVisibility(View.INVISIBLE);
        firstText.setOnClickListener(this);
        secondText = (TextView)rootView.findViewById(R.id.tv_marquee_second);
        secondText.setVisibility(View.INVISIBLE);
        secondText.setOnClickListener(this);
        marqueeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_MARQUEE:
                        // Drops any further queued show requests, so several start() calls
                        // collapse into one showing.
                        marqueeHandler.removeMessages(MSG_SHOW_MARQUEE);
                        showMarquee();
                        break;
                    case MSG_SHOW_FIRST:
                        showFirstMarquee();
                        break;
                    case MSG_SHOW_SECOND:
                        showSecondMarquee();
                        break;
                    case MSG_HIDE:
                        hideMarquee();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // Moves the second line from its own position left by twice its own width, with no
        // vertical movement; the duration is set per item.
        secondTranslateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -2,
                                                     TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
    }

    public void setCallBack(MarqueeCallback callback) {
        this.callback = callback;
    }

    public void addItem(ChatItem item) {
        LogUtils.info("System.err", "add time  = " + System.currentTimeMillis());
        pendingItems.add(item);
        addHitData(item);
    }

    // Keeps only the five most recent items
    public void addHitData(ChatItem item) {
        hitHistory.add(item);
        if(hitHistory.size() > 5) {
            hitHistory.remove(0);
        }
    }

    /**
     * Entry point. An item must be queued by the time MSG_SHOW_FIRST is handled, because
     * showFirstMarquee takes index 0 without checking.
     */
    public void start() {
        marqueeHandler.sendEmptyMessage(MSG_SHOW_MARQUEE);
    }

    private void showMarquee() {
        // The first line starts through a posted message, so it runs after this call returns and
        // after the view is made visible.
        marqueeHandler.sendEmptyMessage(MSG_SHOW_FIRST);
        this.setVisibility(View.VISIBLE);
    }

    private void showFirstMarquee() {
        // Precondition: pendingItems is non-empty, since getDataAndDelete calls get(0).
        ChatItem item = getDataAndDelete();
        // fillText must run before the measurement below, because it rebuilds the textBuilder
        // field read next.
        fillText(firstText, item);
        firstItem = item;
        firstText.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = firstText.getLayoutParams();
        String str = textBuilder.toString();
        float length = measureText(firstText, str);
        // Example: if the text measures 300 px and the 25 dp margin converts to 50 px, textLength
        // is 350, so the view is 350 px wide and scrolls from screenWidth to -350.
        textLength = length + DensityUtils.dipToPx(context, 25f);
        LogUtils.debug("System.err", " string = " + textBuilder.build().toString());
        LogUtils.debug("System.err", " length = " + length);
        LogUtils.debug("System.err", " mLength = " + textLength);
        lp.width = (int) textLength;
        firstText.setLayoutParams(lp);

        // Scrolls from the right screen edge until the text is fully off the left edge
        firstTranslateAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, screenWidth,
                                         TranslateAnimation.ABSOLUTE, -textLength,
                                         TranslateAnimation.RELATIVE_TO_SELF, 0,
                                         TranslateAnimation.RELATIVE_TO_SELF, 0);
        aniSet1 = new AnimationSet(true);
        // giftShowTime is the duration in milliseconds, so the scroll speed depends on both it and
        // the distance screenWidth + textLength.
        long showTime = item.giftShowTime;
        firstTranslateAnim.setDuration(showTime);
        aniSet1.addAnimation(firstTranslateAnim);
        // fillAfter keeps the text at its end position, past the left edge, once the scroll
        // finishes.
        aniSet1.setFillAfter(true);
        firstTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains directly into the next queued item from the end callback, without posting
                // a message. Only an empty queue hides the whole view.
                if(pendingItems.size() > 0){
                    showFirstMarquee();
                }else{
                    marqueeHandler.sendEmptyMessage(MSG_HIDE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        firstText.startAnimation(aniSet1);
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    private void showSecondMarquee() {
        // Unlike the first line, an empty queue is a silent no-op here.
        if(pendingItems.size() < 1){
            return;
        }
        ChatItem item = getDataAndDelete();
        fillText(secondText, item);
        secondItem = item;
        secondText.setVisibility(View.VISIBLE);
        aniSet2 = new AnimationSet(true);
        final long showTime = item.giftShowTime;
        LogUtils.info("System.err", "showTime 2 = "+showTime);
        secondTranslateAnim.setDuration(showTime);
        aniSet2.addAnimation(secondTranslateAnim);
        aniSet2.setFillAfter(true);
        secondTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
            // The previous show time this item's delays are chosen by; lastShowTime moves on at its start.
            private final long previousShowTime = lastShowTime;

            @Override
            public void onAnimationStart(Animation animation) {
                secondAnimating = true;
                if(paused){
                    return;
                }
                // The delay depends on the previous and the current show time
                if(lastShowTime == 40000) {
                    if(showTime == 40000){
                        marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_FIRST, 20000);
                    }else {
                        marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_FIRST, 35000);
                    }
                }else {
                    if(showTime == 40000){
                        marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_FIRST, 15000);
                    }else{
                        marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_FIRST, 10000);
                    }
                }
                // Example: with lastShowTime at 20000 and a 40000 item, MSG_SHOW_FIRST is posted
                // after 15000 ms and lastShowTime becomes 40000. A following 40000 item would then
                // post it after 20000 ms.
                lastShowTime = showTime;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondAnimating = false;
                if (pendingItems.size() > 0) {
                    // Uses the value captured when this listener was created, because
                    // onAnimationStart has already moved lastShowTime to this item's time. The
                    // same delay table then schedules the next second-line item.
                    if (previousShowTime == 40000) {
                        if(showTime == 40000) {
                            marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_SECOND, 20000);
                        }else{
                            marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_SECOND, 35000);
                        }
                    } else {
                        if(showTime==40000){
                            marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_SECOND, 15000);
                        }else {
                            marqueeHandler.sendEmptyMessageDelayed(MSG_SHOW_SECOND, 10000);
                        }
                    }
                } else {
                    if(!paused && !secondAnimating){
                        marqueeHandler.sendEmptyMessage(MSG_HIDE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        secondText.startAnimation(aniSet2);
    }

    private void hideMarquee() {
        // Hides the whole marquee; the text views keep their last text and position until the next
        // item is filled.
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes and returns the oldest queued item. showSecondMarquee checks the size before calling
     * this; showFirstMarquee relies on items being queued.
     */
    private ChatItem getDataAndDelete() {
        LogUtils.info("System.err", "getDataAndDelete size == "+pendingItems.size());
        ChatItem item = pendingItems.get(0);
        pendingItems.remove(0);
        return item;
    }

    private void fillText(TextView textView, ChatItem item) {
        // Two builders are filled in parallel. The local one, with the gift icon and an appendEnd
        // tail, becomes the displayed text. The textBuilder field leaves out the icon and is only
        // turned into a string for width measurement.
        ColorTextBuilder textBuilder = new ColorTextBuilder();
        this.textBuilder = new ColorTextBuilder();

        String imgUrl = item.imgUrl;
        final URLDrawable drawable = new URLDrawable(context);
        // Starts an asynchronous preload. The URLDrawable goes into the text now and receives the
        // image when Glide reports it ready, then invalidates itself to redraw; a failed load sets
        // nothing on it.
        Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (drawable != null) {
                    drawable.setDrawable(resource);
                    drawable.invalidateSelf();
                }
                return false;
            }
        }).preload();

        textBuilder.appendImage(drawable, iconSize, iconSize);
        textBuilder.append( " " + item.name, getResources().getColor(R.color.color_dashen));
        textBuilder.append(" 给主播 ");
        textBuilder.append(item.receiver, getResources().getColor(R.color.color_dashen));
        textBuilder.append(" 送了 ");
        textBuilder.append(getResources().getString(R.string.the_send_gift, item.quantity, item.giftName), getResources().getColor(R.color.color_dashen));

        this.textBuilder.append( " " + item.name, getResources().getColor(R.color.color_dashen));
        this.textBuilder.append(" 给主播 ");
        this.textBuilder.append(item.receiver, getResources().getColor(R.color.color_dashen));
        this.textBuilder.append(" 送了 ");
        this.textBuilder.append(getResources().getString(R.string.the_send_gift, item.quantity, item.giftName), getResources().getColor(R.color.color_dashen));

        int hit = item.currentDoubleHit;
        // A hit count above 1 appends the count with the combo phrase; 0 or 1 append only the
        // exclamation mark.
        if(hit > 1) {
            textBuilder.append(" "+ hit +"连击！", getResources().getColor(R.color.color_dashen));
            this.textBuilder.append(" "+ hit +"连击！", getResources().getColor(R.color.color_dashen));
        }else {
            textBuilder.append("！", getResources().getColor(R.color.color_dashen));
            this.textBuilder.append("！", getResources().getColor(R.color.color_dashen));
        }
        textBuilder.appendEnd("点击进入直播间围观", getResources().getColor(R.color.color_333333));
        this.textBuilder.append("点击进入直播间围观", getResources().getColor(R.color.color_333333));
        textView.setText(textBuilder.build());
    }

    /**
     * Searches from newest to oldest for an entry matching both name and receiver; nick and
     * receiver must not be null. Returns null when the history is empty or no entry matches.
     */
    public ChatItem findHitItem(String nick, String receiver) {
        LogUtils.info("System.err", "get time  = " + System.currentTimeMillis());
        ChatItem item = null;
        if(hitHistory == null || hitHistory.size() < 1) {
            return item;
        }
        LogUtils.info("System.err", "mMarqueeHitData.size() = "+hitHistory.size());
        // Walks from the end, where the newest entry is, so the latest match wins when several
        // entries share the same name and receiver.
        for(int i=hitHistory.size()-1; i>=0; i--) {
            item = hitHistory.get(i);
            LogUtils.info("System.err", "nick = "+nick+", item.name = "+item.name);
            if(nick.equals(item.name)) {
                LogUtils.info("System.err", "receiver = " + receiver + ", item.receiver = " + item.receiver);
                if(receiver.equals(item.receiver)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Uses the view's own TextPaint, so the width reflects its current text size and typeface; the
     * result is in pixels.
     */
    public static float measureText(TextView ts, String string) {
        TextPaint paint = ts.getPaint();
        float width = 0;
        width = paint.measureText(string);
        return width;
    }

    @Override
    public void onClick(View v) {
        if(v == firstText){
            if(callback != null && firstItem != null){
                // chatId is stored as a string on the item and is converted by
                // FormatUtil.stringToInt before it reaches the callback.
                callback.onChatClick(FormatUtil.stringToInt(firstItem.chatId));
            }
        }else if(v == secondText){
            if(callback != null && secondItem != null){
                callback.onChatClick(FormatUtil.stringToInt(secondItem.chatId));
            }
        }
    }

    /**
     * Implemented by the host. If setCallBack is never called, clicks on either line do nothing.
     */
    public interface MarqueeCallback {
        void onChatClick(int chatId);
        void onMarqueeEmpty();
    }
}
