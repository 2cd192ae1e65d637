/*
 * Sets up a Cocos2d-x activity whose GL view renders through Cocos2dxRecordRenderer, so every
 * frame passes through the recording hooks. init builds a full-screen FrameLayout holding an edit
 * text and the GL surface view, wires the renderer and edit text into that view, and calls
 * setContentView. Because the base class keeps its frame layout and surface view in fields this
 * subclass cannot assign directly, init writes them by reflection before the layout is shown.
 * Nothing in this class calls init, so a subclass or the base flow has to invoke it.
 */
package com.dordero.core;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaldato.common.utils.LogUtils;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class Cocos2dxRecordActivity extends Cocos2dxActivity {
    private static final String TAG = Cocos2dxRecordActivity.class.getSimpleName();

    /**
     * Children of a FrameLayout stack in the order they are added, so the GL view added second
     * lies over the edit text. Both are sized to fill the width.
     */
    public void init() {
        ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(framelayout_params);

        ViewGroup.LayoutParams edittext_layout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(edittext_layout_params);

        mFrameLayout.addView(edittext);
        Cocos2dxGLSurfaceView mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView);

        // On emulator builds this requests an EGL config with 8 bits each for red, green, blue and
        // alpha, a 16-bit depth buffer and no stencil buffer.
        if(isAndroidEmulator()) {
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRecordRenderer());
        mGLSurfaceView.setCocos2dxEditText(edittext);

        // These write into the base class's private fields so that base-class code reading
        // mFrameLayout and mGLSurfaceView sees the views built here. They run before
        // setContentView.
        setGlSurfaceView(this, mGLSurfaceView);
        setFrameLayout(this, mFrameLayout);

        setContentView(mFrameLayout);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        return super.onCreateView();
    }

    /**
     * Walks up the superclass chain from obj's runtime class until the parent is Cocos2dxActivity,
     * then sets that class's declared mFrameLayout on obj. The walk starts at the superclass, so
     * the runtime class itself is never checked. obj is passed as this, which descends from
     * Cocos2dxActivity, so the loop ends there. Reflection errors are only logged, and the field
     * keeps its old value.
     */
    private void setFrameLayout(Object obj, FrameLayout view) {
        try {
            Class<? extends Object> currentClass = obj.getClass();

            for (; ; ) {
                Class<?> clz = currentClass.getSuperclass();

                if ("org.cocos2dx.lib.Cocos2dxActivity".equals(clz.getName())) {
                    Field field = clz.getDeclaredField("mFrameLayout");
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(obj, view);
                    }
                    break;
                }

                currentClass = clz;
            }
        } catch (NoSuchFieldException e) {
            LogUtils.e(TAG, "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "IllegalAccessException");
        }
    }

    /**
     * Same superclass walk as setFrameLayout, applied to the base field mGLSurfaceView.
     */
    private void setGlSurfaceView(Object obj, Cocos2dxGLSurfaceView view) {
        try {
            Class<? extends Object> currentClass = obj.getClass();

            for (; ; ) {
                Class<?> clz = currentClass.getSuperclass();

                if ("org.cocos2dx.lib.Cocos2dxActivity".equals(clz.getName())) {
                    Field mGLSurfaceView = clz.getDeclaredField("mGLSurfaceView");
                    if (mGLSurfaceView != null) {
                        mGLSurfaceView.setAccessible(true);
                        mGLSurfaceView.set(obj, view);
                    }
                    break;
                }

                currentClass = clz;
            }
        } catch (NoSuchFieldException e) {
            LogUtils.e(TAG, "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "IllegalAccessException");
        }
    }

    /**
     * Only Build.PRODUCT decides the result. It is true for exactly "sdk" or any product
     * containing "_sdk" or "sdk_", so "google_sdk" gives true. A null product gives false, and the
     * model is only logged.
     */
    private static final boolean isAndroidEmulator() {
        String model = Build.MODEL;
        LogUtils.d(TAG, "model="+model);
        String product = Build.PRODUCT;
        LogUtils.d(TAG, "product="+product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk")
                    || product.contains("_sdk")
                    || product.contains("sdk_");
        }
        LogUtils.d(TAG, "isEmulator="+isEmulator);
        return isEmulator;
    }
}
