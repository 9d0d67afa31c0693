/*
 * Volley request that decodes a response body into a JSONObject, using the charset named in the
 * response headers and keeping the response's cache headers. An unsupported charset, or a body
 * that is not a JSON object, is returned as a ParseError response instead of being thrown.
 */
package com.taobao.munion.controller.interstitial;

import com.taobao.munion.base.ResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taobao.munion.controller.net.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialRequest extends JsonRequest {

	public InterstitialRequest(String url, ResponseListener response) {
		super(url, response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject json = new JSONObject(jsonString);
			return Response.success(json,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

}
