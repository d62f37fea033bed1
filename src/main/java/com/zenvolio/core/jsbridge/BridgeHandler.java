package com.zenvolio.core.jsbridge;

/**
 * Answers one named call of a web page; the reply, if any, goes through the callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackInterface callBackInterface);
}
