/*
 * A single yes-or-no check that decides whether navigation is blocked.
 */
package com.taobao.munion.view.webview;

public interface UrlInterceptor {
	public boolean shouldIntercept();
}
