/*
 * Base ad API. sendRequest asks the provider for a Volley request bound to a listener and adds it
 * to the queue. On success the provider parses the response into the entity for the callback; a
 * failure reaches the callback as a MunionCodeException. setRequestQueue must be called before
 * sendRequest, because the queue field starts null.
 */
package com.taobao.munion.controller;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.taobao.munion.base.ResponseListener;
import com.taobao.munion.exception.MunionCodeException;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.models.MunionEntity;

import org.json.JSONObject;

/**
 * 经 provider 生成请求，放入 Controller 建立的 RequestQueue，解析结果后在主线程交给回调。
 * 错误的 code 为 HTTP 状态码；没有响应或响应无法解析时为 -1。
 */
public class MunionSSPApi<E extends MunionEntity, P extends MunionProvider<E>> {

    protected P provider;
    private RequestQueue requestQueue;

    public MunionSSPApi(P provider) {
        this.provider = provider;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @SuppressWarnings("unchecked")
    protected void sendRequest(final E entity, final LoadCallback callback) {
        try {
            requestQueue.add(provider.createRequest(entity, new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    callback.onResponse(provider.parseResponse(entity, response));
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley error with no HTTP response gets -1; a 404 reply gives code 404.
                    int code = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
                    callback.onErrorResponse(new MunionCodeException(code, error.toString()));
                }
            }));
        } catch (final MunionException e) {
            // Delivered on the main looper, as Volley delivers its results, never from inside load.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A failure inside createRequest has no HTTP status, so it gets -1 and the
                    // exception's message.
                    callback.onErrorResponse(new MunionCodeException(-1, e.getMessage()));
                }
            });
        }
    }
}
