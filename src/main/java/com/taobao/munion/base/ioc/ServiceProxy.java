/*
 * InvocationHandler for dynamic proxies that sends each call to a primary target, then to a
 * fallback target, with an optional Interceptor notified before the call is made.
 */
package com.taobao.munion.base.ioc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ServiceProxy<T> implements InvocationHandler {

    private T fallback;
    private T primary;
    private Interceptor interceptor;
    private boolean enabled = false;

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The primary is used only if the interceptor, when present, accepts the method; a
        // rejected method goes to the fallback even though a primary is set.
        if (primary != null && (interceptor == null || interceptor.accept(method))) {

            if (interceptor != null) {
                interceptor.intercept(primary, method, args);
            }
            // Exceptions thrown by the target come back wrapped in InvocationTargetException by
            // reflection.
            return method.invoke(primary, args);
        } else if (fallback != null) {
            if (interceptor != null) {
                interceptor.intercept(fallback, method, args);
            }
            return method.invoke(fallback, args);
        } else {
            if (interceptor != null) {
                // With neither target set, the interceptor still sees the call, with the proxy as
                // target, before the exception.
                interceptor.intercept(proxy, method, args);
            }
            throw new IllegalStateException("no primary or fallback for " + method.getName());
        }
    }

    public T getFallback() {
        return fallback;
    }

    public void setFallback(T fallback) {
        this.fallback = fallback;
    }

    public void setPrimary(T primary) {
        this.primary = primary;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
