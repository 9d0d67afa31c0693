/*
 * Turns request strings from the page into reflective plugin calls run on the main thread.
 * canHandle sets the regex and bridge name for a protocol and must run before parsing.
 * handleRequest parses a string into a JsCallInfo, finds the named object on the web view and its
 * (Object, String) method, and posts the call to a main-looper Handler, whose callback invokes it.
 */
package com.taobao.munion.view.webview.windvane;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultJsBridge implements Handler.Callback, JsBridge {
    protected final int MSG_CALL = 1;
    protected Pattern urlPattern;

    protected String bridgeName;
    protected Context context;
    protected Handler handler;
    protected WindVaneWebView webView;

    public DefaultJsBridge(Context context) {
        this.context = context;
        // Bound to the main looper, so every posted call runs on the UI thread whatever thread
        // handleRequest was called on.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setWebView(WindVaneWebView webView) {
        this.webView = webView;
    }

    @Override
    public JsCallInfo parseRequest(String str) {
        if (str == null) {
            return null;
        }
        // Groups 1, 2 and 3 give the object name, callback id and method name, and group 5, when
        // the pattern has it, gives the parameters.
        Matcher m = urlPattern.matcher(str);
        if (m.matches()) {
            JsCallInfo call = new JsCallInfo();
            int count = m.groupCount();
            if (count >= 5){
                call.params = m.group(5);
            }

            // A pattern with fewer than three groups yields no call, even when it matches.
            if (count >= 3) {
                call.objectName = m.group(1);
                call.callbackId = m.group(2);
                call.methodName = m.group(3);

                return call;
            }
        }

        return null;
    }

    /**
     * 处理JS发来的调用请求
     * @param uriStr
     */
    public void handleRequest(String uriStr) {
        if(TextUtils.isEmpty(uriStr)){
            return;
        }
        JsCallInfo jsCallInfo = parseRequest(uriStr);
        if(jsCallInfo == null){
            return;
        }
        jsCallInfo.webView = webView;
        invokeJsMethod(jsCallInfo);
    }

    protected void invokeJsMethod(JsCallInfo call) {
        // With no web view, or no object registered under that name, the call ends silently.
        Object obj = (call.webView == null ? null : call.webView.getJsObject(call.objectName));
        try {

            if (obj == null) {
                return;
            }

            ReflectHelper.MethodRef m = ReflectHelper.forName(obj.getClass()
                    .getName()).findMethod(call.methodName, Object.class,
                            String.class);

            m.ensureAccessible();

            if (obj == null || !(obj instanceof JsPlugin)) {
                return;
            }

            call.jsObject = obj;
            call.method = m;
            sendMessage(MSG_CALL, call);

        } catch (ReflectHelper.Errors.ReflectException e) {
            e.printStackTrace();
        }
    }

    protected void sendMessage(int what, JsCallInfo info) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {

        JsCallInfo info = (JsCallInfo) msg.obj;
        if (info == null) {
            return false;
        }

        try {
            switch (msg.what) {
             case MSG_CALL:
                 Object obj = info.jsObject;
                 // The call info itself is passed as the Object argument, and an empty or null
                 // parameter string becomes "{}".
                 info.method.invoke(obj, info , TextUtils.isEmpty(info.params) ? "{}" :info.params);
                 break;
            default:
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the invoked plugin is printed and reported as an unhandled
            // message.
            return false;
        }
        return true;
    }

    public void setUrlPattern(Pattern pattern) {
        urlPattern = pattern;
    }

    @Override
    public void setBridgeName(String name) {
        this.bridgeName = name;

    }

    @Override
    public boolean canHandle(String url) {
        if(!BridgeProtocols.isSupported(url)){
            return false;
        }
        // Each accepted protocol replaces the pattern and bridge name, so the last accepted one
        // decides how later requests are parsed.
        setUrlPattern(BridgeProtocols.getPattern(url));
        setBridgeName(url);
        return true;
    }

    public String getBridgeName() {
        return bridgeName;
    }
}
