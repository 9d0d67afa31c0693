/*
 * One-method contract for requesting an ad and reporting through LoadCallback.
 */
package com.taobao.munion.controller;

/**
 * 为实体请求广告，结果交给回调。
 */
public interface AdLoader<T> {
    void load(T entity, LoadCallback load_call_back);
}
