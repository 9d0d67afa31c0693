/*
 * Volley request with an optional UTF-8 body and a signature header. getHeaders adds an Accept
 * header and, when the URL has a query string, a CS header holding the uppercased hash of that
 * query plus a fixed suffix. getBody and getBodyContentType read the body and contentType fields,
 * and deliverResponse hands results to the ResponseListener.
 */
package com.taobao.munion.controller.net;

import com.taobao.munion.base.HashUtil;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.ResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject> {
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
	private final ResponseListener listener;
	private final String body;

	/** Default charset for JSON request. */
	private static final String CHARSET_UTF8 = "utf-8";

	/** Content type for request. */
	private static final String CONTENT_TYPE = String.format("application/json; charset=%s",
			CHARSET_UTF8);

	public JsonRequest(int method, String url, String requestBody, ResponseListener listener) {
		// The same listener is passed to Volley as the error listener, so one ResponseListener
		// receives both outcomes.
		super(method, url, listener);
		this.listener = listener;
		this.body = requestBody;
	}

	public JsonRequest(String url, ResponseListener listener) {
		// GET without a body, so getBodyBytes returns null.
		this(Method.GET, url, null, listener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

	/**
	 * A null listener is allowed; the response is then dropped.
	 */
	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		try {
			String[] sp = getUrl().split("\\?");
			if (sp != null && sp.length > 1) {
				// signature header: hash of the query string plus a salt
				String cs = sp[1] + "_SIGN_SALT_PLACEHOLDER";
				// If hashing throws, the error is logged and the request goes out without the CS
				// header.
				headers.put("CS", HashUtil.hash(cs).toUpperCase());
			}
		} catch (Exception e) {
			Log.e(e, "");
		}
		return headers;
	}

	public String getBodyContentType() {
		return this.getContentType();
	}

	public byte[] getBody() {
		return this.getBodyBytes();
	}

	/**
	 * Set by the instance initializer before either constructor body runs; setContentType may
	 * replace it.
	 */
	private String contentType;
	{
		contentType = CONTENT_TYPE;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Returns the request body encoded as UTF-8, or null if there is none.
	 */
	public byte[] getBodyBytes() {
		try {
			return body == null ? null : body.getBytes(CHARSET_UTF8);
		} catch (UnsupportedEncodingException uee) {
			Log.w("Unsupported Encoding while trying to get the bytes of %s using %s", body,
					CHARSET_UTF8);
			return null;
		}
	}
}
