/*
 * Generic listener: onResponse takes the typed result, and onErrorResponse takes the
 * MunionCodeException.
 */
package com.taobao.munion.controller;

import com.taobao.munion.exception.MunionCodeException;

/**
 * 广告请求的结果：填好的实体，或带错误码的错误。
 */
public interface LoadCallback<T> {
    void onResponse(T response);

    void onErrorResponse(MunionCodeException error);
}
