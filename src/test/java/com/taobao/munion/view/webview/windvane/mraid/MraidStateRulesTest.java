/*
 * Checks which MRAID state changes MraidWebView refuses, and what close restores. Commands are
 * sent as prompt messages. Each listener state goes into states, and each loaded JavaScript URL
 * goes into js. A refusal shows as a failed actionChange or an error event, with no stateChange
 * and no listener call. setUp fixes the inline size at 320x50, so assertBackToDefault can check
 * that close from RESIZED or EXPANDED comes back to exactly that size.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.munion.TestSupport;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.ExpandProperties;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.PlacementType;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.ViewState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Which state changes MraidWebView allows, and what close restores. */
@RunWith(RobolectricTestRunner.class)
public class MraidStateRulesTest {

    private final List<String> js = new ArrayList<String>();
    private final List<ViewState> states = new ArrayList<ViewState>();
    private Activity activity;
    private FrameLayout parent;
    private MraidView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = TestSupport.recordingView(activity, js);
        parent = (FrameLayout) view.getParent();
        view.setStateChangeCallBackListener(new MraidWebView.StateChangeListener() {
            @Override
            public void onStateChanged(ViewState state, ExpandProperties properties) {
                states.add(state);
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onError(String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric a WebView's frame is never set (WebView hands setFrame to its
        // provider), so the layout pass that would report the inline size is played here.
        view.onSizeChanged(320, 50, 0, 0);
    }

    private void call(String command, String json) {
        assertTrue(TestSupport.prompt(view, "mraid://AlimamaMraid:1/" + command + "?" + json));
    }

    private List<JSONObject> events(String name) throws Exception {
        String head = "javascript:window.mraidbridge.fireEvent('" + name + "',";
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String url : js) {
            if (url.startsWith(head)) {
                out.add(new JSONObject(url.substring(head.length(), url.lastIndexOf(')'))));
            }
        }
        return out;
    }

    /**
     * Status of the last actionChange for the command, or null if there was none.
     */
    private String status(String command) throws Exception {
        String status = null;
        for (JSONObject e : events("actionChange")) {
            if (command.equals(e.optString("command"))) {
                status = e.getString("status");
            }
        }
        return status;
    }

    /**
     * Reads get(0) of each event, so callers clear js before close to see only the close's events.
     */
    private void assertBackToDefault() throws Exception {
        assertEquals("default", events("stateChange").get(0).getString("state"));
        JSONObject size = events("sizeChange").get(0);
        assertEquals(320, size.getInt("width"));
        assertEquals(50, size.getInt("height"));
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(50, view.getLayoutParams().height);
        assertEquals("success", status("close"));
        assertEquals(ViewState.DEFAULT, states.get(states.size() - 1));
    }

    @Test
    public void hideAndCloseFailWhileHidden() throws Exception {
        call("hide", "{}");
        js.clear();
        // A second hide and a close while HIDDEN both fail, and neither adds a state.
        call("hide", "{}");
        assertEquals("failed", status("hide"));
        call("close", "{}");
        assertEquals("failed", status("close"));
        assertTrue(events("stateChange").isEmpty());
        assertEquals("[HIDDEN]", states.toString());
    }

    @Test
    public void resizeRefusedWhileExpanded() throws Exception {
        call("expand", "{}");
        js.clear();
        call("resize", "{\"width\":300,\"height\":250}");
        // Resize while EXPANDED is refused with an error event naming the action. The state field
        // stays EXPANDED.
        JSONObject error = events("error").get(0);
        assertEquals("resize in expanded", error.getString("message"));
        assertEquals("resize", error.getString("action"));
        assertTrue(events("stateChange").isEmpty());
        assertEquals(ViewState.EXPANDED, view.mViewState);
    }

    @Test
    public void interstitialRefusesExpandAndResize() throws Exception {
        // With interstitial placement, expand and resize both fail, and the view stays in its
        // parent.
        view.setPlacement(PlacementType.interstitial);
        call("expand", "{\"width\":200,\"height\":300}");
        assertEquals("failed", status("expand"));
        assertSame(parent, view.getParent());
        call("resize", "{\"width\":300,\"height\":250}");
        assertEquals("failed", status("resize"));
        assertTrue(events("stateChange").isEmpty());
        assertTrue(states.isEmpty());
    }

    @Test
    public void closeFromResizedRestoresSize() throws Exception {
        call("resize", "{\"width\":300,\"height\":250}");
        // The resized layout is applied through the looper, so a second passes before the height
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(250, view.getLayoutParams().height);
        js.clear();
        call("close", "{}");
        assertBackToDefault();
    }

    @Test
    public void closeFromExpandedRestoresSizeAndPlace() throws Exception {
        call("expand", "{\"width\":200,\"height\":300}");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expanding added a second child to the content. Close removes it and puts the view back
        // as the only child of its parent.
        assertEquals(2, content.getChildCount());
        js.clear();
        call("close", "{}");
        assertBackToDefault();
        assertSame(parent, view.getParent());
        assertEquals(1, parent.getChildCount());
        assertEquals(1, content.getChildCount());
    }
}
