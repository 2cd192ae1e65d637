/*
 * Text view meant to scroll its text as a marquee: it always reports itself focused, and its
 * attribute-set constructor turns on horizontal fading edges and writes 0 into TextView's private
 * mMarqueeFadeMode field by reflection.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * <p>
 *     文字自动滚动(Marquee)
 * </p>
 *
 */
public class AutoScrollTextView extends TextView {

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(true);

        // Only this constructor changes the fade field; any reflection failure is printed and the
        // view keeps the platform's own value.
        try {
            Class cls = Class.forName("android.widget.TextView");

            Constructor construct = cls.getDeclaredConstructor(Context.class);
            construct.setAccessible(true);
            //将TextView内部的mMarqueeFadeMode字段设置为0
            Field field = cls.getDeclaredField("mMarqueeFadeMode");
            field.setAccessible(true);
            field.set(this,0);
            field.setAccessible(false);
            construct.setAccessible(false);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true lets the marquee keep running even when the view does not actually hold
     * focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
