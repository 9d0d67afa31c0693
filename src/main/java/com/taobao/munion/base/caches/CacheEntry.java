/*
 * Holds one cached response's MIME type, encoding and bytes as a fixed snapshot.
 */
package com.taobao.munion.base.caches;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 一个缓存的页面资源。每次从 CacheManager 取出都带新的 inputStream。
 */
public class CacheEntry {
    private final String mimeType;
    private final String encoding;
    private final byte[] data;
    public final InputStream inputStream;

    public CacheEntry(String mimeType, String encoding, byte[] data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
        this.inputStream = new ByteArrayInputStream(data);
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * The copy shares the byte array but gets its own stream starting at position zero, so one
     * reader never consumes another's.
     */
    CacheEntry copy() {
        return new CacheEntry(mimeType, encoding, data);
    }
}
