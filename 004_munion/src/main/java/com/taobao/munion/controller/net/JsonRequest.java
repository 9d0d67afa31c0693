package com.taobao.munion.controller.net;

import com.taobao.munion.base.HashUtil;
import com.taobao.munion.base.JsonResponseListener;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.volley.a_2;
import com.taobao.munion.base.volley.i;
import com.taobao.munion.base.volley.l;
import com.taobao.munion.base.volley.n;
import com.taobao.munion.base.volley.s;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request for retrieving a {@link org.json.JSONObject} response body at a given URL, allowing for an
 * optional {@link String} to be passed in as the request body.
 */
public class JsonRequest extends l<JSONObject> {

	/** Charset for request. */
	private static final String CHARSET = "utf-8";
	/** Content type for request. */
	private static final String CONTENT_TYPE = String.format("application/json; charset=%s", CHARSET);

	private final JsonResponseListener mListener;
	private final String mRequestBody;

	private n.a mErrorListener = new n.a() {

		@Override
		public void a(s error) {
			return;
		}
	};

	/**
	 * 请求体的内容类型，默认为 {@link #CONTENT_TYPE}，由 {@link #r()} 返回。
	 */
	private String overrideUrl;

	{
		overrideUrl = CONTENT_TYPE;
	}

	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method
	 *            the request method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param requestBody
	 *            A {@link String} to post with the request. Null is allowed and
	 *            indicates no parameters will be posted along with request.
	 * @param listener
	 *            Listener to receive the JSON response
	 */
	public JsonRequest(int method, String url, String requestBody, JsonResponseListener listener) {
		super(method, url, listener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	/**
	 * Creates a request with method <code>0</code> and no request body.
	 * 
	 * @see #JsonRequest(int, String, String, JsonResponseListener)
	 */
	public JsonRequest(String url, JsonResponseListener listener) {
		this(0, url, null, listener);
	}

	@Override
	protected void c(JSONObject response) {
		if (mListener != null) {
			mListener.a(response);
		}
	}

	@Override
	protected n<JSONObject> a(i response) {
		return null;
	}

	@Override
	public Map<String, String> k() throws a_2 {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		try{
			String query = f();
			String[] arr = query.split("\\?");
			if(arr != null && arr.length >1){
				headers.put("CS", HashUtil.hash((arr[1]+"_H5sdk-SSP@alimm!")).toUpperCase());
			}
		}catch (Exception e) {
			Log.e(e, "",new Object[0]);
		}
		
		return headers;
	}

	@Override
	public String n() {
		return r();
	}

	@Override
	public byte[] o() {
		return s();
	}

	public void setOverrideUrl(String url) {
		overrideUrl = url;
	}

	public String r() {
		return overrideUrl;
	}

	public byte[] s() {
		try {
			return mRequestBody == null ? null : mRequestBody.getBytes(CHARSET);
		} catch (UnsupportedEncodingException uee) {
			Log.w("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, CHARSET);
			return null;
		}
	}
}
