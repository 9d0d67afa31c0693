/*
 * Sets up a JavaScript-enabled web view and wires its settings, bridge, plugin manager and clients
 * through one initialize method that every constructor calls. Plugins are fetched by name through
 * getJsObject. Each plugin is built by the plugin manager on first request and then cached in a
 * map held by this view.
 */
package com.taobao.munion.view.webview.windvane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView：页面以 prompt 发来调用，由 BridgeChromeClient 交给 DefaultJsBridge，
 * 再调用 PluginManager 建立的插件。
 */
public class WindVaneWebView extends WebView {

    protected Context mContext;
    protected WebViewClient webViewClient;
    protected JsBridge jsBridge;
    private PluginManager pluginManager;
    /**
     * Plugins already built, keyed by the name passed to getJsObject. Only non-null plugins are
     * stored, so an unknown name goes back to the plugin manager on every call.
     */
    private final Map<String, Object> jsObjects = new HashMap<String, Object>();

    public WindVaneWebView(Context context) {
        super(context);
        mContext = context;
        // mContext must be assigned before initialize runs, because the bridge and the plugin
        // manager are both built from it.
        initialize();
    }

    public WindVaneWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public WindVaneWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initialize() {
        getSettings().setJavaScriptEnabled(true);
        // The bridge is given this view before the clients are installed, so it is attached before
        // any page can call into it.
        jsBridge = new DefaultJsBridge(mContext);
        jsBridge.setWebView(this);
        pluginManager = new PluginManager(mContext, this);
        webViewClient = new CachingWebViewClient();
        setWebViewClient(webViewClient);
        setWebChromeClient(new BridgeChromeClient(this));
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * 按名称取得插件，第一次取时建立；没有这个插件时为 null。
     */
    public Object getJsObject(String name) {
        Object plugin = jsObjects.get(name);
        if (plugin == null) {
            plugin = pluginManager.createPlugin(name);
            if (plugin != null) {
                jsObjects.put(name, plugin);
            }
        }
        return plugin;
    }
}
