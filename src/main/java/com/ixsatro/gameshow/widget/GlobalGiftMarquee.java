/*
 * Shows gift announcements as a marquee: a background slides, gift text scrolls across it, and the
 * background slides back. addGift queues each ChatItem in pendingGifts and also records it in
 * hitHistory, which keeps the five newest gifts so findHitItem can match a combo by sender and
 * receiver. startMarquee only posts MSG_START to a MarqueeHandler built with this view. Each
 * animation gets a listener object built with this view, so moving from one phase to the next
 * happens in those handler and listener classes. setScreenWidth should run before showFirstGift,
 * because the first text starts its scroll at screenWidth, which is 0 until set.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.tools.DisplayUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.view.URLDrawable;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GlobalGiftMarquee extends LinearLayout {
	/**
	 * Message codes for the handler; this class itself sends only MSG_START.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_SHOW_FIRST = 1;
	private static final int MSG_SHOW_SECOND = 2;
	private static final int MSG_HIDE = 3;

	private TextView bgView;
	private TextView firstView;
	private TextView secondView;

	private AnimationSet bgInAnimSet, firstAnimSet,secondAnimSet, bgOutAnimSet;
	private TranslateAnimation bgInAnim, bgOutAnim, firstMoveAnim,secondMoveAnim;

	boolean isFirstPlaying = false;
	boolean isSecondPlaying = false;
	
	long firstShowDuration=20000;
	long secondShowDuration=20000;
	
	/**
	 * The measured width of the first text plus 25 dp. It sets the first view's width and the end
	 * offset of its scroll.
	 */
	private float marqueeLength;
	private Context context;
	
	MarqueeCallback callback;
	Handler handler;

	/**
	 * FIFO queue: addGift appends, and getDataAndDelete takes and removes the head.
	 */
	List<ChatItem> pendingGifts ;
	private float screenWidth;
	/**
	 * Text-only copy of the message last bound by bindGiftText, with no icon. showFirstGift
	 * measures it, so it must be rebuilt for firstView just before measuring.
	 */
	SpannableBuilder plainBuilder;
	private int paddingPx;

	/**
	 * Holds at most five gifts, oldest first, for findHitItem.
	 */
	private List<ChatItem> hitHistory;
	
	public GlobalGiftMarquee(Context context) {
		super(context);
		this.context = context;
		pendingGifts = new ArrayList<ChatItem>();
		hitHistory = new ArrayList<ChatItem>();
		initView();
	}
	
	public GlobalGiftMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		pendingGifts = new ArrayList<ChatItem>();
		hitHistory = new ArrayList<ChatItem>();
		initView();
	}
	
	public GlobalGiftMarquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		pendingGifts = new ArrayList<ChatItem>();
		hitHistory = new ArrayList<ChatItem>();
		initView();
	}
	
    private void initView() {
        // Inflated with no parent and then added, so the default LinearLayout params apply to the
        // root instead of its XML layout attributes.
        View rootView = LayoutInflater.from(context).inflate(R.layout.global_gift_marquee, null);
        addView(rootView);

        // 20 dp in pixels, passed twice to appendImage for the gift icon.
        paddingPx = AndroidUtils.dip2px(context, 20);

        bgView = (TextView) rootView.findViewById(R.id.tv_bg);

        firstView = (TextView) rootView.findViewById(R.id.tv_marquee_first);
        firstView.setVisibility(View.INVISIBLE);

        secondView = (TextView) rootView.findViewById(R.id.tv_marquee_second);
        secondView.setVisibility(View.INVISIBLE);
        
        handler = new MarqueeHandler(this);


        // Y moves from its place down by one view height, with no X movement; animateBgIn builds a
        // fresh copy of the same translation each time.
        bgInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.
                RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        // Made once and reused by every showSecondGift call. X runs from one own width to the
        // right to one own width to the left, so the speed depends only on giftShowTime.
        secondMoveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -1, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);


        // Starts one view height below and returns to the laid-out position.
        bgOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.
                RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
    }
	
    public void setCallBack(MarqueeCallback callBack){
    	this.callback = callBack;
    }

	/**
	 * Only queues and records the gift; playback starts through startMarquee.
	 */
	public void addGift(ChatItem roomGiftModel) {
		LogUtils.d("System.err", "add time  = "+System.currentTimeMillis());
		pendingGifts.add(roomGiftModel);
		recordHit(roomGiftModel);
	}
	
	/**
	 * Caps the history at five by dropping the oldest entry. For example, the sixth add removes
	 * index 0, which leaves entries two to six.
	 */
	public void recordHit(ChatItem roomGiftModel) {
		hitHistory.add(roomGiftModel);
		
		if(hitHistory.size()>5) {
			hitHistory.remove(0);
		}
		
	}

	public void startMarquee() {
		handler.sendEmptyMessage(MSG_START);
    }
    
	/**
	 * Runs for 500 ms with fillAfter, so the background stays where the slide ends. The listener
	 * is attached right after startAnimation; this still works because frames and the end callback
	 * run on later draw passes.
	 */
	final void animateBgIn() {
		//设置动画开始背景框进入
        bgInAnimSet = new AnimationSet(true);
        bgInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.
                RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        bgInAnim.setDuration(500);
        bgInAnimSet.addAnimation(bgInAnim);
        bgInAnimSet.setFillAfter(true);
        bgView.startAnimation(bgInAnimSet);
        //移动背景框动画完毕
        bgInAnim.setAnimationListener(new BgInAnimationListener(this));
	}
	
	public void setScreenWidth(float width) {
		this.screenWidth = width;
	}
	
	/**
	 * Requires at least one queued gift, because getDataAndDelete does not check for an empty
	 * queue.
	 */
	final void showFirstGift() {
		//开始Gift1
		ChatItem roomGiftModel = getDataAndDelete();
		bindGiftText(firstView, roomGiftModel);
		firstView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = firstView.getLayoutParams();
		String string = plainBuilder.toString();
		// Measures plainBuilder rather than the displayed spannable, so the icon is not counted;
		// the extra 25 dp covers it. For example, if the text is 400 px and 25 dp converts to 50,
		// marqueeLength is 450.
		float length = measureTextWidth(firstView,string);
		
		marqueeLength = length+DisplayUtils.dip2px(context, 25.0F);
		LogUtils.e("System.err", " string = "+plainBuilder.build().toString());
		LogUtils.e("System.err", " length = "+length);
		LogUtils.e("System.err", " mLength = "+marqueeLength);
		lp.width = (int) marqueeLength;
		firstView.setLayoutParams(lp);
		
		// ABSOLUTE offsets are relative to the view's laid-out X. With screenWidth 1080 and length
		// 450, the text enters 1080 px to the right and exits 450 px to the left, fully off its
		// start.
		firstMoveAnim = new TranslateAnimation(Animation.ABSOLUTE, screenWidth, Animation.ABSOLUTE, -marqueeLength, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		
		firstAnimSet = new AnimationSet(true);
		// Each gift's own giftShowTime sets the duration, so a longer text moves faster over the
		// same time.
		long showTime = roomGiftModel.giftShowTime;
		firstMoveAnim.setDuration(showTime);
		firstAnimSet.addAnimation(firstMoveAnim);
		firstAnimSet.setFillAfter(true);
		firstMoveAnim.setAnimationListener(new FirstGiftEndListener(this));
		firstView.startAnimation(firstAnimSet);
	}
	
	final void showSecondGift() {
		//开始Gift2
		if(pendingGifts.size()<1) {
			return;
		}
		ChatItem roomGiftModel = getDataAndDelete();

		bindGiftText(secondView, roomGiftModel);
		secondView.setVisibility(View.VISIBLE);
		secondAnimSet = new AnimationSet(true);

		long showTime = roomGiftModel.giftShowTime;

		LogUtils.d("System.err", "showTime 2 = "+showTime);
		secondMoveAnim.setDuration(showTime);
		secondAnimSet.addAnimation(secondMoveAnim);
		secondAnimSet.setFillAfter(true);
		secondMoveAnim.setAnimationListener(new SecondGiftEndListener(this,showTime));
		secondView.startAnimation(secondAnimSet);
	}

	/**
	 * Runs for 500 ms, and the listener attached here receives the end of the slide.
	 */
	final void animateBgOut() {
		bgOutAnimSet = new AnimationSet(true);
		bgOutAnim.setDuration(500);
		bgOutAnimSet.addAnimation(bgOutAnim);
		bgOutAnimSet.setFillAfter(true);
		bgOutAnim.setAnimationListener(new BgOutAnimationListener(this));
		bgView.startAnimation(bgOutAnim);
    }
	
	/**
	 * Takes the oldest queued gift; get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	private ChatItem getDataAndDelete() {
		LogUtils.d("System.err", "getDataAndDelete size == " + pendingGifts.size());
		ChatItem roomGift = pendingGifts.get(0);
		//开始了就从列表中删除
		pendingGifts.remove(0);
		return roomGift;
	}
	
	/**
	 * Builds two parallel messages. spb adds the icon and is what the view shows; plainBuilder
	 * holds the same text without the icon for width measurement. Both follow the order: sender,
	 * fixed phrase, receiver, fixed phrase, formatted quantity and gift name, then the ending.
	 */
	private void bindGiftText(final TextView textView, ChatItem roomGiftModel) {
		SpannableBuilder spb = new SpannableBuilder();
		plainBuilder = new SpannableBuilder();
		// 添加富文本图片
		final URLDrawable uriDrawable = new URLDrawable(context);
		String imgUrl = roomGiftModel.imgUrl;
		// The icon loads off the calling thread; once it arrives it goes into the drawable and the
		// text redraws.
		ImageUtils.getImageLoader().loadImage(imgUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				BitmapDrawable giftDrawable = new BitmapDrawable(bitmap);
				uriDrawable.setIconDrawable(giftDrawable);
				textView.invalidate();
			}
		});
		// The icon goes first and draws empty until the load callback sets its bitmap.
		spb.appendImage(uriDrawable, paddingPx, paddingPx);

		spb.append(" " + roomGiftModel.name, getResources().getColor(R.color.color_dashen));
		spb.append(" 给主播 ");
		spb.append(roomGiftModel.receiver, getResources().getColor(R.color.color_dashen));
		spb.append(" 送了 ");
		spb.append(getResources().getString(R.string.the_send_gift, roomGiftModel.quantity, roomGiftModel.giftName), getResources().getColor(R.color.color_dashen));
		
		plainBuilder.append(" " + roomGiftModel.name, getResources().getColor(R.color.color_dashen));
		plainBuilder.append(" 给主播 ");
		plainBuilder.append(roomGiftModel.receiver, getResources().getColor(R.color.color_dashen));
		plainBuilder.append(" 送了 ");
		plainBuilder.append(getResources().getString(R.string.the_send_gift, roomGiftModel.quantity, roomGiftModel.giftName), getResources().getColor(R.color.color_dashen));

		// A combo above 1 appends the count, so currentDoubleHit 3 adds " 3连击！". A value of 1 or
		// less ends with "！" alone.
		if (roomGiftModel.currentDoubleHit > 1) {
			//显示连击数
			int c_combo = roomGiftModel.currentDoubleHit;
			spb.append(" "+c_combo+"连击！", getResources().getColor(R.color.color_dashen));
			plainBuilder.append(" "+c_combo+"连击！", getResources().getColor(R.color.color_dashen));
		} else {
			spb.append("！", getResources().getColor(R.color.color_dashen));
			plainBuilder.append("！", getResources().getColor(R.color.color_dashen));
		}
		textView.setText(spb.build());
	}
	
	/**
	 * Searches newest first for the same sender and receiver. Returns null for an empty
	 * history or when no entry matches. A null nick throws.
	 */
	public ChatItem findHitItem(String nick, String receiver) {
		LogUtils.d("System.err", "get time  = "+System.currentTimeMillis());
		 ChatItem gift = null;
		if(hitHistory==null||hitHistory.size()<=0) {
			return gift;
		}
		LogUtils.d("System.err", "mMarqueeHitData.size() = "+hitHistory.size());
		// Walks from the end, so the newest of at most five entries wins when several match.
		for (int i = hitHistory.size()-1; i >= 0; i--) {
			gift = hitHistory.get(i);
			LogUtils.d("System.err", "nick = "+nick+", item.name = "+gift.name);
			if (nick.equals(gift.name)) {
				LogUtils.d("System.err", "receiver = "+receiver+", item.receiver = "+gift.receiver);
				// A null receiver throws here once a nick has matched.
				if (receiver.equals(gift.receiver)) {
					return gift;
				}
			}
		}
		return null; 
		
	}

    /**
     * Uses the view's own paint, so the text size and typeface match what the view draws; the
     * result is the width of a single line in pixels.
     */
    public static float measureTextWidth(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        return paint.measureText(text);
    }
	
	/**
	 * Implemented by the owner and stored through setCallBack.
	 */
	public interface MarqueeCallback{
		public void onMarqueeFinished();
	}
	
}
