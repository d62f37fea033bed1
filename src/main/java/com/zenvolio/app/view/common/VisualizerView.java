/*
 * Draws 24 bars whose heights follow a sine wave that shifts one frame every 80 ms while moving. A
 * self-posting runnable advances the frame and redraws. startMove posts it once and stopMove
 * removes it.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zenvolio.core.util.DeviceUtils;

/**
 * A row of bars that rise and fall while it moves (startMove / stopMove).
 */
public class VisualizerView extends View {

    private static final int BARS = 24;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;
    private boolean moving;

    /**
     * Reposts itself, so it keeps running until stopMove removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public VisualizerView(Context context) {
        super(context);
        paint.setColor(0x99FFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes whatever the parent offers; height asks for 48dp and yields to the parent's
        // limit.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize(DeviceUtils.dip2px(48), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // The level runs from 0.2 to 1.0, and the phase step of 3 per bar makes the wave
            // travel along the row. Example: at frame 0, bar 1 gets |sin(0.9)|≈0.78, so its level
            // is ≈0.83 and the bar is centred with that share of the height.
            float level = 0.2f + 0.8f * Math.abs((float) Math.sin((frame + i * 3) * 0.3));
            float top = getHeight() * (1 - level) / 2;
            canvas.drawRect(i * slot + slot / 4, top, i * slot + slot * 3 / 4, getHeight() - top, paint);
        }
    }

    public void startMove() {
        // Keeps a second start from posting a second tick, which would double the speed.
        if (!moving) {
            moving = true;
            post(tick);
        }
    }

    public void stopMove() {
        moving = false;
        removeCallbacks(tick);
    }
}
