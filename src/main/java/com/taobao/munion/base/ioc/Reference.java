/*
 * Binds one bean name: fetch it, create it with arguments, or await it through a callback.
 */
package com.taobao.munion.base.ioc;

/**
 * 按名称引用注册表中的一个 bean。
 */
public interface Reference<T> {
    T get();

    T call(Object... args);

    void subscribe(Callback<T> callback);

    void subscribe(Callback<T> callback, Object... args);
}
