package com.taobao.munion.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taobao.munion.Munion;
import com.taobao.munion.controller.banner.BannerSystem;
import com.taobao.munion.exception.MunionCodeException;
import com.taobao.munion.models.banner.BannerEntity;
import com.taobao.munion.view.banner.MunionBannerView;

import adserver.AdServer;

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
        Munion.HOST = server.start();
    }

    @After
    public void tearDown() {
        Munion.destroy(context);
        server.stop();
    }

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
}
