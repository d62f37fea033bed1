/*
 * Shows the home screen as a row of text tabs over one content area, each tab holding one
 * fragment. Tabs are built only once a session exists: at once when an access token is stored,
 * otherwise after the guest login request succeeds. The tabs list and the tab bar's children are
 * filled in step, so a tab's position in the bar is its index in the list. selected holds the
 * index of the fragment now in the content area, and app bar clicks are forwarded to that fragment
 * according to its type.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.medical.fragment.H5MedicalCommonFragment;
import com.zenvolio.app.module.medical.fragment.PatientMonitorFragment;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's home, its launcher screen: one tab a page; the app bar's clicks go to the shown page.
 */
public class IndexActivity extends AppBarActivity {

    private final List<Fragment> tabs = new ArrayList<Fragment>();
    private LinearLayout tabBar;
    /**
     * Starts at -1 so that the first selectTab(0) is not taken for a repeat and really shows the
     * first tab.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        setAppBarLeftIconVisible(false);
        tabBar = (LinearLayout) findViewById(R.id.index_tabs);

        // An empty or missing token means there is no session yet, so the tabs wait for the guest
        // login response.
        if (TextUtils.isEmpty(BaseApplication.getAccessToken())) {
            startGuestSession();
        } else {
            showTabs();
        }
    }

    /** The tabs, once there is a session: the patient monitor asks for the role's member. */
    private void showTabs() {
        addTab("监护", PatientMonitorFragment.getInstance(0, 0));
        addTab("健康", medicalFragment());
        selectTab(0);
    }

    /** With no session yet, the back end gives a guest's. */
    private void startGuestSession() {
        ApiParam param = new ApiParam(Url.LOGIN_GUEST_URL, RegisterV2LoginGuestResponse.class);
        param.putParam("iid", bindIid);
        executeRequest(new ApiRequest<RegisterV2LoginGuestResponse>(param,
                new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2LoginGuestResponse response) {
                        super.onResponse(response);
                        // Only a successful guest login stores the session and builds the tabs;
                        // otherwise the tab bar stays empty.
                        if (response.isSuccess()) {
                            new LoginUtil(IndexActivity.this, 0).startGuestLogin(response, false);
                            showTabs();
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }

    private Fragment medicalFragment() {
        H5MedicalCommonFragment fragment = H5MedicalCommonFragment.getInstance(0, 0);
        // The page is https on the share_domain host with the path /health, the same host that
        // Url.isShareDomainUrl accepts.
        fragment.getArguments().putString("url", "https://" + BaseApplication.getContext().getString(R.string.share_domain) + "/health");
        fragment.getArguments().putInt("minimo_nav_right_type", 1);
        return fragment;
    }

    private void addTab(String title, Fragment fragment) {
        // The index is taken before the add, so it equals both the fragment's position in tabs and
        // the tab's position in the bar; the click handler keeps it.
        final int index = tabs.size();
        tabs.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        // Width 0 with weight 1 splits the bar evenly, so two tabs get half the width each.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void selectTab(int index) {
        // Clicking the tab already shown does nothing, so its fragment is not replaced and
        // reloaded.
        if (index == selected) {
            return;
        }
        selected = index;
        setAppBarLeftTextVisible(false);
        // commitNow swaps the fragment at once rather than on a later pass, so the new page is in
        // place before the app bar is set up for it.
        getSupportFragmentManager().beginTransaction().replace(R.id.index_content, tabs.get(index)).commitNow();
        // Colours every tab: blue for the chosen one, gray for the others.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.text_gray));
        }
        Fragment tab = tabs.get(index);
        // The right icon is hidden first; only the two known fragment types then set their own
        // icon, share for the health page and settings for the monitor.
        setAppBarRightIconVisible(false);
        if (tab instanceof H5MedicalCommonFragment) {
            setAppBarRightIcon(R.drawable.appbar_share);
        } else if (tab instanceof PatientMonitorFragment) {
            setAppBarRightIcon(R.drawable.appbar_setting);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // Only the patient monitor handles the left button itself; any other tab falls back to the
        // base activity's handling.
        Fragment tab = tabs.get(selected);
        if (tab instanceof PatientMonitorFragment) {
            ((PatientMonitorFragment) tab).onAppBarLeftClick();
        } else {
            super.onAppBarLeftClick();
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Forwards the click to the shown fragment if it is one of the two types that put an icon
        // there; any other tab ignores it.
        Fragment tab = tabs.get(selected);
        if (tab instanceof H5MedicalCommonFragment) {
            ((H5MedicalCommonFragment) tab).onAppBarRightClick();
        } else if (tab instanceof PatientMonitorFragment) {
            ((PatientMonitorFragment) tab).onAppBarRightClick();
        }
    }
}
