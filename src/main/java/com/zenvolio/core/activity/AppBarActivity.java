/*
 * Wraps each subclass's content in a shared layout with an app bar. onCreate inflates that layout
 * and finds the bar's views. The overridden setContentView methods then put the subclass's view
 * into the content frame instead of replacing the whole window. The left icon or text, the close
 * button and the right icon all report to onClick, which routes them to two overridable hooks or
 * to finish. The setters work only after onCreate, since the views are looked up there.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;

/**
 * A screen with the app's own app bar above its content: title, back icon (or a left text), a
 * web page's close button and a right icon.
 */
public class AppBarActivity extends SuperActivity implements View.OnClickListener {

    private View appBar;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView closeBtn;
    private TextView title;
    private ImageView rightIcon;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's own setContentView adds to content,
        // which is still null here.
        super.setContentView(R.layout.activity_app_bar);
        appBar = findViewById(R.id.app_bar);
        leftIcon = (ImageView) findViewById(R.id.app_bar_left_icon);
        leftText = (TextView) findViewById(R.id.app_bar_left_text);
        closeBtn = (TextView) findViewById(R.id.app_bar_close);
        title = (TextView) findViewById(R.id.app_bar_title);
        rightIcon = (ImageView) findViewById(R.id.app_bar_right_icon);
        content = (FrameLayout) findViewById(R.id.app_bar_content);
        leftIcon.setOnClickListener(this);
        leftText.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against content so the layout's params resolve, but not attached; the View
        // overload attaches it.
        setContentView(layoutInflater.inflate(layoutResID, content, false));
    }

    @Override
    public void setContentView(View view) {
        // Clears earlier content, so a second call replaces the view rather than stacking it.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Records the subclass's view, not the bar layout, as the screen's root view.
        rootView = view;
    }

    public void setAppBarTitle(String text) {
        title.setText(text);
    }

    public void setAppBarTitlePadding(int padding) {
        title.setPadding(padding, 0, padding, 0);
    }

    public void setAppBarVisible(boolean visible) {
        appBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAppBarTransparent() {
        // Colour 0 is fully transparent, so whatever is behind the bar shows through.
        appBar.setBackgroundColor(0);
    }

    /** Moves the bar's buttons below a see-through status bar. */
    public void adjustAppBarBehindStatusBar() {
        appBar.setPadding(0, BaseUtils.getStatusBarHeight(this), 0, 0);
    }

    public void setAppBarLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAppBarLeftTextVisible(boolean visible) {
        leftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows text on the left with optional drawables on its left and right (0 for none). */
    public void setAppBarLeftText(String text, int leftDrawable, int rightDrawable) {
        leftText.setText(text);
        leftText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, rightDrawable, 0);
        leftText.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setAppBarRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setWebViewCloseBtnVisible(boolean visible) {
        closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * By default the left button closes the screen; subclasses override this to do something else.
     */
    public void onAppBarLeftClick() {
        finish();
    }

    /**
     * Hook for the right icon; does nothing unless overridden.
     */
    public void onAppBarRightClick() {
    }

    /**
     * Subclasses that add their own click targets handle those first and pass the rest here, as
     * SettingActivity does.
     */
    @Override
    public void onClick(View v) {
        if (v == leftIcon || v == leftText) {
            onAppBarLeftClick();
        } else if (v == rightIcon) {
            onAppBarRightClick();
        } else if (v == closeBtn) {
            finish();
        }
    }
}
