/*
 * Glide transformation that takes the centred square of the source, sized by its shorter side, and
 * paints it through a shader as an anti-aliased circle onto a bitmap from the pool. The output
 * size comes from the source, not from outWidth or outHeight.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to the largest centred circle.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The circle's diameter is the shorter side. For example, a 300x200 source gives 200.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = TransformationUtils.getBitmap(pool, size, size);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the shader so that the source's centre sits under the circle. For 300x200 the
        // offset is (-50, 0), so source columns 50 to 249 fill the square.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide builds its cache keys from this id. A constant works because the transformation
        // has no settings.
        return "CircleCropTransformation";
    }
}
