/*
 * Network request for banner settings that decodes the HTTP body as JSON. The body bytes become
 * text using the charset from the response headers and are then parsed into a JSONObject. The
 * cache entry taken from the headers is attached to the success result. An unsupported charset or
 * malformed JSON is returned as a ParseError instead of being thrown.
 */
package com.taobao.munion.controller.banner;

import com.taobao.munion.base.ResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taobao.munion.controller.net.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRequest extends JsonRequest {
    public BannerRequest(String url, ResponseListener l) {
        super(url, l);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
