/*
 * Process-wide cache of page resources keyed by URL. isCacheable tests a URL against the ca
 * patterns set through setCa, and load queues a download on a single background thread. get hands
 * out copies of what fetch stored. A URL is fetched at most once at a time, because the loading
 * set guards it until its download ends.
 */
package com.taobao.munion.base.caches;

import com.taobao.munion.base.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 页面资源的内存缓存。与视图交来的某个 ca 值（正则）匹配的地址可缓存；缺失时带 Referer 在后台取一次。
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * setCa replaces the whole map rather than editing it, and volatile makes readers see either
     * the old map or the new one.
     */
    private volatile Map<String, String> ca = new HashMap<String, String>();

    public static CacheManager getInstance() {
        return instance;
    }

    public void setCa(Map<String, String> ca) {
        this.ca = new HashMap<String, String>(ca);
    }

    public boolean isCacheable(String url) {
        if (url == null) {
            return false;
        }
        for (String value : ca.values()) {
            try {
                // Pattern.matches needs the whole URL to match, not a substring. Empty values are
                // skipped, and a bad pattern is logged while the rest are still tried.
                if (value != null && value.length() > 0 && Pattern.matches(value, url)) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                Log.w("bad ca pattern %s", value);
            }
        }
        return false;
    }

    public CacheEntry get(String url) {
        CacheEntry entry = entries.get(url);
        return entry == null ? null : entry.copy();
    }

    /**
     * 后台下载 url 放入缓存；cs 不为空（已缓存）或正在下载时不做什么。
     */
    public void load(final String url, CacheEntry cs, final String referer) {
        // Set.add returns false when the URL is already being loaded, which keeps duplicate
        // downloads out of the queue.
        if (cs != null || !loading.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, referer);
                } catch (Exception e) {
                    Log.e(e, "cache %s", url);
                } finally {
                    // Removing the URL in finally lets a failed download be tried again by a later
                    // load.
                    loading.remove(url);
                }
            }
        });
    }

    private void fetch(String url, String referer) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (referer != null) {
                conn.setRequestProperty("Referer", referer);
            }
            // A non-200 response stores nothing, so a later load will request the URL again.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            // Example: "text/html; charset=GBK" gives MIME type text/html and encoding GBK.
            // Without a charset part the encoding stays utf-8, and without a header the type is
            // text/html.
            String type = conn.getContentType() == null ? "text/html" : conn.getContentType();
            String[] parts = type.split(";");
            String encoding = "utf-8";
            for (String part : parts) {
                if (part.trim().toLowerCase().startsWith("charset=")) {
                    encoding = part.trim().substring(8);
                }
            }
            entries.put(url, new CacheEntry(parts[0].trim(), encoding, out.toByteArray()));
        } finally {
            conn.disconnect();
        }
    }
}
