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
        load(param, String.format("javascript:window.WindVane.fireEvent('%s',%s);", methodName, args));
    }

    @Override
    public void onResult(Object param, String jsonStr) {
        if (param instanceof JsCallInfo) {
            load(param, String.format("javascript:window.WindVane.onSuccess(%s,%s);",
                    ((JsCallInfo) param).callbackId, jsonStr));
        }
    }

    private void load(Object param, String js) {
        if (param instanceof JsCallInfo && ((JsCallInfo) param).webView != null) {
            ((JsCallInfo) param).webView.loadUrl(js);
        }
    }
}
