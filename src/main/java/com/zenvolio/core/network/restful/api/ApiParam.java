/*
 * Describes one back-end call: the target url, the AbstractResponse subclass to parse the answer
 * into, and an ordered map of string parameters. ApiRequest reads all three.
 */
package com.zenvolio.core.network.restful.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: its url, the response class its JSON is parsed into, and the posted params.
 */
public class ApiParam {

    private String url;
    /**
     * Defaults to AbstractResponse, which yields only code and msg when no specific class is set.
     */
    private Class<? extends AbstractResponse> responseClazz = AbstractResponse.class;
    /**
     * Insertion order is kept, so parameters are posted in the order they were put. Putting a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ApiParam() {
    }

    /**
     * Leaves url null. setUrl has to be called before an ApiRequest is built from this param.
     */
    public ApiParam(String accessToken) {
        putParam("accessToken", accessToken);
    }

    public ApiParam(String url, Class<? extends AbstractResponse> responseClazz) {
        this.url = url;
        this.responseClazz = responseClazz;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Class<? extends AbstractResponse> getResponseClazz() {
        return responseClazz;
    }

    public void setResponseClazz(Class<? extends AbstractResponse> responseClazz) {
        this.responseClazz = responseClazz;
    }

    /** Null values are left out. */
    public void putParam(String key, Object value) {
        if (value != null) {
            // Any non-null value is stored as its String.valueOf text. For example, 5L becomes "5"
            // and true becomes "true".
            params.put(key, String.valueOf(value));
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
