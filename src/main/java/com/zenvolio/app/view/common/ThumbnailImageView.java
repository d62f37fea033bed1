/*
 * Adds no behavior to ImageView and has only the context-only constructor, for creation in code.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * A banner's image.
 */
public class ThumbnailImageView extends ImageView {

    public ThumbnailImageView(Context context) {
        super(context);
    }
}
