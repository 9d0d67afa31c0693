/*
 * One object receives both a request's JSON result and its Volley error.
 */
package com.taobao.munion.base;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Volley 的错误监听，同时接收请求返回的 JSON。
 */
public interface ResponseListener extends Response.ErrorListener {
    void onResponse(JSONObject response);
}
