/*
 * Simple IoC container that wraps one BeanRegistry, built by a RegistryBuilder from either
 * ConfigOptions or configuration streams. The initialized flag makes init idempotent: only the
 * first init or initWith builds the registry, and later calls are ignored until destroy clears the
 * flag. Lookups, calls, subscriptions and context handling forward to that registry, so they need
 * init first; the static methods instead go to BeanRegistry's static registration and don't touch
 * this instance.
 */
package com.taobao.munion.base.ioc;

import android.content.Context;

import java.io.InputStream;

/**
 * 简单的IoC容器
 */
public class DefaultContainer implements Container {

    /**
     * Null until the first successful init; getBean, call, setBean and the other forwarders throw
     * NullPointerException before then.
     */
    private BeanRegistry registry;

    private boolean initialized = false;

    public static void register(String key, Object factory) {
        BeanRegistry.register(key, factory);
    }

    /**
     * 取消特定factory的注册
     */
    public static void unregister(String key) {
        BeanRegistry.unregister(key);
    }

    public static void registerFactory(String key, Object factory) {
        BeanRegistry.registerFactory(key, factory);
    }

    public static void clearBean(String name) {
        BeanRegistry.clearBean(name);
    }

    public static void clearAll() {
        BeanRegistry.clearAll();
    }

    @Override
    public void initWith(Context context, RegistryBuilder factoryBuilder, ConfigOptions options) throws Exception {
        if (!initialized) {
            // If build throws, the flag stays false, so a later init can try again.
            registry = factoryBuilder.build(context, options);
            initialized = true;
        }
    }

    public void init(Context context, ConfigOptions options) throws Exception {
        initWith(context, new RegistryBuilder(), options);
    }

    @Override
    public void init(Context context, InputStream... ins) throws Exception {
        initWith(context, new RegistryBuilder(), ins);
    }

    @Override
    public void initWith(Context context, RegistryBuilder builder, InputStream... ins) throws Exception {
        if (!initialized) {
            registry = builder.build(context, ins);
            initialized = true;
        }
    }

    @Override
    public int getBeanCount() {
        return registry.getBeanCount();
    }

    public <T> ServiceProxy<T> getProxy(String name) {
        return registry.getProxy(name);
    }

    public <T> ServiceProxy<T> createProxy(String name, Object... args) {
        return registry.createProxy(name, args);
    }

    @Override
    public void setBean(String name, Object object) {
        registry.setBean(name, object);
    }

    public <T> T getBean(String name) {
        return registry.getBean(name);
    }

    @Override
    public <T> T call(String beanName, Object... args) {
        return registry.call(beanName, args);
    }

    @Override
    public <T> void subscribe(String beanName, Callback<T> callback) {
        registry.subscribe(beanName, callback);
    }

    @Override
    public <T> void subscribe(String beanName, Callback<T> callback, Object... args) {
        registry.subscribe(beanName, callback, args);
    }

    @Override
    public void destroy() {
        if (registry != null) {
            registry.destroy();
        }
        // Clearing the flag lets the next init build a fresh registry; until then the field still
        // points at the destroyed one.
        initialized = false;
    }

    @Override
    public void attachContext(Context ctx) {
        registry.attachContext(ctx);
    }

    @Override
    public Context getContext() {
        return registry.getContext();
    }

    @Override
    public void detachContext(Context ctx) {
        // Unlike attachContext, this tolerates being called before init.
        if (registry != null) {
            registry.detachContext(ctx);
        }
    }
}
