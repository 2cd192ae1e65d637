/*
 * Draws a vertical wheel of strings centred on the selected entry, sizing and fading each entry by
 * its distance from the middle, and lets the user drag it. Touch moves change scrollOffset. Each
 * time the offset passes half an item spacing, the selection shifts by one; in loop mode the list
 * rotates instead. On release a Timer task ticks every 10 ms and posts to the handler. The handler
 * eases scrollOffset back to zero and then reports the centred entry to the OnSelectListener. All
 * sizes come from onMeasure, so nothing is drawn before it has run.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {
    private Context context;
    private List<String> items;
    private int selectedIndex;

    private Paint selectedPaint;
    private Paint unselectedPaint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Pixels the snap-back moves per tick, and the distance below which the offset snaps straight
     * to zero.
     */
    public static final float SCROLL_THRESHOLD = 10;

    /**
     * Vertical gap between neighbouring entries, as a multiple of minTextSize.
     */
    public static final float ITEM_SPACE_RATIO = 2.8f;

    private OnSelectListener onSelectListener;
    private Timer timer;
    private boolean isLoop = true;

    private float maxTextSize = 80;
    private float minTextSize = 40;

    private float maxAlpha = 255;
    private float minAlpha = 120;

    /**
     * Pixel shift of the whole wheel from rest; positive moves entries down. It is written by
     * touch moves and by handler ticks; the Timer thread never changes it directly.
     */
    private float scrollOffset = 0;
    private ScrollTask scrollTask;

    private boolean measured = false;

    private float lastTouchY;

    private boolean canScroll = true; // 是否能够滚动

    /**
     * Runs one snap-back step per ScrollTask message. It moves scrollOffset 10 px toward zero, or,
     * once within 10 px, sets it to zero, stops the task and notifies the listener. Example: 35
     * becomes 25, 15, 5, then 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < SCROLL_THRESHOLD) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // scrollTask is cleared first, so messages still queued after the stop find it
                    // null and do not report the selection again.
                    notifySelected();
                }
            } else {
                // Dividing by the absolute value yields the sign, so positive and negative offsets
                // both shrink toward zero.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * SCROLL_THRESHOLD;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            onSelectListener.onSelect(items.get(selectedIndex));
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * Stores the caller's list reference, which the loop-mode rotations below reorder in place.
     * The initial selection is the entry a quarter of the way down, e.g. index 3 for 12 entries.
     */
    public void setData(List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    /**
     * In loop mode this rotates the list so the chosen entry ends up at index size/2, leaving
     * entries on both sides. Example with 10 entries and selected 8: distance is -3, so the first
     * entry moves to the end three times. selectedIndex goes from 8 to 5 and still points at the
     * same string. Without looping the index is used as given.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first entry equal to text; if nothing matches, the selection is unchanged.
     */
    public void setSelected(String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Both rotation helpers do nothing when looping is off. The touch code relies on this and
     * moves only selectedIndex in that mode.
     */
    private void moveFirstToEnd() {
        if (isLoop) {
            String first = items.get(0);
            items.remove(0);
            items.add(first);
        }
    }

    private void moveLastToFront() {
        if (isLoop) {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    /**
     * Text size follows the measured height. A 700 px view gives maxTextSize 100 and minTextSize
     * about 45.5, so entries sit about 127 px apart.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;

        invalidate();
    }

    /**
     * Recreates the Timer cancelled on detach, since a cancelled Timer cannot schedule again, and
     * restarts a snap-back whose task was still set.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                startScroll();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<String>();

        // 选中的项的画笔
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.text1));

        // 非选中的项的画笔
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.text2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawSelectedItem(canvas);
        }
    }

    private void drawSelectedItem(Canvas canvas) {
        // 绘制选中的项
        float distance = scrollOffset;
        // Scale falls to zero over a quarter of the view height from the centre.
        float ratio = computeScale(viewHeight / 4.0f, distance);
        float size = minTextSize + (maxTextSize - minTextSize) * ratio;
        selectedPaint.setTextSize(size);
        selectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * ratio));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically on y
        // instead of resting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);

        // 绘制选中项之前的
        for (int i = 1; selectedIndex - i >= 0; i++) {
            // Entries on each side are drawn out to the list ends; those farther than the falloff
            // get scale 0, which means minimum size and alpha.
            drawItem(canvas, i, -1);
        }

        // 绘制选中项之后的
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * @param position 离选中项的距离
     * @param type     -1表示向前画，1表示向后画
     */
    private void drawItem(Canvas canvas, int position, int type) {
        // Distance from the centre. type flips the sign of scrollOffset so entries above and below
        // both follow the drag. Example with a 700 px view at rest: position 1 gives 127 px, scale
        // 1-(127/175)² ≈ 0.47, so about 71 px text at alpha 183.
        float distance = ITEM_SPACE_RATIO * minTextSize * position + type * scrollOffset;
        float ratio = computeScale(viewHeight / 4.0f, distance);
        float size = minTextSize + (maxTextSize - minTextSize) * ratio;
        unselectedPaint.setTextSize(size);
        unselectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * ratio));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + type * distance);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * position), x, baseline,
                unselectedPaint);
    }

    // 根据与中间值的距离计算其倍率，按照一元二次函数变化。其中, f(0)=1,f(high)=0
    private float computeScale(float high, float distance) {
        // Negative distances square to the same value. Beyond high, the clamp holds size and alpha
        // at their minimums instead of letting them shrink further.
        float ratio = (float) (1 - Math.pow(distance / high, 2));
        return ratio < 0 ? 0 : ratio;
    }

    /**
     * The gesture starts in onTouchDown, which resets lastTouchY, so each move adds only the
     * finger's travel since the previous event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - lastTouchY;
                scrollOffset += distance;
                // Crossing half a spacing shifts the wheel by one entry and removes a full spacing
                // from the offset, so the text stays under the finger. Example with spacing 127:
                // an offset of 70 passes 63.5, the last entry moves to the front, and the offset
                // becomes -57.
                if (scrollOffset > minTextSize * ITEM_SPACE_RATIO / 2) {
                    // Without looping the wheel stops at the first entry: the offset still grows
                    // but the selection stays.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // Out of loop mode the rotation call below does nothing, so the index moves
                    // instead. In loop mode the list rotates and the index stays put.
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    moveLastToFront();
                    scrollOffset -= minTextSize * ITEM_SPACE_RATIO;
                } else if (scrollOffset < -ITEM_SPACE_RATIO * minTextSize / 2) {
                    // At the last entry further upward drags change only the offset, not the
                    // selection.
                    if (selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    moveFirstToEnd();
                    scrollOffset += minTextSize * ITEM_SPACE_RATIO;
                }

                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Release starts the snap-back that settles the offset and reports the selection.
                startScroll();
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any running snap-back, so the finger takes over from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startScroll() {
        // An offset already at rest is just zeroed. No task runs in that case, so no selection is
        // reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            // Starts immediately and repeats every 10 ms on the Timer's thread.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    /**
     * Only posts a message, so the offset change and invalidate happen on the handler's thread,
     * not the Timer's.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * 设置是否能够滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off it returns false without dispatching, so this view receives no touch
        // events at all.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return canScroll;
        }
    }

    /**
     * 是否能够循环
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
