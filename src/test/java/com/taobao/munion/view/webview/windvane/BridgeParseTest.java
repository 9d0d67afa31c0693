package com.taobao.munion.view.webview.windvane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.munion.view.base.MraidView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How DefaultJsBridge reads the page's prompt messages, good and malformed. */
@RunWith(RobolectricTestRunner.class)
public class BridgeParseTest {

    /**
     * Every URL given to the view's loadUrl, in order. An empty list means the bridge answered
     * nothing.
     */
    private final List<String> js = new ArrayList<String>();
    private MraidView view;
    private JsBridge bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the URL and still forwards it, so the real WebView behaviour is kept.
        view = new MraidView(activity) {
            @Override
            public void loadUrl(String url) {
                js.add(url);
                super.loadUrl(url);
            }
        };
        bridge = view.getJsBridge();
        // Selects the mraid: scheme, which every parse below depends on.
        assertTrue(bridge.canHandle("mraid:"));
    }

    private void handle(String message) {
        bridge.handleRequest(message);
        // Answers may be posted to the main looper, so it is drained before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodCallIsParsed() {
        // Params start at the first '?' and run to the end. The '?' inside the url value stays in
        // params and does not cut it short.
        JsCallInfo call = bridge.parseRequest("mraid://AlimamaMraid:42/show?{\"url\":\"http://a/b?c\"}");
        assertEquals("AlimamaMraid", call.objectName);
        assertEquals("42", call.callbackId);
        assertEquals("show", call.methodName);
        assertEquals("{\"url\":\"http://a/b?c\"}", call.params);
        // A message with no '?' parses, with params left null.
        assertNull(bridge.parseRequest("mraid://AlimamaMraid:42/show").params);
    }

    @Test
    public void malformedCallsParseToNull() {
        assertNull(bridge.parseRequest(null));
        // Wrong scheme, empty method name and missing callback id each give null.
        assertNull(bridge.parseRequest("http://AlimamaMraid:1/show?{}"));
        assertNull(bridge.parseRequest("mraid://AlimamaMraid:1/?{}"));
        assertNull(bridge.parseRequest("mraid://AlimamaMraid/show?{}"));
    }

    @Test
    public void malformedOrUnknownCallsDoNothing() {
        // Null, empty and unparsable messages, an unknown object, an unknown method and
        // checkGoogleMap all finish without loading any JavaScript.
        handle(null);
        handle("");
        handle("http://AlimamaMraid:1/show?{}");
        handle("mraid://AlimamaMraid:1/?{}");
        handle("mraid://NoSuchPlugin:1/show?{}");
        handle("mraid://AlimamaMraid:1/noSuchMethod?{}");
        handle("mraid://AlimamaMraid:1/checkGoogleMap?{}");
        assertTrue(js.toString(), js.isEmpty());
    }

    @Test
    public void callWithoutParamsGetsEmptyObject() {
        // With no params the show handler still answers, with an object literal as the event
        // payload.
        handle("mraid://AlimamaMraid:5/show");
        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("javascript:window.sspbridge.fireEvent('creativeReady',{"));
    }

    @Test
    public void canHandleOnlyTheTwoBridges() {
        assertFalse(bridge.canHandle("wv_hybrid:"));
        assertFalse(bridge.canHandle("http:"));
        assertFalse(bridge.canHandle(null));
        assertNotNull("a refused name keeps the pattern", bridge.parseRequest("mraid://AlimamaMraid:1/show"));
        // Accepting wv_hybird: switches the bridge, so mraid: messages stop parsing until mraid:
        // is selected again.
        assertTrue(bridge.canHandle("wv_hybird:"));
        assertNull(bridge.parseRequest("mraid://AlimamaMraid:1/show"));
        assertEquals("canwakeup", bridge.parseRequest("wv_hybird://AlimamaWakeUp:3/canwakeup?{}").methodName);
    }
}
