package com.zenvolio.app.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * The app's home, its launcher screen.
 */
public class IndexActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        setAppBarLeftIconVisible(false);
    }
}
