/*
 * Exposes a JS-callable wake-up check whose only action is resolving the call's handler.
 */
package com.taobao.munion.view.webview.windvane;

/**
 * 唤醒相关的Js插件。
 */
public class AlimamaWakeUp extends JsPlugin {
    /**
     * 查询是否可以唤醒，只解析对应的处理器。
     */
    public void canwakeup(Object param , String params){
        JsHandlerResolver.resolveHandler(param);
    }
}
