package com.taobao.munion.base;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按名称打开资源：先找应用的 assets，再找 SDK 随包的资源（本包目录下）。
 */
public class ResourceResolver {

    public InputStream resolve(Context context, String name) throws IOException {
        if (context != null) {
            try {
                return context.getAssets().open(name);
            } catch (IOException e) {
                // not an asset of the app; try the SDK's own resources
            }
        }
        InputStream in = ResourceResolver.class.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
