/*
 * Maps plugin simple class names to full class names in one static map shared by all managers. It
 * creates initialized plugin instances by simple name for its own context and web view. Each
 * constructed manager registers the two default plugins again.
 */
package com.taobao.munion.view.webview.windvane;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.munion.view.webview.windvane.mraid.AlimamaMraid;

import java.util.HashMap;

/**
 * 插件管理器，维护一些插件类。
 */
public class PluginManager {

    private static HashMap<String, String> plugins = new HashMap<String, String>();

    private Context context;
    private WindVaneWebView webView;

    public PluginManager(Context context , WindVaneWebView webView) {
        super();
        this.context = context;
        this.webView = webView;

        registerDefaults();
    }

    private Object instantiatePlugin(String clazzName, WindVaneWebView webView,Context context) {
        Object ret = null;
        String className = plugins.get(clazzName);
        if (!TextUtils.isEmpty(className)) {
            try {
                Class c = Class.forName(className);
                // Unknown names, classes not extending JsPlugin and any reflection failure all
                // give null, and newInstance needs a public no-argument constructor.
                if (c != null && JsPlugin.class.isAssignableFrom(c)) {
                    ret = c.newInstance();
                    if (ret != null && ret instanceof JsPlugin) {
                        ((JsPlugin) ret).initialize(context, webView);
                    }
                }
            } catch (Exception e) {
                ret = null;
                e.printStackTrace();
            }
        }

        return ret;
    }

    public void registerPlugin(Class cls) {

        if (plugins == null) {
            plugins = new HashMap<String, String>();
        }

        // Keyed by simple name, so registering a second class with the same simple name replaces
        // the first.
        plugins.put(cls.getSimpleName(), cls.getName());
    }

    public Object createPlugin(String clsName){

        if (plugins == null) {
            plugins = new HashMap<String, String>();
        }

        // A new instance is created on every call, and nothing is cached.
        return instantiatePlugin(clsName, webView, context);
    }

    public void unregisterPlugin(String name) {

        if (plugins == null) {
            plugins = new HashMap<String, String>();
        }

        plugins.remove(name);
    }

    public void registerDefaults() {

        registerPlugin(AlimamaWakeUp.class);
        registerPlugin(AlimamaMraid.class);
    }

}
