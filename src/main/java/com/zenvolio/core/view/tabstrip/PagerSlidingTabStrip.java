package com.zenvolio.core.view.tabstrip;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip over a ViewPager: the served one as it is.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
