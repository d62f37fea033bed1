/*
 * Settings screen whose logout row ends the session through the application's logout, not as a
 * guest; other clicks fall back to the app bar's handling.
 */
package com.zenvolio.core.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Settings: a logout entry.
 */
public class SettingActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("设置");
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matched by id; the bar's buttons have other ids and go to super.
        if (v.getId() == R.id.setting_logout) {
            ((BaseApplication) getApplication()).logout(this, false);
        } else {
            super.onClick(v);
        }
    }
}
