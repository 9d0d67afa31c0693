/*
 * Routes JavaScript prompt() calls into the web view's bridge, treating the prompt message as a
 * call request when the prompt's default value names a protocol the bridge accepts.
 */
package com.taobao.munion.view.webview.windvane;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taobao.munion.base.Log;

public class BridgeChromeClient extends WebChromeClient {
    WindVaneWebView webView;

    public BridgeChromeClient(WindVaneWebView webview) {
        this.webView = webview;
    }

    @Override
    public void onConsoleMessage(String arg0, int arg1, String arg2) {
        Log.d("dashilog message = " + arg0 + "lineNumber = " + arg1);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        JsBridge jsBridge = webView.getJsBridge();
        if (jsBridge == null) {
            return false;
        } else if(defaultValue != null && jsBridge.canHandle(defaultValue)){
            jsBridge.handleRequest(message);
            // Confirming with an empty string completes the prompt, so the page's prompt() call
            // returns an empty string.
            result.confirm("");
            return true;
        } else {
            return false;
        }
    }
}
