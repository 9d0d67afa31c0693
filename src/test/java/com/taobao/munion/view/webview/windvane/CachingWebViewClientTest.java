/*
 * Checks that the MraidView's WebViewClient caches URLs matching a CacheManager pattern. The first
 * request for a matching URL returns null, so the page loads it itself, and the client fetches it
 * in the background with the current page as referer. Later requests are served from the cache. A
 * local AdServer serves the template and records every request it gets.
 */
package com.taobao.munion.view.webview.windvane;

import static com.taobao.munion.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.taobao.munion.base.caches.CacheManager;
import com.taobao.munion.view.base.MraidView;

import adserver.AdServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachingWebViewClientTest {

    private final AdServer server = new AdServer();

    /**
     * The AdServer field initializer can throw IOException, so the constructor has to declare it.
     */
    public CachingWebViewClientTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void matchingUrlIsFetchedWithRefererThenServedFromCache() throws Exception {
        final String base = server.start();
        // Dots are escaped so the regex matches the literal host. Only paths under /sdk/static/
        // are cached.
        CacheManager.getInstance().setCa(Collections.singletonMap("tpl", base.replace(".", "\\.") + "/sdk/static/.*"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MraidView view = new MraidView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Sets the page URL that the background fetch sends as its referer.
        client.onPageStarted(view, base + "/page", null);

        String other = base + "/other.js";
        assertNull(client.shouldInterceptRequest(view, other));
        String url = base + "/sdk/static/interstice";
        assertNull("not cached yet: the page loads it itself", client.shouldInterceptRequest(view, url));
        // Polls until the background fetch has stored the body.
        assertTrue(await(() -> CacheManager.getInstance().get(url) != null));

        WebResourceResponse cached = client.shouldInterceptRequest(view, url);
        assertEquals("text/html", cached.getMimeType());
        assertEquals("utf-8", cached.getEncoding());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = cached.getData();
        for (int b; (b = in.read()) >= 0;) {
            body.write(b);
        }
        assertTrue(body.toString("utf-8").contains("sspbridge"));
        assertTrue("each serving gets its own stream", client.shouldInterceptRequest(view, url).getData().read() >= 0);

        // Exactly one request reached the server. other.js was never fetched, and the cached
        // servings did not fetch again.
        assertEquals(1, server.received().size());
        assertEquals("/sdk/static/interstice", server.received().get(0).path);
        assertEquals(base + "/page", server.received().get(0).headers.get("referer"));
    }
}
