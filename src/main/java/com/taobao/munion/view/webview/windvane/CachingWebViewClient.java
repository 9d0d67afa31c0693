/*
 * Answers cacheable requests from the shared cache manager. It remembers the URL of the page being
 * loaded so that URL can be passed as the referer when a missing entry is handed to the cache to
 * load.
 */
package com.taobao.munion.view.webview.windvane;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.taobao.munion.base.caches.CacheEntry;
import com.taobao.munion.base.caches.CacheManager;
import com.taobao.munion.view.webview.CustomWebViewClient;

/**
 * A WebViewClient that serves requests from the local cache.
 * 
 */
public class CachingWebViewClient extends CustomWebViewClient {

    private String currentUrl = null;


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        currentUrl = url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if(CacheManager.getInstance().isCacheable(url)){
            CacheEntry cs = lookupCache(url,currentUrl);
            if (cs != null) {
                return new WebResourceResponse(
                        cs.getMimeType(), cs.getEncoding(),
                        cs.inputStream);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    private CacheEntry lookupCache(final String url,
            String referer) {
        CacheEntry cs = CacheManager.getInstance().get(url);
        // On a miss the entry is handed to the cache manager to load with the page URL as referer,
        // and null is returned so this request falls through to the default handling.
        if (cs == null) {
            CacheManager.getInstance().load(url, cs, referer);
            return null;
        }
        return cs;
    }
}
