package com.zenvolio.core.jsbridge;

/**
 * Answers the calls no handler is registered for with an empty reply, so the page stops waiting.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackInterface callBackInterface) {
        callBackInterface.onCallBack("");
    }
}
