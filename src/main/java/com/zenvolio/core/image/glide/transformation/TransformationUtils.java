package com.zenvolio.core.image.glide.transformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Shared parts of the glide transformations.
 */
public class TransformationUtils {

    /** Which corners a RoundedCornersTransformation rounds. */
    public enum CornerType {
        ALL, TOP
    }

    /** A width x height ARGB bitmap from the pool, or a new one. */
    public static Bitmap getBitmap(BitmapPool pool, int width, int height) {
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
