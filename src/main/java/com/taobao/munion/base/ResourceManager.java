/*
 * Loads SDK images by name through ResourceResolver, decodes them into BitmapDrawables and keeps
 * each success in a map for later calls. Failed loads are logged, not cached, and return null, so
 * the next call for that name tries again.
 */
package com.taobao.munion.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的图片资源，按文件名取得 Drawable 并缓存。取不到时为 null。
 */
public class ResourceManager {

    private final Context context;
    private final ResourceResolver resolver = new ResourceResolver();
    private final Map<String, Object> resources = new HashMap<String, Object>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that two threads asking for the same name do not decode it twice.
     */
    public synchronized Object getResource(String name) {
        Object res = resources.get(name);
        if (res == null) {
            try {
                InputStream in = resolver.resolve(context, name);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A stream that does not decode yields a null bitmap, so nothing is stored and
                    // null is returned.
                    if (bitmap != null) {
                        res = new BitmapDrawable(context.getResources(), bitmap);
                        resources.put(name, res);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(e, "resource %s", name);
            }
        }
        return res;
    }
}
