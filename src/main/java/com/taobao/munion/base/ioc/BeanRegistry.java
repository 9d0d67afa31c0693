/*
 * Resolves named beans for each registry: the registry's own definition wins over the static
 * shared one. A definition that is neither a Class nor a String is itself the bean; otherwise a
 * public constructor is picked by reflection, trying appContext plus the arguments before the
 * arguments alone. getBean caches its result, subscribe parks callbacks until setBean, and
 * getProxy keeps one ServiceProxy per name. Static methods lock the class, and instance methods
 * lock the registry.
 */
package com.taobao.munion.base.ioc;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bean 注册表。定义可以是实例、Class 或类名；由类创建的 bean 在第一次 getBean 时创建并缓存，
 * 构造参数可带 Context。registerFactory 注册的定义每次 getBean 都新建。
 * 静态注册的定义对所有注册表有效，构建时给出的定义优先。每个注册表缓存自己的 bean；
 * 静态的 clearBean、clearAll 作用于所有未销毁的注册表。
 */
public class BeanRegistry {

    /**
     * Shared definitions, consulted only when a registry's own definitions have no non-null entry
     * for the name.
     */
    private static final Map<String, Object> FACTORIES = new HashMap<String, Object>();
    /**
     * Names added by registerFactory; getBean skips caching them unless the registry's own
     * definitions also contain the name.
     */
    private static final Set<String> PROTOTYPES = new HashSet<String>();
    /**
     * Registries not yet destroyed, so clearBean and clearAll reach every cache; the constructor
     * adds each registry and destroy removes it.
     */
    private static final Set<BeanRegistry> LIVE = new HashSet<BeanRegistry>();

    /**
     * A copy of the options map, so later puts on the same ConfigOptions do not reach this
     * registry.
     */
    private final Map<String, Object> definitions;
    private final Map<String, Object> beans = new HashMap<String, Object>();
    private final Map<String, List<Callback<Object>>> subscribers = new HashMap<String, List<Callback<Object>>>();
    private final Map<String, ServiceProxy<Object>> proxies = new HashMap<String, ServiceProxy<Object>>();
    private final Context appContext;
    private Context context;

    public BeanRegistry(Context context, ConfigOptions options) {
        this.appContext = context;
        this.definitions = new HashMap<String, Object>(options.getDefinitions());
        synchronized (BeanRegistry.class) {
            LIVE.add(this);
        }
    }

    public static synchronized void register(String key, Object factory) {
        FACTORIES.put(key, factory);
        // Clearing the prototype mark makes getBean cache the bean; beans already cached under the
        // name stay until clearBean.
        PROTOTYPES.remove(key);
    }

    public static synchronized void unregister(String key) {
        FACTORIES.remove(key);
        PROTOTYPES.remove(key);
        // Cached beans leave every live registry, but a definition given at construction still
        // resolves the name afterwards.
        clearBean(key);
    }

    public static synchronized void registerFactory(String key, Object factory) {
        FACTORIES.put(key, factory);
        PROTOTYPES.add(key);
    }

    public static synchronized void clearBean(String name) {
        for (BeanRegistry registry : LIVE) {
            synchronized (registry) {
                registry.beans.remove(name);
            }
        }
    }

    public static synchronized void clearAll() {
        for (BeanRegistry registry : LIVE) {
            synchronized (registry) {
                registry.beans.clear();
            }
        }
    }

    public synchronized int getBeanCount() {
        // Union of both name sets, so a name defined in both counts once: own {a, b} and static
        // {b, c} give 3.
        Set<String> names = new HashSet<String>(definitions.keySet());
        names.addAll(FACTORIES.keySet());
        return names.size();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getBean(String name) {
        // Uses containsKey rather than a null test, so a null stored by setBean is returned
        // without creating a bean.
        if (beans.containsKey(name)) {
            return (T) beans.get(name);
        }
        Object factory = definitionOf(name);
        if (factory == null) {
            return null;
        }
        Object bean = create(factory);
        // A prototype name is still cached when the own definitions hold it, since that
        // definition, not the static factory, was used.
        if (!PROTOTYPES.contains(name) || definitions.containsKey(name)) {
            beans.put(name, bean);
        }
        return (T) bean;
    }

    /**
     * 以给定参数新建一个 bean，不缓存。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T call(String name, Object... args) {
        Object factory = definitionOf(name);
        return factory == null ? null : (T) create(factory, args);
    }

    public void setBean(String name, Object object) {
        List<Callback<Object>> waiting;
        // Callbacks are taken out under the lock and run after it is released, so each runs once
        // and may call back into this registry.
        synchronized (this) {
            beans.put(name, object);
            waiting = subscribers.remove(name);
        }
        if (waiting != null) {
            for (Callback<Object> callback : waiting) {
                callback.onResult(object);
            }
        }
    }

    /**
     * bean 已可得时立即回调，否则在 setBean 时回调。
     */
    @SuppressWarnings("unchecked")
    public <T> void subscribe(String name, Callback<T> callback) {
        T bean;
        synchronized (this) {
            // Lookup and queueing share one lock, so a concurrent setBean cannot run between them;
            // getBean may construct and cache the bean here.
            bean = getBean(name);
            if (bean == null) {
                List<Callback<Object>> list = subscribers.get(name);
                if (list == null) {
                    list = new ArrayList<Callback<Object>>();
                    subscribers.put(name, list);
                }
                list.add((Callback<Object>) callback);
                return;
            }
        }
        callback.onResult(bean);
    }

    public <T> void subscribe(String name, Callback<T> callback, Object... args) {
        // A bean built from args is delivered at once and not cached; null means there is no
        // definition, so it falls back to waiting for setBean.
        T bean = call(name, args);
        if (bean == null) {
            subscribe(name, callback);
        } else {
            callback.onResult(bean);
        }
    }

    /**
     * 以 bean 为 primary 的代理处理器，同名共用一个；没有这个 bean 时为 null。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> ServiceProxy<T> getProxy(String name) {
        Object bean = getBean(name);
        if (bean == null) {
            return null;
        }
        ServiceProxy<Object> proxy = proxies.get(name);
        if (proxy == null) {
            proxy = new ServiceProxy<Object>();
            proxies.put(name, proxy);
        }
        proxy.setPrimary(bean);
        return (ServiceProxy<T>) proxy;
    }

    /**
     * 以 call(name, args) 新建的 bean 为 primary 的代理处理器；没有这个 bean 时为 null。
     */
    public <T> ServiceProxy<T> createProxy(String name, Object... args) {
        T bean = this.<T>call(name, args);
        if (bean == null) {
            return null;
        }
        ServiceProxy<T> proxy = new ServiceProxy<T>();
        proxy.setPrimary(bean);
        return proxy;
    }

    public synchronized void attachContext(Context ctx) {
        context = ctx;
    }

    /**
     * 附着的 Activity，没有时为构建时的 Context。
     */
    public synchronized Context getContext() {
        return context != null ? context : appContext;
    }

    public synchronized void detachContext(Context ctx) {
        // Only the attached Context is cleared, so a late detach from an older Activity leaves a
        // newer one attached.
        if (context == ctx) {
            context = null;
        }
    }

    public void destroy() {
        // The two locks are taken one after the other, never nested; own definitions survive, so a
        // later getBean creates beans again.
        synchronized (BeanRegistry.class) {
            LIVE.remove(this);
        }
        synchronized (this) {
            beans.clear();
            subscribers.clear();
            proxies.clear();
            context = null;
        }
    }

    private Object definitionOf(String name) {
        Object factory = definitions.get(name);
        return factory != null ? factory : FACTORIES.get(name);
    }

    private Object create(Object factory, Object... args) {
        Class<?> cls;
        try {
            if (factory instanceof Class) {
                cls = (Class<?>) factory;
            } else if (factory instanceof String) {
                cls = Class.forName((String) factory);
            } else {
                return factory;
            }
            // The first pass puts appContext first: call(name, 5) tries (appContext, 5) and only
            // then (5), so a constructor taking a Context wins.
            Object[] withContext = new Object[args.length + 1];
            withContext[0] = appContext;
            System.arraycopy(args, 0, withContext, 1, args.length);
            for (Object[] params : new Object[][] { withContext, args }) {
                for (Constructor<?> c : cls.getConstructors()) {
                    if (accepts(c.getParameterTypes(), params)) {
                        return c.newInstance(params);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot create bean from " + factory, e);
        }
        throw new IllegalStateException("no constructor of " + cls.getName() + " takes the arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] params) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter type; int, long, boolean, float and double
            // parameters are compared through their wrapper, so an Integer matches int.
            if (params[i] != null && !box(types[i]).isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return type;
    }
}
