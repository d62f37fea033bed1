/*
 * Collects a search query and returns it to the caller as the activity result, from either the
 * keyboard's search key or the search button.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * The search screen: the typed text goes back to the caller under EXTRA_QUERY.
 */
public class MyStoreSearchActivity extends AppBarActivity {

    /**
     * Callers read the query from the result intent under this key.
     */
    public static final String EXTRA_QUERY = "@#hl*uecp[-7dnv+";

    private EditText etKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_search);
        setAppBarTitle("搜索");
        etKeyword = (EditText) findViewById(R.id.etKeyword);
        findViewById(R.id.tvSearch).setOnClickListener(this);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        Intent data = new Intent();
        // The text is trimmed and returned as it is, so an empty query also comes back with
        // RESULT_OK.
        data.putExtra(EXTRA_QUERY, etKeyword.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSearch) {
            search();
        } else {
            // Other clicks fall through to the base activity's handler.
            super.onClick(v);
        }
    }
}
