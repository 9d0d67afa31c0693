/*
 * Exercises the rules of DefaultContainer. init is one-time until destroy, and beans named by a
 * class name are built with the Context constructor and cached. call builds fresh instances with
 * extra arguments, and setBean fires earlier subscriptions. ServiceProxy routes each call through
 * an Interceptor to a primary or fallback target. The two bundle loaders register definitions that
 * the container then resolves, and they close every stream they opened even when loading fails; a
 * recording ResourceResolver tracks which streams are still open. tearDown destroys the container
 * and clears the static registrations the loaders left behind.
 */
package com.taobao.munion.base.ioc;

import static org.junit.Assert.*;

import android.content.Context;

import com.taobao.munion.base.ResourceResolver;
import com.taobao.munion.controller.ioc.ResourceBundleLoader;
import com.taobao.munion.controller.ioc.StreamBundleLoader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContainerRulesTest {

    /**
     * The one-argument constructor is the one by-name creation uses, as the context assertion
     * shows; the two-argument one receives the extra argument passed to call.
     */
    public static class Service {
        final Context context;
        final String arg;

        public Service(Context context) {
            this(context, null);
        }

        public Service(Context context, String arg) {
            this.context = context;
            this.arg = arg;
        }
    }

    public interface Greeter {
        String greet(String name);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final DefaultContainer container = new DefaultContainer();
    private final List<String> log = new ArrayList<String>();

    @After
    public void tearDown() {
        container.destroy();
        DefaultContainer.unregister("a");
        DefaultContainer.unregister("b");
        DefaultContainer.clearAll();
    }

    @Test
    public void reInitIsIgnoredUntilDestroy() throws Exception {
        container.init(context, new ConfigOptions().put("x", 1));
        // The container is already initialized, so this initWith is ignored and x keeps the value
        // 1 from the first init.
        container.initWith(context, new RegistryBuilder(), new ConfigOptions().put("x", 2));
        assertEquals(1, (int) container.<Integer>getBean("x"));
        container.destroy();
        container.init(context, new ConfigOptions().put("x", 2));
        assertEquals(2, (int) container.<Integer>getBean("x"));
    }

    @Test
    public void beansByClassNameAreCachedAndCallMakesNewOnes() throws Exception {
        container.init(context, new ConfigOptions().put("svc", Service.class.getName()));
        assertNull(container.getBean("unknown"));
        Service svc = container.getBean("svc");
        assertSame(context, svc.context);
        assertSame(svc, container.getBean("svc"));
        // call passes "x" after the context, so the two-argument constructor builds a new Service
        // while the cached bean stays as it was.
        Service made = container.call("svc", "x");
        assertNotSame(svc, made);
        assertEquals("x", made.arg);
        assertSame(svc, container.getBean("svc"));
    }

    @Test
    public void subscriberBeforeSetBeanGetsTheBean() throws Exception {
        container.init(context, new ConfigOptions());
        // Subscribing to a name that has no bean yet does not fire; the subscriber runs once the
        // bean is set.
        container.subscribe("later", bean -> log.add("got " + bean));
        assertTrue(log.isEmpty());
        container.setBean("later", "v");
        assertEquals(Arrays.asList("got v"), log);
    }

    @Test
    public void serviceProxyRoutesByInterceptorAndInterceptsFirst() {
        // An array lets the interceptor's decision be flipped between calls from outside the
        // anonymous class.
        final boolean[] accept = { true };
        ServiceProxy<Greeter> handler = new ServiceProxy<Greeter>();
        handler.setPrimary(n -> {
            log.add("primary " + n);
            return "p";
        });
        handler.setFallback(n -> {
            log.add("fallback " + n);
            return "f";
        });
        handler.setInterceptor(new Interceptor() {
            public boolean accept(Method method) {
                return accept[0];
            }

            public void intercept(Object target, Method method, Object[] args) {
                log.add("intercept " + args[0]);
            }
        });
        Greeter greeter = (Greeter) Proxy.newProxyInstance(Greeter.class.getClassLoader(),
                new Class<?>[] { Greeter.class }, handler);
        // For each call the interceptor runs first, then the primary if it accepted or the
        // fallback if it rejected, as the log order below shows.
        assertEquals("p", greeter.greet("a"));
        accept[0] = false;
        assertEquals("f", greeter.greet("b"));
        assertEquals(Arrays.asList("intercept a", "primary a", "intercept b", "fallback b"), log);

        // rejected, and no fallback to take it
        handler.setFallback(null);
        // With the call rejected and no fallback set, the proxy throws instead of returning.
        assertThrows(IllegalStateException.class, () -> greeter.greet("c"));
    }

    /** Resolves each name to a stream of the name itself and records opening and closing. */
    private final List<String> open = new ArrayList<String>();
    private final ResourceResolver resolver = new ResourceResolver() {
        @Override
        public InputStream resolve(Context ctx, final String text) throws FileNotFoundException {
            // "missing" stands for a resource that cannot be opened; it fails before anything is
            // added to open.
            if (text.equals("missing")) {
                throw new FileNotFoundException(text);
            }
            open.add(text);
            // close removes the text from open, so an empty list afterwards means every opened
            // stream was closed.
            return new ByteArrayInputStream(text.getBytes()) {
                @Override
                public void close() {
                    open.remove(text);
                }
            };
        }
    };

    /**
     * Runs the same texts through either loader, so both tests cover both loading paths.
     */
    private void load(boolean resourceLoader, String... texts) throws Exception {
        if (resourceLoader) {
            new ResourceBundleLoader().load(context, resolver, texts);
        } else {
            new StreamBundleLoader().loadStreams(context, resolver, texts);
        }
    }

    @Test
    public void loadersRegisterDefinitionsAndCloseTheirStreams() throws Exception {
        container.init(context, new ConfigOptions());
        // The trailing spaces and newline after the class name must not stop the bean from
        // resolving, since the test expects a Service.
        load(true, "a=" + Service.class.getName() + "  \n");
        load(false, "b=" + Service.class.getName());
        assertTrue(container.getBean("a") instanceof Service);
        assertTrue(container.getBean("b") instanceof Service);
        assertTrue(open.isEmpty());
    }

    @Test
    public void loadersCloseWhatTheyOpenedWhenLoadingFails() throws Exception {
        for (boolean resourceLoader : new boolean[] { true, false }) {
            for (String bad : new String[] { "x=\\uZZZZ", "missing" }) {
                try {
                    load(resourceLoader, "a=java.lang.Object", bad, "b=java.lang.Object");
                    fail("loaded " + bad);
                } catch (Exception expected) {
                }
                // The message names the loader and the bad input; an empty list means nothing
                // opened before the failure was left open.
                assertEquals(resourceLoader + " " + bad, new ArrayList<String>(), open);
            }
        }
    }
}
