/*
 * Shows a URL in a full-screen dialog that holds a new WebView with JavaScript enabled.
 */
package com.taobao.munion.view.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内浏览器：在全屏对话框中的 WebView 里打开页面，页面内的跳转也留在其中。
 */
public class MunionBrowser {

    private final Context context;

    public MunionBrowser(Context context) {
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadAndShow(String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient());
        // Each call builds a new WebView and dialog; nothing is kept for reuse.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        webView.loadUrl(url);
        dialog.show();
    }
}
