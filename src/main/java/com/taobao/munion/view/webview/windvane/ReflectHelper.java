/*
 * Wraps reflection in a chain: forName gives a ClassRef, findMethod gives a MethodRef, and invoke
 * calls it. Failures along the way are rethrown as Errors.ReflectException with the original
 * exception as cause.
 */
package com.taobao.munion.view.webview.windvane;

import java.lang.reflect.Method;

/**
 * 反射调用的小工具，错误统一为 Errors.ReflectException。
 */
public class ReflectHelper {

    public static class Errors {
        public static class ReflectException extends Exception {
            public ReflectException(Throwable cause) {
                super(cause);
            }
        }
    }

    public static ClassRef forName(String className) throws Errors.ReflectException {
        try {
            return new ClassRef(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new Errors.ReflectException(e);
        }
    }

    public static class ClassRef {
        private final Class<?> cls;

        ClassRef(Class<?> cls) {
            this.cls = cls;
        }

        public MethodRef findMethod(String name, Class<?>... parameterTypes) throws Errors.ReflectException {
            try {
                // getMethod finds only public methods, inherited ones included, and needs the
                // exact parameter types.
                return new MethodRef(cls.getMethod(name, parameterTypes));
            } catch (Exception e) {
                throw new Errors.ReflectException(e);
            }
        }
    }

    public static class MethodRef {
        private final Method method;

        MethodRef(Method method) {
            this.method = method;
        }

        public void ensureAccessible() {
            // Turns off access checks, so invoke also works when the declaring class is not
            // public.
            method.setAccessible(true);
        }

        public Object invoke(Object target, Object... args) throws Errors.ReflectException {
            try {
                // An exception thrown by the target method arrives wrapped in
                // InvocationTargetException, so it is the cause of the cause; a null target works
                // for static methods.
                return method.invoke(target, args);
            } catch (Exception e) {
                throw new Errors.ReflectException(e);
            }
        }
    }
}
