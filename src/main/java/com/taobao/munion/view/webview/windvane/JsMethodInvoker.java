package com.taobao.munion.view.webview.windvane;

public interface JsMethodInvoker {
    /**
     * 执行指定方法名的方法
     */
    void execute(Object param, String methodName);

    /**
     * 执行指定方法名的方法，并传入参数
     */
    void executeWithArgs(Object param, String methodName, String args);

    /**
     * 回调结果
     * @param param 方法的调用参数
     * @param jsonStr 结果的json字符串
     */
    void onResult(Object param, String jsonStr);
}
