package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

/**
 * The app's round image view: the served de.hdodenhof one, which copies its drawable into a
 * bitmap once. A fade from a placeholder (Glide's default) would be copied at its start, so the
 * view takes the fade's end, the picture that was loaded.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable fade = (TransitionDrawable) drawable;
            drawable = fade.getDrawable(fade.getNumberOfLayers() - 1);
        }
        super.setImageDrawable(drawable);
    }
}
