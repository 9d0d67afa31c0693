/*
 * Builds a BeanRegistry from ConfigOptions or from property streams. Stream entries become trimmed
 * class-name strings, and streams load in order, so a later stream overrides an earlier key.
 * AbstractLoader also uses read for static registration.
 */
package com.taobao.munion.base.ioc;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * 由 bean 定义建立 BeanRegistry。流中的定义为 properties 格式：名称=类名。
 */
public class RegistryBuilder {

    public BeanRegistry build(Context context, ConfigOptions options) throws Exception {
        return new BeanRegistry(context, options == null ? new ConfigOptions() : options);
    }

    public BeanRegistry build(Context context, InputStream... ins) throws Exception {
        ConfigOptions options = new ConfigOptions();
        for (Map.Entry<Object, Object> e : read(ins).entrySet()) {
            options.put(e.getKey().toString(), e.getValue().toString().trim());
        }
        return build(context, options);
    }

    static Properties read(InputStream... ins) throws Exception {
        Properties definitions = new Properties();
        // A null varargs array yields empty definitions; Properties.load leaves each stream open.
        if (ins != null) {
            for (InputStream in : ins) {
                definitions.load(in);
            }
        }
        return definitions;
    }
}
