/*
 * Shrinks Glide's default bitmap pool and memory cache to half the sizes that MemorySizeCalculator
 * picks for the device. Glide calls applyOptions while it builds its singleton; registerComponents
 * adds nothing.
 */
package com.ixsatro.common.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

/**
 * 调整Glide的Bitmap池与内存缓存大小
 */
public class OptimizeGlideModule implements GlideModule {
    /**
     * Share of each calculated size that is kept; 0.5 halves it.
     */
    private final float sizeFactor = 0.5f;

    public OptimizeGlideModule() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        if (Build.VERSION.SDK_INT >= 11) {  //>= 3.0
            // Pool size in bytes from the calculator; for example, 8,000,000 becomes 4,000,000
            // after scaling and the int cast.
            int memoryClass = calculator.getBitmapPoolSize();
            int size = ((int) (sizeFactor * memoryClass));
            builder.setBitmapPool(new LruBitmapPool(size));
        } else {
            // Below API 11, BitmapPoolAdapter keeps no bitmaps, so its get returns null; the
            // transforms then fall back to Bitmap.createBitmap.
            builder.setBitmapPool(new BitmapPoolAdapter());
        }

        // The memory cache is halved the same way on every API level.
        int size = ((int) (calculator.getMemoryCacheSize() * sizeFactor));
        builder.setMemoryCache(new LruResourceCache(size));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {

    }
}
