/*
 * Drives two ad adapters end to end inside Robolectric against an AdServer. The test points
 * Munion.HOST at the server, then loads a banner adapter and an interstitial adapter. Each uses a
 * Host object as its config source and listener. The test then plays the page side by finishing
 * the loaded WebView and sending mraid prompts to it. Host prints every callback, so the output
 * shows what the adapters reported, and the banner steps finish before the interstitial starts.
 */
package example;

import static com.taobao.munion.TestSupport.await;
import static com.taobao.munion.TestSupport.finishPage;
import static com.taobao.munion.TestSupport.prompt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.sdk.AlimamaAdapter;
import com.adsmogo.adapters.sdk.AlimamaInterstitialAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.taobao.munion.Munion;

import adserver.AdServer;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, under Robolectric: starts the ad-server stand-in, points Munion.HOST at it,
 * loads both adapters through the host stand-in and plays the web page's part (page finished,
 * bridge calls), printing what the host is told. Run: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Each Host owns its own activity and layout. addMogoView puts adapter views into that layout,
     * which is where run() later finds the banner WebView.
     */
    static class Host implements AdsMogoConfigInterface, AdsMogoAdapter.AdsMogoCoreListener,
            AdsMogoAdapter.AdsMogoInterstitialListener, AdsMogoAdapter.AdsMogoInterstitialCloseedListener {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout layout = new RelativeLayout(activity);
        final int adType;

        Host(int adType) {
            this.adType = adType;
            activity.setContentView(layout);
        }

        public WeakReference<Activity> getActivityReference() {
            // A new WeakReference is made on each call. The activity field keeps the activity
            // reachable, so get() on it does not return null while the Host lives.
            return new WeakReference<Activity>(activity);
        }

        public AdsMogoConfigCenter getAdsMogoConfigCenter() {
            // adType is passed through unchanged, with 0 as the second argument.
            return new AdsMogoConfigCenter(adType, 0);
        }

        public boolean getIsOtherSizes() {
            return false;
        }

        public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params) {
            layout.addView(view, params);
            System.out.println("host: adapter added its view " + view.getClass().getSimpleName());
        }

        public void requestAdSuccess(ViewGroup view, int type) {
            System.out.println("host: requestAdSuccess, ration type " + type);
        }

        public void requestAdFail(ViewGroup view) {
            System.out.println("host: requestAdFail");
        }

        public void onInterstitialRequestResult(boolean succeeded) {
            System.out.println("host: interstitial request result " + succeeded);
        }

        public void onInterstitialShowSucceed() {
            System.out.println("host: interstitial shown");
        }

        public void onInterstitialClicked() {
            System.out.println("host: interstitial clicked");
        }

        public void onInterstitialClosed(boolean timeout) {
            System.out.println("host: interstitial closed");
        }
    }

    @Test
    public void run() throws Exception {
        final AdServer server = new AdServer();
        // getTemplateUrl rebuilds its default from HOST on each call, so HOST is set before any
        // adapter loads. A template URL already saved in preferences would still take precedence.
        Munion.HOST = server.start();
        System.out.println("ad server stand-in at " + Munion.HOST);

        Host bannerHost = new Host(2);
        AlimamaAdapter banner = new AlimamaAdapter(bannerHost, new Ration("{\"SlotID\":\"demo-banner\"}", 2));
        banner.setAdsMogoCoreListener(bannerHost);
        banner.handle();
        // The banner view is read only after the server has recorded at least two requests,
        // because the lookup below needs the adapter's view to be in place.
        await(() -> server.received().size() >= 2);
        // The lookup assumes the adapter's view is the layout's first child and holds the WebView
        // as its own first child. Any other shape throws ClassCastException.
        WebView bannerPage = (WebView) ((ViewGroup) bannerHost.layout.getChildAt(0)).getChildAt(0);
        finishPage(bannerPage);
        System.out.println("page: " + org.robolectric.Shadows.shadowOf(bannerPage).getLastLoadedUrl());
        prompt(bannerPage, "mraid://AlimamaMraid:1/show?{}");

        Host host = new Host(128);
        AlimamaInterstitialAdapter interstitial = new AlimamaInterstitialAdapter(host,
                new Ration("{\"SlotID\":\"demo-interstitial\"}", 45));
        interstitial.setAdsMogoInterstitialListener(host);
        interstitial.setAdsMogoInterstitialCloseedListener(host);
        interstitial.handle();
        interstitial.showInterstitialAd();
        // getLatestDialog returns the dialog shown most recently, which here is expected to come
        // from showInterstitialAd.
        final View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The WebView with id 103 may be added after the dialog appears, so its presence is
        // awaited before the cast below.
        await(() -> content.findViewById(103) != null);
        WebView page = (WebView) content.findViewById(103);
        finishPage(page);
        prompt(page, "mraid://AlimamaMraid:2/show?{}");
        prompt(page, "mraid://AlimamaMraid:3/creativeShow?{}");
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        prompt(page, "mraid://AlimamaMraid:4/close?{}");
        interstitial.finish();

        // destroy ignores its argument and tears down the one shared controller.
        Munion.destroy(host.activity);
        server.stop();
    }
}
