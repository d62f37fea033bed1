package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round image view: the served de.hdodenhof one.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
