/*
 * Blurs a mutable ARGB copy of the bitmap by running two rounds of separable box blur, horizontal
 * then vertical, over an int pixel array, and then writes the result back. The boxBlur method
 * alternates between the pixel array and a scratch array of the same size, so each round ends with
 * its result in pixels.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur of the given radius (pixels, 1 to 25) run twice, on a copy of the bitmap.
 */
public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // A radius of 40 is clamped to 25 and a radius of 0 or a negative one becomes 1.
        radius = Math.max(1, Math.min(25, radius));
        // Blurring a copy leaves the caller's source bitmap untouched, and the copy is mutable so
        // setPixels can write into it.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so its count shrinks there; for example,
                // with r = 3 and i = 0 only k = 0 to 3 are summed and count is 4.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in the range 0 to 255, where a signed shift
                    // would make opaque pixels negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Integer division truncates each channel average, so a sum of 10 over 4 pixels
                // gives 2.
                int v = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
