/*
 * intercept receives the call target, the reflected method and its argument array.
 */
package com.taobao.munion.base.ioc;

import java.lang.reflect.Method;

/**
 * ServiceProxy 的拦截器：accept 决定方法是否交给 primary，intercept 在目标方法前执行。
 */
public interface Interceptor {
    boolean accept(Method method);

    void intercept(Object target, Method method, Object[] args);
}
