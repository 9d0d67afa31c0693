package com.taobao.munion.base.ioc;

/**
 * 订阅 bean 的回调，bean 可用时收到它。
 */
public interface Callback<T> {
    void onResult(T bean);
}
