/*
 * Checks the lifecycle of the Munion entry point under Robolectric: init hands out one shared
 * Container until destroy, and beans are looked up by name from it. The asynchronous init delivers
 * that same container on its callback. Activity onCreate and onDestroy calls move the container's
 * context between activities and back to the application. tearDown destroys after every test, so
 * each test starts with no container.
 */
package com.taobao.munion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.taobao.munion.base.ResourceManager;
import com.taobao.munion.base.ioc.Container;
import com.taobao.munion.controller.Controller;
import com.taobao.munion.controller.banner.BannerSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MunionStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Destroying after each test makes the next init build a fresh container; in the first
        // test this runs after an explicit destroy, so a second destroy must be tolerated.
        Munion.destroy(context);
    }

    @Test
    public void initGivesBeansAndDestroyReleasesThem() throws Exception {
        Container container = Munion.init(context);
        // A second init while a container is live returns the same instance instead of building
        // another.
        assertSame(container, Munion.init(context));
        assertTrue(Munion.getBean("bannerSystem") instanceof BannerSystem);
        assertTrue(((ResourceManager) Munion.getBean("resource")).getResource("closebox.png")
                instanceof android.graphics.drawable.Drawable);
        Munion.destroy(context);
        assertNull(Munion.getBean("bannerSystem"));
        // After destroy, init builds a new container, so a reference kept from before is stale.
        assertNotSame(container, Munion.init(context));
    }

    @Test
    public void initAsyncReportsOnItsCallback() throws Exception {
        // A one-element array lets the anonymous callback store a result that the test method can
        // read afterwards.
        final Container[] got = new Container[1];
        Munion.initAsync(context, new Controller.InitCallback() {
            @Override
            public void onInitFinished(Container container) {
                got[0] = container;
            }

            @Override
            public void onInitFailed(Exception e) {
                fail(e.toString());
            }
        });
        // Polls up to 500 times at 10 ms each, about five seconds, and runs queued main-looper
        // tasks on each pass, since the callback may be posted to the main thread.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Munion.init(context), got[0]);
    }

    @Test
    public void onCreateAttachesTheActivityAndOnDestroyDetachesIt() {
        Container container = Munion.init(context);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Munion.onCreate(first, null);
        assertSame(first, container.getContext());
        // With two activities attached, destroying the first leaves the later one as the context;
        // destroying the last falls back to the application context.
        Munion.onCreate(next, null);
        Munion.onDestroy(first);
        assertSame(next, container.getContext());
        Munion.onDestroy(next);
        assertSame(context, container.getContext());
    }
}
