/*
 * Base for JS-callable plugins, which receive their context and web view through initialize after
 * creation.
 */
package com.taobao.munion.view.webview.windvane;

import android.content.Context;

/**
 * 插件基类。至少有个initialize方法
 *
 */
public abstract class JsPlugin {

    protected Context mContext;
    protected WindVaneWebView mWebView;

    public void initialize(Context context, WindVaneWebView webView) {
        mContext = context;
        mWebView = webView;
    }
}
