/*
 * Adds event and callback helpers to JsMethodInvoker; they take either a WebView or an opaque
 * call-info object.
 */
package com.taobao.munion.view.webview.windvane;

import android.webkit.WebView;

/**
 * 向页面发送事件与回调结果的桥。
 */
public interface JsEventBridge extends JsMethodInvoker {

    void fireEvent(WebView webView, String eventName, String options);

    void fireEventOnObject(Object callInfo, String eventName, String parameters);

    void fireSspEvent(Object callInfo, String eventName, String parameters);

    void noopAck(Object callInfo, String ack);

    void callTokenSuccess(Object callInfo, String data);

    void noopResult(Object callInfo, String result);
}
