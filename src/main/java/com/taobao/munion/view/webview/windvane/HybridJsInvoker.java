/*
 * Singleton that turns bridge output into javascript: URLs loaded in the calling WindVaneWebView.
 * Events go to window.WindVane.fireEvent, and call results go to window.WindVane.onSuccess with
 * the call's callback ID. Each method does nothing unless its param is a JsCallInfo with a
 * WebView.
 */
package com.taobao.munion.view.webview.windvane;

/**
 * wv_hybird: 协议的回调：以 window.WindVane 的事件与成功回调告知页面。
 */
public class HybridJsInvoker implements JsMethodInvoker {

    private static final HybridJsInvoker instance = new HybridJsInvoker();

    private HybridJsInvoker() {
    }

    public static HybridJsInvoker getInstance() {
        return instance;
    }

    @Override
    public void execute(Object param, String methodName) {
        load(param, String.format("javascript:window.WindVane.fireEvent('%s');", methodName));
    }

    @Override
    public void executeWithArgs(Object param, String methodName, String args) {
        // args is inserted as a raw script expression, so it must already be valid JSON or
        // JavaScript.
        load(param, String.format("javascript:window.WindVane.fireEvent('%s',%s);", methodName, args));
    }

    @Override
    public void onResult(Object param, String jsonStr) {
        if (param instanceof JsCallInfo) {
            // callbackId and jsonStr are inserted unquoted: ID 3 with {} gives onSuccess(3,{}).
            load(param, String.format("javascript:window.WindVane.onSuccess(%s,%s);",
                    ((JsCallInfo) param).callbackId, jsonStr));
        }
    }

    /**
     * 在调用所在的 WebView 中执行；param 不是 JsCallInfo 或没有 WebView 时不做什么。
     */
    private void load(Object param, String js) {
        WindVaneWebView webView = param instanceof JsCallInfo ? ((JsCallInfo) param).webView : null;
        if (webView != null) {
            webView.loadUrl(js);
        }
    }
}
