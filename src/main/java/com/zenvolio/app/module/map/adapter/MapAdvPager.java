/*
 * Shows a swipeable banner strip whose height follows the screen width, fills it from a list of
 * MapBanner items, and can advance it on a timer. setAdvs copies the list, builds two matching
 * sets of ImageViews and a row of indicator dots, then attaches an adapter with a huge page count
 * so swiping appears endless. Each page position maps to a banner by modulo and to one of the two
 * view sets by the parity of its lap around the list. Page selection recolors the dots, startRoll
 * and stopRoll post and cancel a repeating Handler task, and a replacement Scroller fixes how long
 * each slide takes.
 */
package com.zenvolio.app.module.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MapAdvPager extends RelativeLayout {
    private List<MapBanner> advs = new ArrayList<MapBanner>();
    private ViewPager adv_pager;
    /**
     * Two copies of the banner views, chosen by which lap around the banner list a page is on, so
     * that neighbouring pages at a wrap point (the last banner of lap 0 and the first of lap 1)
     * use different View instances, since a View can have only one parent.
     */
    private List<ImageView>[] imglist = new List[2];
    private LinearLayout current_choose_v;
    /**
     * One dot per banner, in banner order; stays empty when there are fewer than two banners.
     */
    private List<ImageView> idots = new ArrayList<ImageView>();
    private Context mContext;
    /**
     * RollRunnable advances and reposts only while this is true; startRoll sets it and stopRoll
     * clears it.
     */
    private boolean isRoll = false;
    private RollRunnable rollRunnable;  //滚动执行的任务
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private long period = 5000;
    /**
     * Slide animation length in milliseconds, handed to FixedSpeedScroller in init.
     */
    private int roll_gap = 300;
    private View moduleSp;
    private TextView moduleNameTv;

    public MapAdvPager(Context context) {
        this(context, null);
    }

    public MapAdvPager(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
    }

    public MapAdvPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.home_banner_pager_flow_style_01, this);
        adv_pager = (ViewPager) findViewById(R.id.adv_pager);
        moduleNameTv = (TextView) findViewById(R.id.module_name_tv);
        moduleSp = findViewById(R.id.moduleSp);

        //设置Banner高度
        double mHeight = 0.334*BaseUtils.getScreenInfo((Activity) mContext).widthPixels;//Banner高度比例
        // The height is 0.334 of the screen width, so a 1080 px wide screen gives 360.72,
        // truncated to 360 px; the context must be an Activity or the cast throws.
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        layoutParams.height = (int) mHeight;
        adv_pager.setLayoutParams(layoutParams);

        // Returning true consumes the event before ViewPager sees it, so with zero or one banner
        // the page cannot be dragged.
        adv_pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (advs.size() == 0 || advs.size() == 1) {//如果只有一条广告 就拦截触摸消息 
                    return true;
                }
                return false;
            }
        });

        adv_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (advs.size() > 0) {
                    // Page positions grow without bound, so the modulo maps them back to a dot
                    // index; with 3 banners, position 7 selects dot 1.
                    setChooseDot(position % advs.size());
                }
                moduleNameTv.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        current_choose_v = (LinearLayout) findViewById(R.id.current_choose_v);

        try {
            // Replaces ViewPager's private mScroller through reflection, so every page change,
            // including setCurrentItem from the roll task, animates over roll_gap ms; if this
            // fails, the error is logged and the stock scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(adv_pager.getContext(),
                    new AccelerateInterpolator());
            field.set(adv_pager, scroller);
            scroller.setmDuration(roll_gap);
        } catch (Exception e) {
            LogUtils.e("", e.getMessage());
        }
    }

    /**
     * 设置Banner是否可见
     * @param isVisible
     */
    public void setBannerVisible(boolean isVisible) {
        findViewById(R.id.banner).setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Replaces the banner list, sets the pager height to mBannerHeightScale times the screen width
     * (0 falls back to 0.334), and rebuilds the page views and dots; startRoll depends on the
     * count set here, so it must come after this call.
     */
    public void setAdvs(List<MapBanner> advs, float mBannerHeightScale) {
        // With no banners the pager drops its pages while the old count still holds; else the
        // next page build divides by zero.
        if (advs == null || advs.isEmpty()) {
            adv_pager.setAdapter(null);
        }
        this.advs.clear();
        if(advs != null){
            this.advs.addAll(advs);
        }

        if (mBannerHeightScale == 0) {
            mBannerHeightScale = 0.334f;
        }
        int currentH = (int) (mBannerHeightScale * BaseUtils.getScreenInfo((Activity) mContext).widthPixels);
        ViewGroup.LayoutParams layoutParams = adv_pager.getLayoutParams();
        if (currentH != layoutParams.height) {
            layoutParams.height = currentH;
            adv_pager.setLayoutParams(layoutParams);
        }

        int realWidth = BaseUtils.getScreenInfo((Activity) mContext).widthPixels;
        if(this.advs.size() > 0) {
            // Each banner gets one view in both lists, so imglist[0] and imglist[1] hold
            // equivalent images in the same order.
            for (int i = 0; i < imglist.length; i++) {
                List<ImageView> tempList = new ArrayList<ImageView>();
                for (final MapBanner banner : this.advs) {
                    ImageView imageView = new ThumbnailImageView(mContext);
                    String bannerImgUrl = banner.getImg();
                    bannerImgUrl = BaseUtils.transformImageUrl(bannerImgUrl, realWidth, currentH);
                    // When the Activity is finishing, no image load is started, but the view is
                    // still created and paged.
                    if (!((Activity) mContext).isFinishing()) {
                        Glide.with((Activity) mContext)
                                .load(bannerImgUrl)
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(imageView);
                    }
                    // A click dispatches the banner's action through ProtocolHandleManager, which
                    // needs the context to be a SuperActivity; a banner with a null action ignores
                    // clicks.
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (banner.getAction() != null) {
                                ProtocolHandleManager.handleEvent((SuperActivity) mContext, banner.getAction());
                            }
                        }
                    });
                    tempList.add(imageView);
                }
                imglist[i] = tempList;
            }

            adv_pager.setAdapter(advPagerAdapter);
            if (adv_pager.getCurrentItem() >= 0) {
                moduleNameTv.setVisibility(View.GONE);
            }
        }

        // Dots are rebuilt from scratch on every call, so their count tracks the current banner
        // list.
        current_choose_v.removeAllViews();
        idots.clear();
        if(this.advs.size() > 1) {  //只有多于一个广告时,表示广告滚动,显示小圆点
            for (MapBanner banner : this.advs) {
                ImageView dot = new ImageView(mContext);

                dot.setImageResource(R.drawable.shape_banner_dot_gray);
                idots.add(dot);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(8),
                        DeviceUtils.dip2px(8));
                dotParams.setMargins(DeviceUtils.dip2px(8), 0, 0, 0);
                current_choose_v.addView(dot, dotParams);
            }
            //默认选中第一个
            idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * Grays every dot and then highlights index p; callers pass position % advs.size(), which
     * keeps p inside idots. The single-banner return matters because no dots exist then, and
     * idots.get(p) would throw.
     */
    private void setChooseDot(int p){
        if(advs.size() == 1) {
            return;
        }

        for(ImageView dot:idots){
            dot.setImageResource(R.drawable.shape_banner_dot_gray);
        }
        idots.get(p).setImageResource(R.drawable.shape_banner_dot_white_alpha60);  //选中
    }


    private PagerAdapter advPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // One banner gives exactly one page; otherwise Integer.MAX_VALUE pages make swiping
            // effectively endless.
            if (advs.size() == 1) {
                return 1;
            }

            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (advs.size() == 1) {
                if(imglist[position/advs.size()%2].get(0).getParent() == null) {
                    container.addView(imglist[position / advs.size() % 2].get(0));
                }
                return imglist[position % 2].get(0);
            }

            // With n banners, a position maps to imglist[(position / n) % 2].get(position % n);
            // for n = 3, position 4 is lap 1, index 1. The parent check avoids adding a view that
            // is already attached.
            if(imglist[position / advs.size() % 2].get(position%advs.size()).getParent() == null) {
                container.addView(imglist[position / advs.size() % 2].get(position % advs.size()));
            }
            return imglist[position / advs.size() % 2].get(position % advs.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (advs.size() == 1) {
                container.removeView(imglist[position / advs.size() % 2].get(0));
            } else {
                // Removes the same view that instantiateItem picked for this position.
                container.removeView(imglist[position / advs.size() % 2].get(position % advs.size()));
            }
        }
    };

    /**
     * Auto-advance starts only with two or more banners and only when not already running, so
     * repeated calls don't stack timers.
     */
    public void startRoll() {
        if(advs.size()>1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the Handler from advancing a view that is no longer attached.
        stopRoll();
    }

    private Handler handler = new Handler();

    /**
     * Removing before posting leaves at most one pending RollRunnable, so the pager moves once per
     * period.
     */
    private void roll(){
        if(rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, period);
    }

    public void stopRoll(){
       isRoll = false;
       handler.removeCallbacks(rollRunnable);
    }

    private class RollRunnable implements Runnable{

        @Override
        public void run() {
            if(isRoll) {
                // Moves one page forward with the fixed-speed animation, then schedules the next
                // step; the huge page count means it does not run out of pages.
                adv_pager.setCurrentItem(adv_pager.getCurrentItem() + 1);
                roll();
            }
        }
    }

    /**
     * Ignores every requested duration and uses mDuration instead, which is 1500 ms until
     * setmDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

    }


}
