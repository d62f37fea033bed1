/*
 * WebView that lets the loaded page call named app handlers and get replies. The constructor
 * exposes the view itself as window.AppBridge and installs a WebViewClient that forwards page
 * events to an optional listener. A call from the page is posted to the main thread, where it is
 * matched against the registered handlers or falls back to the default handler. The handler's
 * reply is sent back with evaluateJavascript only when the page supplied a callback id. Handlers
 * and the listener should be set before the page starts calling.
 */
package com.zenvolio.core.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls the app by name: window.AppBridge.callHandler(name, data, callbackId).
 * The registered handler (else the default one) runs on the main thread; its reply reaches the
 * page as onAppBridgeCallback(callbackId, data).
 */
public class BridgeWebView extends WebView {

    /** The page's loading events, as a WebViewClient gets them. */
    public interface WebViewClientListener {
        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void doUpdateVisitedHistory(WebView webView, String url, boolean isReload);

        boolean shouldOverrideUrlLoading(WebView webView, String url, boolean isMainFrame);
    }

    /**
     * Maps a call name to its handler. Registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    /**
     * Bound to the main looper, because JavascriptInterface methods run on a WebView background
     * thread while handlers and evaluateJavascript need the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private WebViewClientListener listener;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Exposes this view's JavascriptInterface-annotated methods to the page under the name
        // AppBridge.
        addJavascriptInterface(this, "AppBridge");
        // Each event is passed on only while a listener is set. Without one, the WebViewClient
        // defaults apply.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (listener != null) {
                    listener.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the WebView loads the url itself. The
                // older overload reports no frame, so isMainFrame is always passed as true.
                return listener != null && listener.shouldOverrideUrlLoading(view, url, true);
            }
        });
    }

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** The page's way in; callbackId may be empty when the page wants no reply. */
    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A name registered with a null handler yields null here and is dropped, instead
                // of going to the default handler.
                BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                // Calls with no matching handler and no default handler are ignored, and the page
                // gets no reply.
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackInterface() {
                    @Override
                    public void onCallBack(String reply) {
                        // A null or empty callbackId means the page wants no reply, so the reply
                        // is discarded.
                        if (callbackId != null && callbackId.length() > 0) {
                            // JSONObject.quote turns both strings into JavaScript string literals,
                            // so quotes or newlines in the reply cannot break the script.
                            evaluateJavascript("onAppBridgeCallback(" + JSONObject.quote(callbackId) + ","
                                    + JSONObject.quote(reply) + ")", null);
                        }
                    }
                });
            }
        });
    }
}
