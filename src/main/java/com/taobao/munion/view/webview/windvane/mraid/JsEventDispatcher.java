/*
 * Turns native events and callback results into "javascript:" URLs and loads them into a WebView,
 * calling window.mraidbridge.fireEvent, window.sspbridge.fireEvent or window.WindVane.onSuccess on
 * the page. One eagerly created instance is shared through getInstance. The JsEventBridge methods
 * that take an Object act only when it is a JsCallInfo and use its webView, while the fire*
 * helpers take the WebView directly. Arguments are spliced in as raw script unless the helper
 * passes them through escapeJsString, and exceptions from building or loading the script are
 * caught and at most logged or printed.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.text.TextUtils;
import android.webkit.WebView;

import com.taobao.munion.base.Log;
import com.taobao.munion.view.webview.windvane.JsCallInfo;
import com.taobao.munion.view.webview.windvane.JsEventBridge;

public class JsEventDispatcher implements JsEventBridge {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static JsEventDispatcher instance = new JsEventDispatcher();

    private JsEventDispatcher() {
    }

    public static JsEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Builds a one-argument call when options is null or empty and a two-argument call otherwise.
     * Options is inserted as-is, so it must already be a JavaScript expression: "'Location cannot
     * be identified'", with its own quotes, gives fireEvent('error','Location cannot be
     * identified'). A null webView does nothing.
     */
    @Override
    public void fireEvent(WebView webView, String eventName, String options) {
        String command = null;
        if (TextUtils.isEmpty(options)) {
            command = String.format("javascript:window.mraidbridge.fireEvent('%s');", eventName);
        } else {
            command = String.format("javascript:window.mraidbridge.fireEvent('%s',%s);", eventName, options);
        }
        if (webView != null) {
            try {
                Log.i("mraid js = " + command);
                webView.loadUrl(command);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the same script as fireEvent, but takes the target WebView from a JsCallInfo; any
     * other bridgeData, including null, is ignored. execute and executeWithArgs route here, with
     * the method name used as the event name.
     */
    @Override
    public void fireEventOnObject(Object bridgeData, String eventName, String parameters) {
        if ((bridgeData instanceof JsCallInfo)) {
            JsCallInfo exposedobj = (JsCallInfo) bridgeData;

        String command = null;
        if (TextUtils.isEmpty(parameters)) {
            command = String.format("javascript:window.mraidbridge.fireEvent('%s');", eventName);
        } else {
            command = String.format("javascript:window.mraidbridge.fireEvent('%s',%s);", eventName, parameters);
        }
        if (exposedobj.webView != null) {
            try {
                Log.i("mraid js = " + command);
                exposedobj.webView.loadUrl(command);
            } catch (Exception e) {
            }
        }
        }
    }

    /**
     * Works like fireEventOnObject but addresses window.sspbridge instead of window.mraidbridge.
     */
    @Override
    public void fireSspEvent(Object bridgeData, String eventName, String parameters) {
        if ((bridgeData instanceof JsCallInfo)) {
            JsCallInfo exposedobj = (JsCallInfo) bridgeData;
            String command = null;
            if (TextUtils.isEmpty(parameters)) {
                command = String.format("javascript:window.sspbridge.fireEvent('%s');", eventName);
            } else {
                command = String.format("javascript:window.sspbridge.fireEvent('%s',%s);", eventName, parameters);
            }
            if (exposedobj.webView != null) {
                try {
                    Log.i("sspevent js = %s", command);
                    exposedobj.webView.loadUrl(command);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void noopAck(Object bridgeData, String ack) {

    }

    /**
     * Answers a page callback by calling WindVane.onSuccess with the JsCallInfo's callbackId,
     * inserted unquoted, and data as a raw expression. Empty data sends an empty string literal,
     * so callbackId 7 with no data gives onSuccess(7,''). onResult forwards here.
     */
    @Override
    public void callTokenSuccess(Object bridgeData, String data) {
        if ((bridgeData instanceof JsCallInfo)) {
            JsCallInfo exposedobj = (JsCallInfo) bridgeData;

            String command = null;
            if (TextUtils.isEmpty(data)) {
                command = String.format("javascript:window.WindVane.onSuccess(%s,'');", exposedobj.callbackId);
            } else {
                command = String.format("javascript:window.WindVane.onSuccess(%s,%s);", exposedobj.callbackId, data);
            }
            if (exposedobj.webView != null) {
                try {
                    Log.i("callTokenSuccess = " + command);
                    exposedobj.webView.loadUrl(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void noopResult(Object bridgeData, String result) {
    }

    @Override
    public void execute(Object bridgeData, String methodName) {
        fireEventOnObject(bridgeData, methodName, null);
    }

    @Override
    public void executeWithArgs(Object bridgeData, String methodName, String args) {
        fireEventOnObject(bridgeData, methodName, args);
    }

    @Override
    public void onResult(Object bridgeData, String jsonStr) {
        callTokenSuccess(bridgeData, jsonStr);
    }

    /**
     * Sends layerChange 'front' on sspbridge; a null webView surfaces as an exception that is
     * caught and printed.
     */
    public void fireLayerChangeFront(WebView webView) {
        try {
            Log.i("call view front javascript:window.sspbridge.fireEvent('layerChange','front')");
            webView.loadUrl("javascript:window.sspbridge.fireEvent('layerChange','front')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as fireLayerChangeFront with 'back', and it also logs the exception text before
     * printing the stack trace.
     */
    public void fireLayerChangeBack(WebView webView) {
        try {
            Log.i("call view front javascript:window.sspbridge.fireEvent('layerChange','back')");
            webView.loadUrl("javascript:window.sspbridge.fireEvent('layerChange','back')");
        } catch (Exception e) {
            String msg = "";
            if (e != null) {
                msg = e.toString();
            }
            Log.i("layerchangeback fail in exception --> " + msg);
            e.printStackTrace();
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Fires actionChange on mraidbridge with a single-quoted string that describes the download
     * start, escaping url and iframeId before inserting them. The success and failure variants
     * below differ only in the status word.
     */
    public void fireDownloadStart(WebView webView, String url, String iframeId) {
        try {
            webView.loadUrl("javascript:window.mraidbridge.fireEvent('actionChange','{command:download,url:"
                    + escapeJsString(url)
                    + ",status:start,_iframeId:" + escapeJsString(iframeId) + "}');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireDownloadSuccess(WebView webView, String url, String iframeId) {
        try {
            webView.loadUrl("javascript:window.mraidbridge.fireEvent('actionChange','{command:download,url:"
                    + escapeJsString(url)
                    + ",status:success,_iframeId:" + escapeJsString(iframeId) + "}');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireDownloadFailed(WebView webView, String url, String iframeId) {
        try {
            webView.loadUrl("javascript:window.mraidbridge.fireEvent('actionChange','{command:download,url:"
                    + escapeJsString(url)
                    + ",status:failed,_iframeId:" + escapeJsString(iframeId) + "}');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends creativeRequest on sspbridge with value escaped into a quoted string argument; the log
     * line shows the value unescaped.
     */
    public void fireCreativeRequest(WebView webView, String value) {
        try {
            Log.i("javascript:window.sspbridge.fireEvent('creativeRequest','" + value + "');");
            webView.loadUrl("javascript:window.sspbridge.fireEvent('creativeRequest','" + escapeJsString(value) + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike fireCreativeRequest, value is inserted without quotes or escaping, so it must already
     * be a JavaScript expression such as an object literal.
     */
    public void fireCreativeRequestInit(WebView webView, String value) {
        try {
            Log.i("javascript:window.sspbridge.fireEvent('creativeRequestInit'," + value + ");");
            webView.loadUrl("javascript:window.sspbridge.fireEvent('creativeRequestInit'," + value + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
