/*
 * Contract for a bean container. A registry is built from options or from property streams. Beans
 * are then fetched, created with arguments, set or awaited by name. An Activity context can be
 * attached and detached over the container's life.
 */
package com.taobao.munion.base.ioc;

import android.content.Context;

import java.io.InputStream;

/**
 * Bean 容器：由 RegistryBuilder 建立注册表，按名称提供 bean。
 */
public interface Container {

    void initWith(Context context, RegistryBuilder factoryBuilder, ConfigOptions options) throws Exception;

    void init(Context context, InputStream... ins) throws Exception;

    void initWith(Context context, RegistryBuilder builder, InputStream... ins) throws Exception;

    int getBeanCount();

    void setBean(String name, Object object);

    <T> T getBean(String name);

    <T> T call(String beanName, Object... args);

    <T> void subscribe(String beanName, Callback<T> callback);

    <T> void subscribe(String beanName, Callback<T> callback, Object... args);

    void destroy();

    void attachContext(Context ctx);

    Context getContext();

    void detachContext(Context ctx);
}
