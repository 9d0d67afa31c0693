package com.taobao.munion.controller.interstitial;

import com.taobao.munion.base.RequestListener;
import com.taobao.munion.base.volley.NetworkResponse;
import com.taobao.munion.base.volley.ParseError;
import com.taobao.munion.base.volley.Response;
import com.taobao.munion.base.volley.toolbox.HttpHeaderParser;
import com.taobao.munion.controller.net.MunionRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialRequest extends MunionRequest {

	public InterstitialRequest(String url, RequestListener response) {
		super(url, response);
	}

	/**
	 * Decodes the body with the charset named in the response headers and parses it as a JSON
	 * object. Both failures become a ParseError response instead of being thrown.
	 */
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
