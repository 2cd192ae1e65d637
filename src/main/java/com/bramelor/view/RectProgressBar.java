/*
 * Rounded-rectangle border that erases itself clockwise as a timed countdown. onSizeChanged builds
 * the border path and measures its length. The animator drives a value from 0 to that length, and
 * each update cuts the still-visible segments out of the path for onDraw to stroke. start runs the
 * countdown for a given number of milliseconds, stop ends it and clears the drawn segments, and
 * select recolours the background border.
 */
package com.bramelor.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆角矩形边框的进度条UI
 */

public class RectProgressBar extends View {

    /**
     * Corner radius in dp; it is multiplied by the screen density when the path is built.
     */
    private static final float RADIUS = 4f;

    //进度条画笔
    private Paint paint;
    //进度条背景画笔
    private Paint bgPaint;
    //用于测量边框路径
    private PathMeasure pathMeasure;
    //边框路径
    private Path path;
    //进度条绘制的路径段
    private Path dec1, dec2;
    //进度条背景路径
    private Path bgPath;
    //进度值
    private float curLength;
    private float durLength;
    //路径总长度
    private float pathLength;
    private int duration;
    //进度条的动画对象
    private ObjectAnimator progressAnimator;
    //进度条背景色
    private int bg;
    //是否已被选中
    private boolean selected;
    private float startD, stopD;

    public RectProgressBar(@NonNull Context context) {
        super(context);
        init();
    }

    public RectProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        bgPath = new Path();
        path = new Path();
        pathMeasure = new PathMeasure();

        paint = new Paint();
        paint.setColor(Color.parseColor("#14c648"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6.0f);

        bgPaint = new Paint();
        bgPaint.setColor(Color.TRANSPARENT);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(6.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero height skips the rebuild, leaving the previous path and length in place.
        if (h > 0) {
            float density = getResources().getDisplayMetrics().density;
            // The insets of at least 3 pixels keep half of the 6-pixel stroke inside the view on
            // every side.
            RectF rectF = new RectF(3, 3, w - 4, h - 6);
            path.reset();
            bgPath.reset();
            path.addRoundRect(rectF, RADIUS * density, RADIUS * density, Path.Direction.CW);
            bgPath.addRoundRect(rectF, RADIUS * density, RADIUS * density, Path.Direction.CW);
            pathMeasure.setPath(path, false);
            // Example: density 2 gives 8-pixel corners. pathLength is the full perimeter and
            // serves as the animation range.
            pathLength = pathMeasure.getLength(); //获得总长度

            // Created only once, so the animated range keeps the pathLength in effect when the
            // animator was first created.
            if (progressAnimator == null) {
                initAnimation();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(bgPath, bgPaint);
        if (dec1 != null) {
            canvas.drawPath(dec1, paint);
        }

        if (dec2 != null) {
            canvas.drawPath(dec2, paint);
        }
    }

    public void initAnimation() {
        // The range is fixed to pathLength at creation time, while the update listener reads the
        // current pathLength on every frame.
        progressAnimator = ObjectAnimator.ofFloat(this, "position", 0, pathLength);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                //终点超出总长度时，映射到路径起点一侧的线段
                float dest = value + pathLength * 1f / 4f;

                // Example with pathLength 400: value 100 gives dest 200, so the drawn pieces are
                // 200–400 and 0–100. That leaves a gap 100 long starting at the quarter mark, and
                // the gap grows with value.
                if (dest >= pathLength) {
                    dec2 = new Path();
                    // Once value reaches three quarters, only the piece from value minus 300 (for
                    // length 400) up to 100 remains, shrinking to nothing at 400. dec1 is not
                    // reassigned here and keeps its last segment.
                    pathMeasure.getSegment((value - 3.0f * pathLength / 4.0f), pathLength * 1f / 4f, dec2, true);
                } else {
                    dec1 = new Path();
                    // With startWithMoveTo true, each piece begins at its own point, so the two
                    // pieces are not joined by a line.
                    pathMeasure.getSegment(dest, pathLength, dec1, true);
                    dec2 = new Path();
                    pathMeasure.getSegment(0, pathLength * 1f / 4f, dec2, true);
                }
                invalidate();
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());   //设置动画插值器
    }

    /**
     * 开始进度条动画
     */
    public void start(int end) {
        curLength = pathLength / 4;
        if (progressAnimator == null) {
            initAnimation();
        }
        // The argument is the animation length in milliseconds, as ObjectAnimator takes it.
        progressAnimator.setDuration(end); //设置动画时长
        progressAnimator.start();
        // This overrides any colour set by select while the countdown runs.
        bgPaint.setColor(Color.parseColor("#80000000"));
    }

    /**
     * 停止进度条动画并清空进度
     */
    public void stop() {
        if (progressAnimator != null && progressAnimator.isStarted()) {
            // end jumps to the final value and fires a last update; clearing the segments after it
            // stops that update from leaving a piece on screen.
            progressAnimator.end();
        }
        dec1 = null;
        dec2 = null;
        // Resets to transparent even if select(true) had made it red.
        bgPaint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    public void setDuration(int second) {
        this.duration = second;
    }

    /**
     * 根据是否选中更换背景颜色
     *
     * @param select
     */
    public void select(boolean select) {
        // bgPaint is shared with start and stop, so whichever of them runs last decides the
        // background colour.
        selected = select;
        if (selected)
            bg = Color.RED;
        else
            bg = Color.TRANSPARENT;
        bgPaint.setColor(bg);
        invalidate();
    }
}
