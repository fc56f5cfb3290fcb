package com.soltelix.android.professions.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes bitmaps scaled to a wanted width and, when asked, flipped horizontally. Decoded resources
 * are cached until clearCache is called.
 */
public class BitmapLoader {
    /**
     * Static and unbounded, with string keys of the form id/widthPref/flip mapping to bitmaps.
     * Entries live until clearCache.
     */
    private static final Map cache = new HashMap();

    /**
     * widthPref is the wanted width (0 or less keeps the size), width the image's own width.
     * Returns null for id 0 or an unreadable resource.
     */
    public static Bitmap decodeResource(Context context, int id, int widthPref, int width, boolean flip) {
        if (id == 0) {
            return null;
        }
        // width is not part of the key, so calls that differ only in the stated width share one
        // entry.
        String key = id + "/" + widthPref + "/" + flip;
        Bitmap bitmap = (Bitmap) cache.get(key);
        if (bitmap == null) {
            bitmap = transform(BitmapFactory.decodeResource(context.getResources(), id,
                    sampleOptions(widthPref, width)), widthPref, flip);
            // Failed decodes are not cached, so they are tried again on the next call.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Stream results are never cached, and every call decodes again.
     */
    public static Bitmap decodeStream(InputStream stream, int widthPref, int width, boolean flip) {
        return transform(BitmapFactory.decodeStream(stream, null, sampleOptions(widthPref, width)), widthPref, flip);
    }

    public static Point decodeSize(Resources resources, int id) {
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and only sets outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        return toSize(options);
    }

    public static Point decodeSize(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return toSize(options);
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Halves the decoded size while the image stays at least as wide as wanted, e.g. 800 px wanted
     * at 200 px gives a sample size of 4.
     */
    private static BitmapFactory.Options sampleOptions(int widthPref, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // A width of 0 or a widthPref of 0 or less keeps the sample size at 1.
        while (widthPref > 0 && width / (sample * 2) >= widthPref) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return options;
    }

    private static Bitmap transform(Bitmap bitmap, int widthPref, boolean flip) {
        if (bitmap == null) {
            return null;
        }
        // The sampled bitmap is then scaled exactly to widthPref. For example, 400 px decoded for
        // 300 wanted gives a factor of 0.75, and the height scales by the same factor.
        float factor = (widthPref > 0) ? (float) widthPref / bitmap.getWidth() : 1f;
        if (factor == 1f && !flip) {
            // With no scaling and no flip the decoded bitmap itself is returned, not a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A negative x scale mirrors the image horizontally, and createBitmap places the result
        // back at the origin.
        matrix.postScale(flip ? -factor : factor, factor);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Point toSize(BitmapFactory.Options options) {
        // A failed bounds decode leaves a width or height of 0 or -1, so null is returned.
        return (options.outWidth > 0 && options.outHeight > 0) ? new Point(options.outWidth, options.outHeight) : null;
    }
}
