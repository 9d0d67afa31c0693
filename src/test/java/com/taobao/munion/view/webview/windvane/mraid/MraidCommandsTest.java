/*
 * Sends each MRAID command to an MraidView as a prompt message and checks what comes back. That
 * includes the fireEvent JavaScript recorded in js, the StateChangeListener calls recorded in
 * calls, changes to the view tree, started intents, shown dialogs and requests to a local
 * AdServer. events pulls out the JSON argument of every fireEvent for one bridge and event, and
 * action picks the actionChange for one command. Each test gets a fresh activity and view. The
 * AdServer is only created by the test that needs it, so tearDown stops it only when set.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.munion.TestSupport;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.webview.windvane.HybridJsInvoker;
import com.taobao.munion.view.webview.windvane.JsCallInfo;
import com.taobao.munion.view.webview.windvane.JsHandlerResolver;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.ExpandProperties;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.ViewState;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Each MRAID command the page sends through prompt, and what the SDK answers. */
@RunWith(RobolectricTestRunner.class)
public class MraidCommandsTest {

    /**
     * JavaScript URLs the view loaded, in order. Tests clear it to look only at the events of a
     * later command.
     */
    private final List<String> js = new ArrayList<String>();
    /**
     * Listener calls as text: the state name with +props when properties were passed, ready, or
     * error followed by the message.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;
    private FrameLayout parent;
    private MraidView view;
    private AdServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = TestSupport.recordingView(activity, js);
        // Visibility checks are made on this parent, not on the view itself.
        parent = (FrameLayout) view.getParent();
        view.setStateChangeCallBackListener(new MraidWebView.StateChangeListener() {
            @Override
            public void onStateChanged(ViewState state, ExpandProperties properties) {
                calls.add(state + (properties == null ? "" : "+props"));
            }

            @Override
            public void onReady() {
                calls.add("ready");
            }

            @Override
            public void onError(String error) {
                calls.add("error " + error);
            }
        });
        // Runs what setup posted to the main looper, so each test starts from a settled view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void call(String command, String json) {
        // prompt gives true when the bridge took the message, so an ignored command fails here.
        assertTrue(TestSupport.prompt(view, "mraid://AlimamaMraid:1/" + command + "?" + json));
    }

    /**
     * Keeps the text between the fireEvent head and the last ')'. For example,
     * fireEvent('stateChange',{"state":"hidden"}); gives {"state":"hidden"}.
     */
    private List<JSONObject> events(String bridge, String name) throws Exception {
        String head = "javascript:window." + bridge + ".fireEvent('" + name + "',";
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String url : js) {
            if (url.startsWith(head)) {
                out.add(new JSONObject(url.substring(head.length(), url.lastIndexOf(')'))));
            }
        }
        return out;
    }

    /**
     * The loop keeps overwriting found, so the last actionChange for the command wins. The failure
     * message lists all recorded JavaScript.
     */
    private JSONObject action(String command) throws Exception {
        JSONObject found = null;
        for (JSONObject e : events("mraidbridge", "actionChange")) {
            if (command.equals(e.optString("command"))) {
                found = e;
            }
        }
        assertNotNull("no actionChange for " + command + " in " + js, found);
        return found;
    }

    @Test
    public void showAndCreativeShow() throws Exception {
        call("show", "{\"k\":\"v\"}");
        // creativeReady echoes the sent params and adds an olr key.
        JSONObject ready = events("sspbridge", "creativeReady").get(0);
        assertEquals("v", ready.getString("k"));
        assertTrue(ready.has("olr"));
        assertEquals("[ready]", calls.toString());

        // creativeShow makes the ad viewable and reports DEFAULT with expand properties.
        call("creativeShow", "{\"useCustomClose\":true}");
        assertEquals(1, events("mraidbridge", "viewableChange").get(0).getInt("viewable"));
        assertEquals("[ready, DEFAULT+props]", calls.toString());
        assertEquals(View.VISIBLE, parent.getVisibility());
    }

    @Test
    public void hideHidesTheAd() throws Exception {
        call("hide", "{}");
        assertEquals("success", action("hide").getString("status"));
        assertEquals("hidden", events("mraidbridge", "stateChange").get(0).getString("state"));
        assertEquals(0, events("mraidbridge", "viewableChange").get(0).getInt("viewable"));
        assertEquals(View.INVISIBLE, parent.getVisibility());
        assertEquals("[HIDDEN]", calls.toString());
    }

    @Test
    public void closeFromDefaultHidesTheAd() throws Exception {
        // The _iframeId from the request is echoed in both the actionChange and the stateChange.
        call("close", "{\"_iframeId\":\"f1\"}");
        JSONObject closed = action("close");
        assertEquals("success", closed.getString("status"));
        assertEquals("f1", closed.getString("_iframeId"));
        assertEquals("f1", events("mraidbridge", "stateChange").get(0).getString("_iframeId"));
        assertEquals(View.INVISIBLE, parent.getVisibility());
        assertEquals("[HIDDEN]", calls.toString());
    }

    @Test
    public void resizeAndExpand() throws Exception {
        call("resize", "{\"width\":300,\"height\":250}");
        assertEquals("success", action("resize").getString("status"));
        assertEquals("resized", events("mraidbridge", "stateChange").get(0).getString("state"));
        JSONObject size = events("mraidbridge", "sizeChange").get(0);
        assertEquals(300, size.getInt("width"));
        assertEquals(250, size.getInt("height"));
        assertEquals("[RESIZED]", calls.toString());

        // Cleared so that get(0) below reads the expand events, not the resize ones.
        js.clear();
        call("expand", "{\"width\":200,\"height\":300}");
        assertEquals("success", action("expand").getString("status"));
        assertEquals("expanded", events("mraidbridge", "stateChange").get(0).getString("state"));
        assertEquals(300, events("mraidbridge", "sizeChange").get(0).getInt("height"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View background = content.findViewById(MraidWebView.ID_BACKGROUND_LAYOUT);
        // Expanding moves the view out of its parent into a background layout added to the
        // activity content. A placeholder takes its old slot at index 0, and the width comes from
        // the request.
        assertSame(background, ((View) view.getParent()).getParent());
        assertNotNull(background.findViewById(MraidWebView.ID_CLOSE_BUTTON));
        assertEquals(MraidWebView.ID_PLACEHOLDER_LAYOUT, parent.getChildAt(0).getId());
        assertEquals(200, view.getLayoutParams().width);
        assertEquals("[RESIZED, EXPANDED+props]", calls.toString());
    }

    @Test
    public void openShowsBrowserDialog() throws Exception {
        call("open", "{\"url\":\"http://example.com/p\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JSONObject open = action("open");
        // A successful open reports status open, not success.
        assertEquals("open", open.getString("status"));
        assertEquals("http://example.com/p", open.getString("url"));
    }

    @Test
    public void intentCommands() throws Exception {
        call("openBrowser", "{\"url\":\"http://example.com/b\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/b", intent.getDataString());
        assertEquals("success", action("openBrowser").getString("status"));

        call("makeCall", "{\"number\":\"10086\"}");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        assertEquals("10086", action("makeCall").getString("number"));

        call("sendSMS", "{\"to\":\"10010\",\"body\":\"hi\"}");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:10010", intent.getDataString());
        assertEquals("hi", intent.getStringExtra("sms_body"));
        // The actionChange for sendSMS carries the command name sendsms.
        assertEquals("10010", action("sendsms").getString("to"));

        call("openMap", "{\"POI\":\"120.1,30.2\"}");
        intent = shadowOf(activity).getNextStartedActivity();
        // The POI is given as 120.1,30.2 and the query becomes q=30.2,120.1, so its two parts are
        // swapped. Without the maps package a web map URL is started.
        assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=30.2,120.1", intent.getDataString());
        assertEquals("120.1,30.2", action("openMap").getString("POI"));
        // Once the maps package is installed, the same POI starts a geo: URI instead.
        install("com.google.android.apps.maps");
        call("openMap", "{\"POI\":\"120.1,30.2\"}");
        assertEquals("geo:30.2,120.1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a package with version 1.0 in the Robolectric package manager, so the SDK sees it
     * as installed.
     */
    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void checkAppInstalledAnswersPerPackage() throws Exception {
        install("com.example.here");
        // An entry with a version after a space matches only when the installed version is equal.
        // Here 1.0 matches and 2.0 does not. The answer comes as a cbFunc event with the same
        // cbFuncId and one boolean per entry.
        call("checkAppInstalled", "{\"cbFuncId\":\"cb9\",\"data\":"
                + "[\"com.example.here\",\"com.example.absent\",\"com.example.here 1.0\",\"com.example.here 2.0\"]}");
        JSONObject cb = events("mraidbridge", "cbFunc").get(0);
        assertEquals("cb9", cb.getString("cbFuncId"));
        JSONObject data = cb.getJSONObject("data");
        assertTrue(data.getBoolean("com.example.here"));
        assertFalse(data.getBoolean("com.example.absent"));
        assertTrue(data.getBoolean("com.example.here 1.0"));
        assertFalse(data.getBoolean("com.example.here 2.0"));
    }

    @Test
    public void downloadNormalizesReports() throws Exception {
        call("download", "{\"url\":\"http://example.com/a.apk\",\"report\":"
                + "{\"start\":\"http://r/s\",\"success\":[\"http://r/ok\"]}}");
        JSONObject start = action("download");
        assertEquals("start", start.getString("status"));
        assertEquals("http://example.com/a.apk", start.getString("url"));
        JSONObject report = start.getJSONObject("report");
        // A single start URL given as a string becomes a one-element array. JSONArray.toString
        // escapes the slashes.
        assertEquals("[\"http:\\/\\/r\\/s\"]", report.getJSONArray("start").toString());
        assertEquals("http://r/ok", report.getJSONArray("success").getString(0));
        // A flag missing from the report becomes an empty array.
        assertEquals(0, report.getJSONArray("failed").length());

        js.clear();
        call("download", "{\"url\":\"http://example.com/b.apk\"}");
        report = action("download").getJSONObject("report");
        // With no report at all, all five flags are empty arrays.
        for (String flag : new String[] {"start", "cancel", "pause", "failed", "success"}) {
            assertEquals(flag, 0, report.getJSONArray(flag).length());
        }

        // the download events carry the URL as given
        JsEventDispatcher.getInstance().fireDownloadSuccess(view, "http://example.com/b.apk", "f1");
        // The expected text is single-quoted and its fields are unquoted, unlike the JSON payloads
        // the events helper reads.
        assertEquals("javascript:window.mraidbridge.fireEvent('actionChange','{command:download,"
                + "url:http://example.com/b.apk,status:success,_iframeId:f1}');", TestSupport.lastJs(view));
    }

    @Test
    public void downloadFeedbackConfirmsThenFetchesAndReports() throws Exception {
        server = new AdServer();
        String base = server.start();
        String ask = "{\"url\":\"" + base + "/sdk/static/interstice\",\"report\":{\"start\":[\"" + base
                + "/report/start\"],\"success\":[\"" + base
                + "/report/ok\"],\"failed\":[\"" + base + "/report/failed\"]}";
        call("downloadFeedback", ask + "}");
        // By default a confirm dialog is shown, and nothing is fetched while it is open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(server.received().isEmpty());

        call("downloadFeedback", ask + ",\"useConfirmDialog\":false}");
        assertTrue(TestSupport.await(() -> paths().contains("/report/ok")));
        // With the dialog turned off, the start report, the file and the success report are
        // requested in that order.
        assertEquals("[/report/start, /sdk/static/interstice, /report/ok]", paths().toString());

        // without report links: fetched all the same
        call("downloadFeedback", "{\"url\":\"" + base + "/sdk/static/interstice\",\"useConfirmDialog\":false}");
        // The earlier three requests plus this fetch make four.
        assertTrue(TestSupport.await(() -> paths().size() == 4));
        assertEquals("/sdk/static/interstice", paths().get(3));
    }

    private List<String> paths() {
        List<String> out = new ArrayList<String>();
        for (AdServer.Received r : server.received()) {
            out.add(r.path);
        }
        return out;
    }

    @Test
    public void generateTokenAnswersOnTheCallbackId() throws Exception {
        java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        view.setSlotId("slot1");
        // The callback id 77 from the message comes back as the first argument of
        // WindVane.onSuccess.
        assertTrue(TestSupport.prompt(view, "mraid://AlimamaMraid:77/generateToken?{}"));
        String head = "javascript:window.WindVane.onSuccess(77,";
        String last = TestSupport.lastJs(view);
        assertTrue(last, last.startsWith(head));
        JSONObject value = new JSONObject(last.substring(head.length(), last.lastIndexOf(')')))
                .getJSONObject("value");
        String token = value.getString("token");
        // A token of more than 76 characters still contains no line break.
        assertTrue(token.length() > 76);
        assertFalse(token.contains("\n"));
        assertEquals(activity.getPackageName(), value.getJSONObject("info").getString("package_name"));
        assertTrue(value.has("olr"));
    }

    @Test
    public void initDataWritesTheLocationWithDotsInAnyLocale() throws Exception {
        // Granting location is done by editing the package info the shadow package manager holds.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        app.requestedPermissions = new String[] {"android.permission.ACCESS_FINE_LOCATION"};
        app.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Locale given = Locale.getDefault();
        // The German locale formats decimals with a comma. The location must still reach the page
        // as parseable numbers. The old locale is restored in finally so later tests are not
        // affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Finishing the page load is what makes the SDK fire initDataReady.
            TestSupport.finishPage(view);
        } finally {
            Locale.setDefault(given);
        }
        JSONObject location = events("mraidbridge", "initDataReady").get(0)
                .getJSONObject("initData").getJSONObject("location");
        assertEquals(30.25, location.getDouble("lat"), 0);
        assertEquals(120.5, location.getDouble("lon"), 0);
    }

    @Test
    public void locationErrorIsSentAsAString() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled and the looper drained, the SDK fires an error event whose payload is
        // a plain string.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js.toString(), js.contains(
                "javascript:window.mraidbridge.fireEvent('error','Location cannot be identified');"));
    }

    @Test
    public void throwErrorReachesListener() {
        call("throwError", "{}");
        // throwError with no message reaches the listener as null.
        assertEquals("[error null]", calls.toString());
    }

    @Test
    public void wakeUpGoesThroughAndLoadsNothing() {
        js.clear();
        // The wake-up bridge takes the message but loads no JavaScript.
        assertTrue(TestSupport.prompt(view, "mraid://AlimamaWakeUp:3/canwakeup?{}"));
        assertTrue(js.toString(), js.isEmpty());
    }

    @Test
    public void resolverFollowsTheBridge() {
        JsCallInfo info = new JsCallInfo();
        info.webView = view;
        // The resolver picks its handler from the scheme last accepted by canHandle, so it follows
        // each switch.
        view.getJsBridge().canHandle("wv_hybird:");
        assertSame(HybridJsInvoker.getInstance(), JsHandlerResolver.resolveHandler(info));
        view.getJsBridge().canHandle("mraid:");
        assertSame(JsEventDispatcher.getInstance(), JsHandlerResolver.resolveHandler(info));
    }
}
