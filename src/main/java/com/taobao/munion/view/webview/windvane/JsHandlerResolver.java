/*
 * Picks the invoker for a call from its web view's bridge name: the hybrid invoker for
 * "wv_hybird:" and the event dispatcher for "mraid:".
 */
package com.taobao.munion.view.webview.windvane;

import com.taobao.munion.view.webview.windvane.mraid.JsEventDispatcher;

public class JsHandlerResolver {
    public static JsMethodInvoker resolveHandler(Object param){
        try {
            JsCallInfo jsCallInfo = (JsCallInfo)param;
            String bridgeName = jsCallInfo.webView.getJsBridge().getBridgeName();
            if ("wv_hybird:".equals(bridgeName)) {
                return HybridJsInvoker.getInstance();
            } else if ("mraid:".equals(bridgeName)) {
                return JsEventDispatcher.getInstance();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        {
            // Any other name, a failed cast or a null lookup falls back to the hybrid invoker.
            return HybridJsInvoker.getInstance();
        }
    }
}
