/*
 * Fetches a body and hands it back as an org.json JSONArray. The constructors mirror
 * GsonRequest's: an optional JSONObject or JSONArray body is turned into a string, and the method
 * defaults from whether a body is present. parseNetworkResponse decodes the bytes with the charset
 * from the headers and parses them. Decoding and JSON errors both come back as ParseError results,
 * with cache metadata attached only on success.
 */
package com.common.net.request;

import com.common.net.NetResult;
import com.common.net.NetResponse;
import com.common.net.ParseError;
import com.common.net.util.HeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends BaseRequest<JSONArray> {

    public JsonArrayRequest(String url, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
    }

    public JsonArrayRequest(int method, String url, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }

    public JsonArrayRequest(int method, String url, String params, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }


    public JsonArrayRequest(String url, JSONObject json, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        // A JSONObject body picks method 1, and null picks 0 with no body; either way the response
        // is still expected to be an array.
        this((json == null) ? 0 : 1, url, json, listener, errorListener);
    }

    public JsonArrayRequest(int method, String url, JSONObject json, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        super(method, url, (json == null) ? null : json.toString(), listener, errorListener);
    }


    public JsonArrayRequest(int method, String url, JSONArray json, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        super(method, url, (json == null) ? null : json.toString(), listener, errorListener);
    }

    public JsonArrayRequest(String url, JSONArray json, NetResult.Listener<JSONArray> listener,
                            NetResult.ErrorListener errorListener) {
        this((json == null) ? 0 : 1, url, json, listener, errorListener);

    }

    @Override
    protected NetResult<JSONArray> parseNetworkResponse(NetResponse response) {
        try {
            // Charset comes from the response headers with utf-8 as fallback.
            String jsonString = new String(
                    response.data,
                    HeaderParser.parseCharset(response.headers, "utf-8"));
            // A body that is valid JSON but not an array, such as {"a":1}, makes the JSONArray
            // constructor throw JSONException, which becomes a ParseError.
            return NetResult.success(
                    new JSONArray(jsonString),
                    HeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return NetResult.error(new ParseError(e));
        } catch (JSONException je) {
            return NetResult.error(new ParseError(je));
        }
    }

}
