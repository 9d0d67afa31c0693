/*
 * Lets an optional interceptor cancel every page navigation while it reports true; otherwise the
 * default WebView handling applies.
 */
package com.taobao.munion.view.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
	private UrlInterceptor interceptor;
	public void setInterceptor(UrlInterceptor interceptor){
		this.interceptor = interceptor;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView not to load the URL.
		if(interceptor!=null&&interceptor.shouldIntercept()){
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
