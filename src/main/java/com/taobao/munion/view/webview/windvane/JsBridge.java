/*
 * Contract for a JS-to-native bridge: canHandle decides whether a protocol is accepted,
 * handleRequest parses and dispatches a call string, and the web view and bridge name are attached
 * through setters.
 */
package com.taobao.munion.view.webview.windvane;

import android.webkit.WebView;

import java.util.regex.Pattern;

public interface JsBridge {
    public boolean canHandle(String url);

    public String getBridgeName();

    public void handleRequest(String url);

    /**
     * 解析url，生成对应的调用信息。
     * @param url 请求的url
     * @return 调用信息，无法解析时为null
     */
    public JsCallInfo parseRequest(String url);

    /**
     * 设置用于解析url的正则表达式
     * @param urlPattern
     */
    public void setUrlPattern(Pattern urlPattern);

    public void setBridgeName(String name);

    public WebView getWebView();

    public void setWebView(WindVaneWebView webView);
}
