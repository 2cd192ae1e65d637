/*
 * Draws per-seat status icons over twelve player seats and animates gift images that fly from one
 * seat to another. createView builds an online icon and a speaking icon for each seat. setPlayers
 * registers this view as each seat's OnSpeech listener and positions the icons after layout. The
 * onSpeak and onOnLine callbacks then toggle the icons for a 1-based seat number. onGift adds an
 * image over the sender's seat and animates it onto the receiver's seat; the animation's end
 * listener plays a sound through the engine and later recycles the image into imageCache, while
 * onDestroy detaches the listeners and cancels running animations.
 */
package com.bramelor.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramelor.R;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.utils.ImageLoader;
import com.norrofen.NorroFenEngine;

import java.util.ArrayList;

public class MicrophoneView extends RelativeLayout implements PlayerItemView.OnSpeech {

    /**
     * Index i holds seat i + 1, matching the same index in imageViews, onlines and
     * animationDrawables.
     */
    private ArrayList<PlayerItemView> playerItemViews;//用户
    private ArrayList<ImageView> imageViews;//正在说话图标
    private ArrayList<ImageView> onlines;//离线图标
    private ArrayList<AnimationDrawable> animationDrawables;// 正在说话动画

    private ArrayList<Gifts> giftses;
    /**
     * Gift image views taken out of the layout after their flight, reused by onGift before it
     * creates a new one.
     */
    private ArrayList<ImageView> imageCache = new ArrayList<>();

    /**
     * Gift animators still running; each leaves the list when it ends, and onDestroy cancels what
     * is left.
     */
    private ArrayList<Animator> animators = new ArrayList<>();

    /**
     * Window-coordinate bounds of the sending and receiving seats, recomputed for every gift.
     */
    private Rect rect1, rect2;
    /**
     * Top of this view in window coordinates, subtracted from seat rects to turn them into margins
     * inside this layout.
     */
    private int martinTop;
    /**
     * Duration in milliseconds of one gift flight.
     */
    private static final int TIME = 1200;
    private int offsetW, offsetH;
    private int giftSize;


    /**
     * Speaking icon size in pixels, converted from 42 x 37 dp.
     */
    private int imageWidth;

    private int imageHeight;
    private int onLineSize;

    private int count = 0;
    private int num = 0;
    protected NorroFenEngine mNorroFenEngine;

    public MicrophoneView(Context context) {
        super(context);
        createView();
    }

    public MicrophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public MicrophoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * Each of the 12 iterations adds the online icon before the speaking icon, so the speaking
     * icon is drawn on top where they overlap.
     */
    protected void createView(){
        imageViews = new ArrayList<>();
        onlines = new ArrayList<>();
        animationDrawables = new ArrayList<>();
        imageWidth = AndroidUtils.dip2px(getContext(), 42);
        imageHeight = AndroidUtils.dip2px(getContext(), 37);
        onLineSize = AndroidUtils.dip2px(getContext(), 30);
        for(int i = 0; i < 12;i++){
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.width = onLineSize;
            lp.height = onLineSize;
            ImageView onLine = new ImageView(getContext());
            addView(onLine, lp);
            onlines.add(onLine);

            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.width = imageWidth;
            lp.height = imageHeight;
            ImageView speaking = new ImageView(getContext());
            addView(speaking, lp);
            imageViews.add(speaking);

            // Hidden until onSpeak reports that this seat is talking.
            speaking.setVisibility(INVISIBLE);

            // Indices 0-5 get one animation drawable and indices 6-11 the other; the cast below
            // requires both resources to be animation drawables.
            if (i < 6) {
                speaking.setBackgroundResource(R.drawable.speaking_anim);
            } else {
                speaking.setBackgroundResource(R.drawable.speaking_right_anim);
            }
            AnimationDrawable ad = (AnimationDrawable) speaking.getBackground();
            animationDrawables.add(ad);
        }
        giftses = new ArrayList<>();
        giftSize = AndroidUtils.dip2px(getContext(), 40);
    }

    /**
     * 用户(text和头像)
     * @param playerItemViews
     */
    public void setPlayers(ArrayList<PlayerItemView> playerItemViews){
        this.playerItemViews = playerItemViews;
        // Needs at least 12 players, or get(i) throws.
        for (int i = 0; i < 12; i++) {
            playerItemViews.get(i).setOnSpeech(this);
        }

        // Posting delays positioning until after layout; before that, getTop, getRight and
        // getMeasuredHeight of the seats return 0.
        imageViews.get(0).post(new Runnable() {
            @Override
            public void run() {
                initSpeakingLocation();
            }
        });
    }

    /**
     * 在用户(包括text和头像)上面添加正在说话标志和离线标志
     */
    private void initSpeakingLocation() {
        if (playerItemViews != null) {
            int margin = AndroidUtils.dip2px(getContext(), 5);
            int imagmarginH = AndroidUtils.dip2px(getContext(), 1);
            for (int i = 0; i < 12; i++) {
                PlayerItemView item = playerItemViews.get(i);
                int top = item.getTop();
                int right = item.getRight();

                ImageView speaking = imageViews.get(i);
                ImageView onLine = onlines.get(i);

                // Row within a six-seat column; each row raises both icons by (row + 3) dp, so i =
                // 7 gives row 1 and a 4 dp lift.
                int index = i % 6;
                // Bottom-aligns the speaking icon with the seat before the lift.
                speaking.setY(top + item.getMeasuredHeight() - imageHeight - (index + 3) * imagmarginH);
                // Vertically centres the online icon on the seat.
                onLine.setY(top + (item.getMeasuredHeight() - onLineSize)/2 - (index + 3) * imagmarginH);
                // Seats 7-12 anchor on their parent LinearLayout's left edge: the speaking icon
                // sits at left + 10 dp - 42 dp, so it starts 32 dp left of that edge.
                if (i > 5) {
                    LinearLayout parent = (LinearLayout) item.getParent();
                    int left = parent.getLeft();

                    speaking.setX(left + 2 * margin - imageWidth);
                    onLine.setX(left - onLineSize/2);
                } else {
                    // Seats 1-6 anchor on the seat's right edge: the speaking icon starts 5 dp
                    // inside it, and the online icon is centred on it.
                    speaking.setX(right - margin);
                    onLine.setX(right - onLineSize/2);
                }
            }
        }
    }

    @Override
    public void onSpeak(boolean speaking, int seat) {
        // Seat is 1-based, so seat 1 drives index 0; a seat outside 1-12 throws.
        if (speaking) {
            imageViews.get(seat - 1).setVisibility(VISIBLE);
            animationDrawables.get(seat - 1).start();
        } else {
            imageViews.get(seat - 1).setVisibility(INVISIBLE);
            animationDrawables.get(seat - 1).stop();
        }
    }

    @Override
    public void onOnLine(boolean online, int seat) {
        // Resource id 0 clears the image, so only offline seats show an icon.
        int resId = online ? 0 : R.drawable.not_online_ico;
        onlines.get(seat - 1).setImageResource(resId);
    }

    /**
     * 停止所有用户说话
     */
    public void stopAllSpeak() {
        // Uses each player's own seat number rather than its list position.
        if(playerItemViews != null) {
            for (PlayerItemView item : playerItemViews) {
                imageViews.get(item.seat - 1).setVisibility(INVISIBLE);
                animationDrawables.get(item.seat - 1).stop();
            }
        }
    }

    public void onDestroy(){
        // Detaches every seat's listener first, so the callbacks stop reaching this view.
        for(int idx = 0; idx < playerItemViews.size();idx++){
            playerItemViews.get(idx).setOnSpeech(null);
        }
        // Each animator is taken out of the list before cancel; cancel also fires the end
        // listener, whose remove then finds nothing.
        while (animators.size() > 0){
            Animator animator = animators.remove(0);
            animator.cancel();
        }
        playerItemViews = null;
        mNorroFenEngine = null;
    }

    /**
     * Wraps createAnimation with an end listener that handles the gift's sound and recycling.
     */
    private ObjectAnimator setAnimation(final ImageView imageView, int startX, int endX, int startY, int endY, final int voiceId){
        ObjectAnimator objectAnimator = createAnimation(imageView, startX, endX, startY, endY);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Playing the sound and recycling the view both depend on an engine being set;
                // without one the image stays in the layout after landing.
                animators.remove(animation);
                if(mNorroFenEngine != null) {
                    if (voiceId > 0){
                        mNorroFenEngine.startPlayMusicWithRes(voiceId);
                    }
                    // Keeps the landed image on screen for 2 seconds, then detaches it and adds it
                    // to imageCache for the next gift.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeView(imageView);
                            imageCache.add(imageView);
                        }
                    }, 2 * 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return objectAnimator;
    }

    private ObjectAnimator createAnimation(ImageView imageView, float startX, float endX, float startY, float endY){
        // Translations are offsets from the layout position and start at 0, so the image leaves
        // from its margin position over the sender; over 1200 ms it also scales 1 -> 2 -> 1 and
        // turns once.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", startX, endX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        PropertyValuesHolder pvh2X = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2.0f, 1.0f);
        PropertyValuesHolder pvh2Y = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2.0f, 1.0f);
        PropertyValuesHolder pvh3= PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        ObjectAnimator obja = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhX, pvhY, pvh2X, pvh2Y, pvh3);
        obja.setDuration(TIME);
        return obja;
    }

    /**
     * fromSeat and toSeat are 1-based seat numbers; nothing happens before setPlayers has been
     * called.
     */
    public void onGift(String img, int fromSeat, int toSeat, int giftId, int voiceId){
        if(playerItemViews != null){
            final Rect st = new Rect();
            getGlobalVisibleRect(st);
            martinTop = st.top;
            rect1 = getRectByPos(fromSeat - 1);
            rect2 = getRectByPos(toSeat - 1);
            if(rect1 != null && rect2 != null){
                ImageView iv;
                // Reuses a cached view if there is one; otherwise it creates a new one.
                if (imageCache.size() > 0){
                    iv = imageCache.remove(0);
                } else {
                    iv = new ImageView(getContext());
                }
                ImageLoader.displayImage(getContext(), img, iv);
                // Centres the gift on the sender: a 100 px wide seat with a 40 px gift gives
                // offsetW 30, so the left margin is rect1.left + 30.
                offsetH = (rect1.height() - giftSize) / 2;
                offsetW = (rect1.width() - giftSize) / 2;
                RelativeLayout.LayoutParams rlp = new LayoutParams(giftSize, giftSize);
                rlp.leftMargin = offsetW + rect1.left;
                rlp.topMargin = offsetH + rect1.top -martinTop;
                addView(iv, rlp);
                // The flight moves by the difference between the two seats' top-left corners, so
                // the image lands at the same offset inside the receiving seat.
                ObjectAnimator objectAnimator = setAnimation(iv, 0, rect2.left - rect1.left,
                    0, rect2.top - rect1.top, voiceId);
                // Kept in animators so onDestroy can cancel the flight.
                animators.add(objectAnimator);
                objectAnimator.start();
            }
        }
    }

    private void playGiftTimes(){
        Gifts ges = giftses.remove(0);
        rect1 = getRectByPos(ges.fromSeat - 1);
        rect2 = getRectByPos(ges.toSeat - 1);
        final ImageView iv = new ImageView(getContext());
        offsetH = rect1.height() - iv.getMeasuredHeight() / 2;
        offsetW = rect1.width() - iv.getMeasuredWidth() / 2;
        count = 0;
        num = ges.num;
        playAnim();
    }

    private void playAnim() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ImageView iv = new ImageView(getContext());
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                addView(iv, llp);
                count++;
                if (num > count){
                    playAnim();
                } else {
                    if(giftses.size() > 0){
                        playGiftTimes();
                    }else {
                        num = 0;
                        count = 0;
                    }
                }
            }
        }, 100);
    }

    class Gifts {
        public Gifts(){

        }
        public Gifts(int giftsId, int fromSeat, int toSeat, int num){
            this.giftId = giftsId;
            this.fromSeat = fromSeat;
            this.toSeat = toSeat;
            this.num = num;
        }
        public int giftId;
        public int fromSeat;
        public int toSeat;
        public int num;

    }
    /**
     * playerId is a 0-based index; the rect is the seat's visible area in window coordinates, so a
     * partly clipped seat gives a smaller rect.
     */
    private Rect getRectByPos(int playerId){
        Rect rect =null;
        PlayerItemView view = playerItemViews.get(playerId);
        if (view != null){
            rect = new Rect();
            view.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * 设置音频引擎
     * @param mNorroFenEngine
     */
    public void setNorroFenEngine(NorroFenEngine mNorroFenEngine) {
        // The engine plays the gift sounds, and gift images are recycled only while it is set.
        this.mNorroFenEngine = mNorroFenEngine;
    }
}
