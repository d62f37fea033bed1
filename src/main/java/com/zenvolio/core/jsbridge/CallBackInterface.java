package com.zenvolio.core.jsbridge;

/**
 * Sends a reply back to the web page's call.
 */
public interface CallBackInterface {
    void onCallBack(String data);
}
