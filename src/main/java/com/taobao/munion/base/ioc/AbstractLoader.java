/*
 * Reads every stream of a bundle as properties and registers each name with its trimmed class name
 * as a static definition shared by all registries, then logs the bundle name.
 */
package com.taobao.munion.base.ioc;

import android.content.Context;

import com.taobao.munion.base.Log;

import java.util.Map;

/**
 * 读取一组流中的 bean 定义（名称=类名），注册到 BeanRegistry。
 */
public abstract class AbstractLoader {

    protected void load(Context context, StreamBundle bundle) throws Exception {
        for (Map.Entry<Object, Object> e : RegistryBuilder.read(bundle.getStreams()).entrySet()) {
            BeanRegistry.register(e.getKey().toString(), e.getValue().toString().trim());
        }
        Log.i("loaded bean definitions from %s", bundle.getName());
    }
}
