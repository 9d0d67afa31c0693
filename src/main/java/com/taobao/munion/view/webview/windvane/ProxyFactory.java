/*
 * Wraps an object in a dynamic proxy whose handler forwards every call to that object, and
 * handlers can override invoke to intercept calls.
 */
package com.taobao.munion.view.webview.windvane;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyFactory {

    /**
     * Added to each proxy made by createProxy so that wrapping an existing proxy returns it
     * unchanged instead of nesting it.
     */
    private interface ProxyMarker {
    }

    public static abstract class ProxyHandler<T> implements InvocationHandler {
        private T target;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            return method.invoke(getTarget(), args);
        }

        protected T getTarget() {
            return target;
        }

        void setTarget(T target) {
            this.target = target;
        }
    }

    public static <T> T createProxy(Object instance, Class<T> intf,
            ProxyHandler<T> handler) throws IllegalArgumentException {
        if (instance instanceof ProxyMarker) {
            return (T) instance;
        }

        // The handler keeps this target, so reusing one handler for a second proxy redirects the
        // first proxy's calls too.
        handler.setTarget((T) instance);
        return (T) Proxy.newProxyInstance(ProxyFactory.class.getClassLoader(),
                new Class<?>[] { intf, ProxyMarker.class }, handler);
    }

    static <T> T createProxyWithInterfaces(Object instance,
            ProxyHandler<T> handler, Class<?>... interfaces)
            throws IllegalArgumentException {
        // Any dynamic proxy, not only ones made here, is returned as it is.
        if (Proxy.isProxyClass(instance.getClass())) {
            return (T) instance;
        }

        handler.setTarget((T) instance);
        return (T) Proxy.newProxyInstance(ProxyFactory.class.getClassLoader(),
                interfaces, handler);
    }

    private ProxyFactory() {
    }
}
