/*
 * Turns a drawable into a bitmap, and blurs a bitmap with two box-blur passes, across and then
 * down. The blur radius grows with screen density.
 */
package com.brideno.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the views' backgrounds.
 */
public class DrawableUtilities {
    /**
     * In dp: at density 2 it becomes a 16 px radius, which is a 33-pixel window.
     */
    private static final int BLUR_RADIUS_DP = 8;

    // the drawable's bitmap, or the drawable drawn at its own size (1 px for a side it lacks)
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap rather than a new one, so changes to the result also
        // show in the drawable.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // a blurred copy of the bitmap, of the same size: a box blur across, then down
    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context) {
        // Rounded and kept at least 1, so low densities still blur: 8 dp at density 0.75 gives 6
        // px.
        int radius = Math.max(1, Math.round(BLUR_RADIUS_DP * context.getResources().getDisplayMetrics().density));
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] across = new int[pixels.length];
        boxBlur(pixels, across, width, height, 1, width, radius);
        // The down pass treats each column as a line: length is the height, a step of width moves
        // down one row, and each line starts one pixel to the right. It writes into pixels, which
        // the first pass no longer needs.
        boxBlur(across, pixels, height, width, width, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    // averages each pixel with its neighbours up to radius away along lines of the given length
    // (step between pixels of a line, lineStep between lines); edges repeat the end pixel
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // Seeds the window of the first pixel with indices clamped at 0. For radius 1 and
            // pixels p0 p1 p2 the sum is 2*p0 + p1.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int color = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += color >>> 24; r += (color >> 16) & 0xFF; g += (color >> 8) & 0xFF; b += color & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the window sum divided by count and truncated; alpha is read
                // with the unsigned shift so it stays within 0 to 255.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
                int leaving = in[start + Math.max(i - radius, 0) * step];
                // Slides the window one pixel along. With radius 1 the next sums are p0+p1+p2 and
                // then p1+2*p2, because both ends clamp.
                int entering = in[start + Math.min(i + radius + 1, length - 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }
}
