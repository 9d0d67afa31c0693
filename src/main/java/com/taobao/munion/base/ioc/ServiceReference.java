/*
 * Named handle to a bean in a BeanRegistry: get, call and subscribe pass the stored name to that
 * registry, so both name and factory must be set before any of them is used.
 */
package com.taobao.munion.base.ioc;

public class ServiceReference<T> implements Reference<T> {

    String name;
    BeanRegistry factory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BeanRegistry getFactory() {
        return factory;
    }

    public void setFactory(BeanRegistry factory) {
        this.factory = factory;
    }

    public void subscribe(Callback<T> callback) {
        factory.subscribe(name, callback);
    }

    public void subscribe(Callback<T> callback, Object... args) {
        factory.subscribe(name, callback, args);
    }

    public T get() {
        return factory.getBean(name);
    }

    public T call(Object... args) {
        return factory.call(name, args);
    }
}
