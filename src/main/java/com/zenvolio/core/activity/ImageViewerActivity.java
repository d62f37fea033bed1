/*
 * Shows the "urls" extra as swipeable full-size images, one ImageView per page, starting at "pos".
 * Each page loads its url with the same-index entry of "thumbs", if any, as a quick thumbnail.
 * With "show_index", the app bar title shows the current page as n/total.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The image viewer of BaseUtils.viewMultiImage: a pager of the urls from pos.
 */
public class ImageViewerActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("urls");
        final String[] thumbs = getIntent().getStringArrayExtra("thumbs");
        final boolean showIndex = getIntent().getBooleanExtra("show_index", false);
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // urls must be present, since the page count is its length.
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageViewerActivity.this);
                container.addView(image);
                Glide.with(ImageViewerActivity.this).load(urls[position]).thumbnail(Glide.with(ImageViewerActivity.this)
                        .load(thumbs != null && position < thumbs.length ? thumbs[position] : null)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (showIndex) {
                    // Positions are 0-based, so the third of five pages shows 3/5.
                    setAppBarTitle((position + 1) + "/" + urls.length);
                }
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        pager.setCurrentItem(pos, false);
        // Also set here because for pos 0 the page is already current, so onPageSelected does not
        // fire.
        if (showIndex) {
            setAppBarTitle((pos + 1) + "/" + urls.length);
        }
    }
}
