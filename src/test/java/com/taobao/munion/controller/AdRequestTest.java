/*
 * Runs banner and interstitial ad requests against a local AdServer and checks what each request
 * carried and how the response filled the entity. Munion.HOST points at the server before each
 * test. The shared callback stores either the response or the error in result, and await runs the
 * main looper until it is set. Munion is destroyed and the server stopped after each test.
 */
package com.taobao.munion.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taobao.munion.Munion;
import com.taobao.munion.base.HashUtil;
import com.taobao.munion.controller.interstitial.InterstitialSystem;
import com.taobao.munion.controller.banner.BannerSystem;
import com.taobao.munion.exception.MunionCodeException;
import com.taobao.munion.models.banner.BannerEntity;
import com.taobao.munion.models.interstitial.InterstitialEntity;
import com.taobao.munion.view.banner.MunionBannerView;

import adserver.AdServer;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // HOST is set before any init, so the ad systems send their requests to the local server.
        Munion.HOST = server.start();
    }

    @After
    public void tearDown() {
        Munion.destroy(context);
        server.stop();
    }

    /**
     * Both outcomes land in the same field, so tests tell success from failure by the type of
     * result.
     */
    private final LoadCallback<Object> callback = new LoadCallback<Object>() {
        @Override
        public void onResponse(Object response) {
            result = response;
        }

        @Override
        public void onErrorResponse(MunionCodeException error) {
            result = error;
        }
    };

    private void await() throws InterruptedException {
        // Waits up to 1000 × 10 ms, ten seconds, and stops as soon as result is set; tests that
        // send several requests reset result to null first, or the loop would return at once.
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bannerRequestFillsTheEntity() throws Exception {
        BannerSystem system = (BannerSystem) Munion.init(context).getBean("bannerSystem");
        BannerEntity entity = new BannerEntity();
        entity.setSlotId("slot-1");
        system.loadWithSize(entity, MunionBannerView.BannerSize.BANNER, callback);
        await();
        assertSame(entity, result);
        AdServer.Received req = server.received().get(0);
        assertEquals("slot-1", req.query.get("slot_id"));
        assertEquals("320x50", req.query.get("sz"));
        assertNotNull(req.headers.get("cs"));
        assertEquals(server.baseUrl() + "/sdk/static/banner/5", entity.getUrl());
    }

    /** The CS header expected for the request: the query is rebuilt as the SDK encodes it. */
    private static String expectedCs(AdServer.Received req) throws Exception {
        // Joins the received pairs with & and no leading separator, each value URL-encoded as
        // UTF-8; for example, ctx "pty=video&tt=&dur=&ca=" becomes
        // ctx=pty%3Dvideo%26tt%3D%26dur%3D%26ca%3D.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : req.query.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "utf-8"));
        }
        // The header is the hash of the rebuilt query with a fixed suffix appended, in upper case.
        return HashUtil.hash(query + "_SIGN_SALT_PLACEHOLDER").toUpperCase();
    }

    @Test
    public void interstitialRequestFillsTheEntityAndStoresCa() throws Exception {
        InterstitialSystem system = (InterstitialSystem) Munion.init(context).getBean("interstitialSystem");
        // The pty set on the system becomes the first pair of ctx; tt, dur and ca stay empty
        // because no ad info was given.
        system.setPty("video");
        InterstitialEntity entity = new InterstitialEntity();
        entity.setSlotId("slot-2");
        system.load(entity, callback);
        await();
        assertSame(entity, result);
        AdServer.Received req = server.received().get(0);
        assertEquals("/sdk/setting/interstice", req.path);
        assertEquals("slot-2", req.query.get("slot_id"));
        assertEquals("pty=video&tt=&dur=&ca=", req.query.get("ctx"));
        assertEquals(expectedCs(req), req.headers.get("cs"));
        assertEquals("slot-2", new JSONObject(entity.getTd()).getString("slot_id"));
        assertEquals(server.baseUrl() + "/sdk/static/interstice", entity.getTemplateUrl());
        assertEquals(String.valueOf(AdServer.INTERSTITIAL_WIDTH), entity.getSizeMap().get("width"));
        assertEquals(String.valueOf(AdServer.INTERSTITIAL_HEIGHT), entity.getSizeMap().get("height"));
        // The stored ca value is a regular expression: the dots of the base URL are escaped and
        // ".*" matches any template under /sdk/static/.
        assertEquals(server.baseUrl().replace(".", "\\.") + "/sdk/static/.*",
                Munion.getCa(context).get("interstice_tpl"));
    }

    @Test
    public void requestErrorsReachTheCallback() throws Exception {
        BannerSystem banner = (BannerSystem) Munion.init(context).getBean("bannerSystem");
        BannerEntity noSlot = new BannerEntity();
        noSlot.setSlotId("");
        banner.load(noSlot, callback);
        // The empty slot id is rejected locally, yet the error is still delivered later rather
        // than during load.
        assertNull("delivered later, on the main looper", result);
        await();
        assertTrue(result instanceof MunionCodeException);

        // The server answers status 500; the error code the callback receives equals that HTTP
        // status.
        server.setFault(500, "boom");
        BannerEntity entity = new BannerEntity();
        entity.setSlotId("slot-1");
        result = null;
        banner.load(entity, callback);
        await();
        assertEquals(500, ((MunionCodeException) result).getCode());

        // A 200 answer whose body is not JSON still arrives as a MunionCodeException.
        server.setFault(200, "not json");
        InterstitialEntity interstitial = new InterstitialEntity();
        interstitial.setSlotId("slot-2");
        result = null;
        ((InterstitialSystem) Munion.init(context).getBean("interstitialSystem")).load(interstitial, callback);
        await();
        assertTrue(result instanceof MunionCodeException);
        // Only the 500 and non-JSON requests reached the server, so the request with the empty
        // slot id was never sent.
        assertEquals(2, server.received().size());
    }
}
