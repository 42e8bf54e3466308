/*
 * Turns an HTTP response body into a typed object with Gson. The constructors turn an optional
 * JSONObject or JSONArray body into a string and pass it with the method to BaseRequest. On
 * response, parseNetworkResponse decodes the bytes with the header charset. It then either unwraps
 * a Result<T> envelope or parses T directly, as isResultWrapped decides. Subclasses must supply
 * getResponseClass, and encoding or JSON syntax failures come back as ParseError results instead
 * of thrown exceptions.
 */
package com.common.net.request;

import com.common.net.NetResult;
import com.common.net.NetResponse;
import com.common.net.ParseError;
import com.common.net.Result;
import com.common.net.VolleyError;
import com.common.net.util.HeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import typeutil.reflect.TypeBuilder;

/**
 * body解析成gson对象
 *
 */
public abstract class GsonRequest<T> extends BaseRequest<T> {

    public GsonRequest(String url, NetResult.Listener<T> listener, NetResult.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, String params, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }


    public GsonRequest(String url, JSONObject json, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        // The method is derived from the body: 1 when json is non-null, otherwise 0, and a null
        // json reaches BaseRequest as a null params string.
        this((json == null) ? 0 : 1, url, json, listener, errorListener);
    }

    public GsonRequest(int method, String url, JSONObject json, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        super(method, url, (json == null) ? null : json.toString(), listener, errorListener);
    }


    public GsonRequest(int method, String url, JSONArray json, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        super(method, url, (json == null) ? null : json.toString(), listener, errorListener);
    }

    public GsonRequest(String url, JSONArray json, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        this((json == null) ? 0 : 1, url, json, listener, errorListener);

    }


    // 要解析的类型
    protected abstract Class<T> getResponseClass();

    /**
     * Gson needs the full generic type to fill Result's data with T; the raw Result.class would
     * leave data as Gson's default map or list types, so TypeBuilder assembles Result<clazz> at
     * runtime.
     */
    public static <T> Result<T> parseResult(String json, Class<T> clazz) {

        // Result<clazz> 的参数化类型
        Type type = TypeBuilder.newInstance(Result.class)
                .addTypeParam(clazz)
                .build();

        return new Gson().fromJson(json, type);
    }

    @Override
    protected NetResult<T> parseNetworkResponse(NetResponse response) {
        try {
            // Uses the charset named in the response headers, defaulting to utf-8; an unknown
            // charset name throws UnsupportedEncodingException, which the catch below turns into a
            // ParseError.
            String json = new String(response.data,
                    HeaderParser.parseCharset(response.headers, "utf-8"));

            Gson gson = new Gson();

            if (isResultWrapped()) {
                Result<T> result = parseResult(json, getResponseClass());
                // Gson returns null for an empty body; throwing here routes that case into the
                // ParseError branch instead of a NullPointerException on the next line.
                if (result == null) throw new JsonSyntaxException("Empty result.");
                // Success needs both code 0 and non-null data; code 0 with a null data field, or
                // any nonzero code, yields a generic VolleyError rather than a ParseError.
                if (result.getCode() == 0 && result.getData() != null) {
                    return NetResult.success(result.getData(), HeaderParser.parseCacheHeaders(response));
                } else {
                    return NetResult.error(new VolleyError("Unsupport error code."));
                }
            } else {
                // Unwrapped path: an empty body parses to null here and is still delivered as a
                // success.
                T result = gson.fromJson(json, getResponseClass());
                return NetResult.success(result, HeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return NetResult.error(new ParseError(e));
        }
    }

    /**
     * Defaults to the Result envelope; override to return false when the body is T itself.
     */
    protected boolean isResultWrapped() {
        return true;
    }
}
