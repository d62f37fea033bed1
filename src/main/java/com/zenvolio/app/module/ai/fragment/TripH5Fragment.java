/*
 * Shows one web page, whose address is the url argument, with JavaScript on; updateData loads the
 * same address again.
 */
package com.zenvolio.app.module.ai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.core.fragment.SuperFragment;

/**
 * One H5 page of a route (its entry info or its certificate); it loads again when asked to
 * refresh.
 */
public class TripH5Fragment extends SuperFragment {

    private WebView webView;

    public static TripH5Fragment newInstance(int type, String id, String url, String title) {
        TripH5Fragment fragment = new TripH5Fragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        rootView = webView;
        return rootView;
    }

    @Override
    public void updateData(Object data) {
        // Before the view is created there is no WebView, so the refresh is skipped and the first
        // load happens in onCreateView.
        if (webView != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
    }
}
