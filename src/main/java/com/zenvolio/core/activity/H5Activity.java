/*
 * Shows the page named by the "url" extra in a bridge web view inside the app bar's content frame,
 * with JavaScript enabled. The chrome client copies each page title the web view reports into the
 * app bar.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvolio.core.R;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;

/**
 * A bridge page (extra "url") under the app bar, titled by the page.
 */
public class H5Activity extends AppBarActivity {

    protected MyBridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the content frame that receives this layout.
        setContentView(R.layout.activity_h5);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setAppBarTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
