/*
 * Glide transformation that cuts the source to a shape. It draws the mask drawable stretched over
 * a bitmap the size of the source, then draws the source on top with SRC_IN, so source pixels
 * survive only where the mask has alpha.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Keeps the image only where the mask drawable is opaque (the mask gives the shape).
 */
public class MaskTransformation extends BitmapTransformation {

    private final Context context;
    private final int maskId;

    public MaskTransformation(Context context, int maskId) {
        super(context);
        // Keeps the application context, so a transformation Glide holds on to does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = TransformationUtils.getBitmap(pool, width, height);
        Canvas canvas = new Canvas(result);
        // The drawable is fetched again on each call, and its bounds are then set to the source
        // size. A mask drawn for one image size is therefore never reused at another.
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        mask.setBounds(new Rect(0, 0, width, height));
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With SRC_IN each source pixel is scaled by the alpha already on the canvas. Transparent
        // mask areas stay empty and half-transparent ones fade the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // The mask id is part of the cache key, so results with different masks are cached apart.
        return "MaskTransformation(" + maskId + ")";
    }
}
