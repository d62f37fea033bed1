/*
 * Volley POST request that sends an ApiParam's parameters as the form body, decodes the body as
 * UTF-8, parses it into the param's response class and hands the result to the listener. Parsing
 * runs on Volley's network thread and delivery on its delivery thread.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonParseException;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Posts an ApiParam's params to its url and parses the JSON answer into its response class.
 */
public class ApiRequest<T extends AbstractResponse> extends Request<T> {

    private final ApiParam param;
    private final Response.Listener<T> listener;

    public ApiRequest(ApiParam param, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The url is read once here. Changing the ApiParam's url afterwards does not affect this
        // request.
        super(Method.POST, param.getUrl(), errorListener);
        this.param = param;
        this.listener = listener;
        // Responses are never cached, so each call goes to the server.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return param.getParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            // The cast is unchecked. A response class that does not match T only fails when the
            // listener uses the object.
            T result = (T) MyGsonUtils.fromJson(json, param.getResponseClazz());
            // A null parse result, for example from an empty body, is reported as a ParseError, so
            // the listener never receives null.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // Undecodable or malformed JSON goes to the error listener instead of throwing.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
