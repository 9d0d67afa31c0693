/*
 * Drives MunionBannerView and MunionInterstitialView end to end against a local AdServer.
 * TestSupport's finishPage and prompt play the part of the page. The creative request is read back
 * from the last javascript: URL that the view's WebView loaded. Every state change is recorded in
 * states, which the tests compare against expected sequences.
 */
package com.taobao.munion.view;

import static com.taobao.munion.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.taobao.munion.Munion;
import com.taobao.munion.controller.interstitial.AdBaseInfo;
import com.taobao.munion.view.banner.MunionBannerView;
import com.taobao.munion.view.banner.MunionBannerView.BannerState;
import com.taobao.munion.view.interstitial.MunionInterstitialView;
import com.taobao.munion.view.interstitial.MunionInterstitialView.InterstitialState;

import adserver.AdServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    /**
     * The prefix of the script that hands td to the page; the JSON object follows it, and two
     * closing characters end the call.
     */
    private static final String INIT = "javascript:window.sspbridge.fireEvent('creativeRequestInit',";
    private AdServer server;
    private Activity activity;
    private final List<Object> states = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        Munion.HOST = server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Munion.destroy(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** The td the page was handed, or null if no creative request was sent yet. */
    private static JSONObject creativeRequest(WebView web) throws Exception {
        String js = lastJs(web);
        if (js == null || !js.startsWith(INIT)) {
            return null;
        }
        // Strips the prefix and the last two characters, leaving only the JSON object; any other
        // last URL yields null instead.
        return new JSONObject(js.substring(INIT.length(), js.length() - 2));
    }

    private MunionBannerView banner() {
        MunionBannerView view = new MunionBannerView(activity);
        // Records every reported state in order.
        view.setOnStateChangeCallBackListener(states::add);
        // Setting the view as the content attaches it to the activity's window.
        activity.setContentView(view);
        return view;
    }

    @Test
    public void bannerSendsCreativeRequestOnceBothResponseAndPageFinishArrived() throws Exception {
        // page first
        MunionBannerView view = banner();
        WebView web = (WebView) view.getChildAt(0);
        // The page finishing alone sends nothing; setting the slot id starts the ad request, and
        // the creative request follows once the response arrives.
        finishPage(web);
        assertNull(creativeRequest(web));
        view.setMunionId("s1");
        assertTrue(await(() -> creativeRequest(web) != null));
        AdServer.Received req = server.received().get(0);
        assertEquals("/sdk/setting/banner", req.path);
        assertEquals("s1", req.query.get("slot_id"));
        assertEquals("320x50", req.query.get("sz"));
        assertEquals("s1", creativeRequest(web).getString("slot_id"));
        assertEquals("320x50", creativeRequest(web).getString("sz"));

        // response first
        MunionBannerView second = banner();
        WebView web2 = (WebView) second.getChildAt(0);
        second.setMunionId("s2");
        // With the response first, td is set but nothing reaches the page until it finishes; then
        // the request is sent without waiting.
        assertTrue(await(() -> second.getTd() != null));
        assertNull(creativeRequest(web2));
        finishPage(web2);
        assertEquals("s2", creativeRequest(web2).getString("slot_id"));

        // A show call from the page reports READY and nothing more.
        prompt(web2, "mraid://AlimamaMraid:0/show?{}");
        assertEquals(List.of(BannerState.READY), states);
    }

    @Test
    public void bannerErrorResponseDropsTheWebViewUntilTheNextAnswer() throws Exception {
        server.setFault(500, "down");
        MunionBannerView view = banner();
        WebView web = (WebView) view.getChildAt(0);
        view.setMunionId("s1");
        assertTrue(await(() -> !states.isEmpty()));
        assertEquals(List.of(BannerState.ERROR), states);
        // An error answer removes the WebView from the banner.
        assertEquals(0, view.getChildCount());

        server.setFault(0, null);
        view.load();
        assertTrue(await(() -> view.getTd() != null));
        // The next successful answer puts back the same WebView instance rather than a new one.
        assertSame(web, view.getChildAt(0));
    }

    @Test
    public void bannerLoadBeforeSlotIdThrows() {
        MunionBannerView view = banner();
        // load without a slot id fails before any request is sent.
        assertThrows(IllegalStateException.class, view::load);
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void bannerBackPressClosesOnlyAnExpandedAd() throws Exception {
        MunionBannerView view = banner();
        WebView web = (WebView) view.getChildAt(0);
        assertFalse(view.onBackPressed());
        // expand moves the WebView out of the banner, so a back press now has something to close.
        prompt(web, "mraid://AlimamaMraid:0/expand?{}");
        assertNotSame(view, web.getParent());
        assertTrue(view.onBackPressed());
        // The WebView may return to the banner only after queued main-looper work, so the test
        // waits for it.
        await(() -> web.getParent() == view);
        assertSame(view, web.getParent());
        assertFalse(view.onBackPressed());
    }

    private MunionInterstitialView interstitial() {
        MunionInterstitialView view = new MunionInterstitialView(activity);
        view.setOnStateChangeCallBackListener(states::add);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void interstitialLoadShowsSizedAdWithCloseBoxAndCloses() throws Exception {
        MunionInterstitialView view = interstitial();
        view.load("s1");
        assertTrue(await(() -> view.getChildCount() > 0));
        WebView web = (WebView) view.findViewById(103);
        float density = activity.getResources().getDisplayMetrics().density;
        // The size comes from the answer in dp and is multiplied by the screen density, then
        // truncated to int.
        assertEquals((int) (300 * density), web.getLayoutParams().width);
        assertEquals((int) (250 * density), web.getLayoutParams().height);
        finishPage(web);
        assertEquals("s1", creativeRequest(web).getString("slot_id"));
        // The view stays GONE until the page calls show.
        assertEquals(View.GONE, view.getVisibility());

        prompt(web, "mraid://AlimamaMraid:0/show?{}");
        // show reports READY, creativeShow reports SHOW, and the view becomes visible.
        prompt(web, "mraid://AlimamaMraid:0/creativeShow?{}");
        assertEquals(List.of(InterstitialState.READY, InterstitialState.SHOW), states);
        assertEquals(View.VISIBLE, view.getVisibility());
        ViewGroup box = (ViewGroup) view.findViewById(104);
        assertNotNull(((ImageView) box.getChildAt(0)).getDrawable());

        view.close();
        // The CLOSE state arrives through the main looper, so the test waits for a third entry.
        await(() -> states.size() == 3);
        assertEquals(InterstitialState.CLOSE, states.get(2));
        assertEquals(View.GONE, view.getVisibility());

        // the next load reuses the template: a creative request to the page, no ad request
        view.load("s1");
        // A second load reuses the loaded template: the page receives a creativeRequest event and
        // the server count stays at one.
        assertTrue(lastJs(web).startsWith("javascript:window.sspbridge.fireEvent('creativeRequest','"));
        assertEquals(1, server.received().size());
    }

    @Test
    public void interstitialAnswerWithoutSizeReportsError() throws Exception {
        // An empty JSON answer carries no size, so the view reports ERROR and adds no children.
        server.setFault(200, "{}");
        MunionInterstitialView view = interstitial();
        view.load("s1");
        assertTrue(await(() -> !states.isEmpty()));
        assertEquals(List.of(InterstitialState.ERROR), states);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void interstitialLoadWithAdInfoSendsItsContext() throws Exception {
        MunionInterstitialView view = interstitial();
        view.load(AdBaseInfo.getInsVideoInstance("s1", "T", "30", "C"));
        assertTrue(await(() -> view.getChildCount() > 0));
        WebView web = (WebView) view.findViewById(103);
        String ctx = "pty=video&tt=T&dur=30&ca=C";
        assertEquals(ctx, server.received().get(0).query.get("ctx"));
        finishPage(web);
        // The ad request carries ctx as is, while the td handed to the page holds its URL-encoded
        // form.
        assertEquals(URLEncoder.encode(ctx, "utf-8"), creativeRequest(web).getString("ctx"));
    }
}
