package com.adsmogo.adapters.sdk;

import static com.taobao.munion.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.taobao.munion.Munion;

import adserver.AdServer;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A well-formed key naming slot s1. The first request received by the server is expected to
     * carry it as slot_id.
     */
    private static final String KEY = "{\"SlotID\":\"s1\"}";
    private AdServer server;
    private Activity activity;
    private RelativeLayout layout;
    /** Everything the host was told, in order. */
    private final List<String> told = new ArrayList<String>();
    /**
     * The last view passed to requestAdSuccess or requestAdFail. It stays null when a failure is
     * reported without a view.
     */
    private ViewGroup reported;

    /** The host: its activity, its config and the layout it adds the banner to. */
    private class Host implements AdsMogoConfigInterface, AdsMogoAdapter.AdsMogoCoreListener,
            AdsMogoAdapter.AdsMogoInterstitialListener, AdsMogoAdapter.AdsMogoInterstitialCloseedListener {
        final AdsMogoConfigCenter center;
        final boolean otherSizes;

        Host(int adType, int adSize, boolean otherSizes) {
            center = new AdsMogoConfigCenter(adType, adSize);
            this.otherSizes = otherSizes;
        }

        /**
         * Returns a new weak reference on each call, always to the activity set up for the current
         * test.
         */
        public WeakReference<Activity> getActivityReference() {
            return new WeakReference<Activity>(activity);
        }

        public AdsMogoConfigCenter getAdsMogoConfigCenter() {
            return center;
        }

        public boolean getIsOtherSizes() {
            return otherSizes;
        }

        public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params) {
            layout.addView(view, params);
        }

        public void requestAdSuccess(ViewGroup view, int type) {
            reported = view;
            told.add("success " + type);
        }

        public void requestAdFail(ViewGroup view) {
            reported = view;
            told.add("fail");
        }

        public void onInterstitialRequestResult(boolean succeeded) {
            told.add("result " + succeeded);
        }

        public void onInterstitialShowSucceed() {
            told.add("show");
        }

        public void onInterstitialClicked() {
            told.add("click");
        }

        public void onInterstitialClosed(boolean timeout) {
            told.add("closed " + timeout);
        }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // Must be set before any adapter is built so that its requests reach this server.
        Munion.HOST = server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        // Munion is torn down while the server is still running, and only then is the server
        // stopped.
        Munion.destroy(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /**
     * Each call creates a fresh Host, but told and layout are shared, so a test calling it
     * repeatedly must clear told itself.
     */
    private AlimamaAdapter banner(String key, int adSize, boolean otherSizes) {
        host = new Host(2, adSize, otherSizes);
        AlimamaAdapter adapter = new AlimamaAdapter(host, new Ration(key, 45));
        adapter.setAdsMogoCoreListener(host);
        adapter.handle();
        return adapter;
    }

    /**
     * True once the last script sent to the view contains the creativeRequestInit call. Null means
     * no script has been sent yet.
     */
    private static boolean requested(WebView web) {
        String js = lastJs(web);
        return js != null && js.contains("'creativeRequestInit',");
    }

    @Test
    public void bannerReportsSuccessWithItsViewWhenTheCreativeIsReady() throws Exception {
        banner(KEY, 0, false);
        ViewGroup view = (ViewGroup) layout.getChildAt(0);
        WebView web = (WebView) view.getChildAt(0);
        finishPage(web);
        assertTrue(await(() -> requested(web)));
        assertEquals("s1", server.received().get(0).query.get("slot_id"));
        // Loading the page and making the request report nothing yet. Only the show call below
        // makes the adapter report success, with the ration's value 45.
        assertTrue(told.isEmpty());
        prompt(web, "mraid://AlimamaMraid:0/show?{}");
        assertEquals(List.of("success 45"), told);
        assertSame(view, reported);
    }

    @Test
    public void bannerFailsAtOnceForBadKeyOrUnsupportedSize() throws Exception {
        // A plain string and JSON without a SlotID key both fail right away, before any looper
        // work.
        for (String key : new String[] {"s1", "{\"slot\":\"s1\"}"}) {
            banner(key, 0, false);
            assertEquals(key, List.of("fail"), told);
            told.clear();
        }
        // Size 1 without other sizes fails with a null view, and nothing is added to the layout.
        banner(KEY, 1, false);
        assertEquals(List.of("fail"), told);
        assertNull(reported);
        assertEquals(0, layout.getChildCount());
        // another size is served in an "other sizes" container
        told.clear();
        banner(KEY, 1, true);
        assertEquals(1, layout.getChildCount());
        assertTrue(told.isEmpty());
        // an empty slot id fails on the next turn of the main looper, not at the timeout
        banner("{\"SlotID\":\"\"}", 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail"), told);
    }

    @Test
    public void bannerTimeoutReportsFailureOnceAndNothingAfter() throws Exception {
        banner(KEY, 0, false);
        WebView web = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        // Idling one millisecond short of the timeout reports nothing. The final millisecond
        // triggers exactly one failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.BANNER_TIMEOUT_MS - 1));
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("fail"), told);
        // A creative that becomes ready after the timeout must not add a success, and a second
        // full timeout period must not add a second failure.
        finishPage(web);
        assertTrue(await(() -> requested(web)));
        prompt(web, "mraid://AlimamaMraid:0/show?{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.BANNER_TIMEOUT_MS));
        assertEquals(List.of("fail"), told);
    }

    private AlimamaInterstitialAdapter interstitial() {
        host = new Host(128, 0, false);
        AlimamaInterstitialAdapter adapter = new AlimamaInterstitialAdapter(host, new Ration(KEY, 45));
        adapter.setAdsMogoInterstitialListener(host);
        adapter.setAdsMogoInterstitialCloseedListener(host);
        adapter.handle();
        return adapter;
    }

    /** showInterstitialAd, then the ad response and page finish; returns the ad's web view. */
    private WebView loaded(AlimamaInterstitialAdapter adapter) throws Exception {
        // The dialog already exists after handle. The web view with id 103 appears in it only
        // after showInterstitialAd, so the lambda polls for it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        adapter.showInterstitialAd();
        assertTrue(await(() -> dialog.findViewById(103) != null));
        WebView web = (WebView) dialog.findViewById(103);
        finishPage(web);
        assertTrue(requested(web));
        return web;
    }

    @Test
    public void interstitialShowsInItsDialogReportsClickAndClose() throws Exception {
        AlimamaInterstitialAdapter adapter = interstitial();
        // handle alone already reports a successful request result, before any ad is shown.
        assertEquals(List.of("result true"), told);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        WebView web = loaded(adapter);
        prompt(web, "mraid://AlimamaMraid:0/show?{}");
        // show only marks the creative ready. The dialog opens on creativeShow.
        assertFalse(dialog.isShowing());
        prompt(web, "mraid://AlimamaMraid:0/creativeShow?{}");
        assertTrue(dialog.isShowing());
        // A touch down on the ad view is what produces the click report before the close.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        prompt(web, "mraid://AlimamaMraid:0/close?{}");
        assertEquals(List.of("result true", "show", "click", "closed false"), told);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialErrorsReportAFailedRequest() throws Exception {
        WebView web = loaded(interstitial());
        // throwError after a successful load reports a failed result.
        prompt(web, "mraid://AlimamaMraid:0/throwError?{}");
        assertEquals(List.of("result true", "result false"), told);

        told.clear();
        // With the server failing, a fresh interstitial still reports success from handle, and the
        // failed ad request then adds "result false".
        server.setFault(500, "down");
        interstitial().showInterstitialAd();
        assertTrue(await(() -> told.size() == 2));
        assertEquals(List.of("result true", "result false"), told);
    }

    @Test
    public void interstitialFinishClosesTheAdAndItsDialog() throws Exception {
        AlimamaInterstitialAdapter adapter = interstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = loaded(adapter);
        prompt(web, "mraid://AlimamaMraid:0/show?{}");
        prompt(web, "mraid://AlimamaMraid:0/creativeShow?{}");
        assertTrue(dialog.isShowing());
        adapter.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing through finish reports "closed false" and no click, since the view was never
        // touched.
        assertEquals(List.of("result true", "show", "closed false"), told);
    }
}
