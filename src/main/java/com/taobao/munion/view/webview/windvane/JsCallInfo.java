package com.taobao.munion.view.webview.windvane;

public class JsCallInfo {
    /** 方法所属命名空间 */
    public String callbackId;
    /** 方法所属对象名 */
    public String objectName;
    /** 方法名 */
    public String methodName;
    /** 参数，Json拼装成的字符串 */
    public String params;
    /** 扩展字段 */
    public String iframeId;
    /** JS 对象 */
    public Object jsObject;
    /** 方法的反射类实例 */
    public ReflectHelper.MethodRef method;
    /** 方法所在的webview */
    public WindVaneWebView webView;
}
