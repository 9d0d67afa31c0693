package com.taobao.munion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.taobao.munion.view.base.MraidView;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared test helpers: wait for background work while running the main looper, and play the web
 * page's part (page finished, bridge prompt), since page JavaScript does not run under Robolectric.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The page finished loading its current URL. */
    public static void finishPage(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls prompt(message, "mraid:"); returns whether the bridge took the call. */
    public static boolean prompt(WebView web, String message) {
        boolean handled = shadowOf(web).getWebChromeClient()
                .onJsPrompt(web, "", message, "mraid:", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The last javascript: URL the view loaded. */
    public static String lastJs(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** An MraidView in a 320x50 slot of the activity's content that records every URL it loads. */
    public static MraidView recordingView(Activity activity, final List<String> loaded) {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        MraidView view = new MraidView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
                super.loadUrl(url);
            }
        };
        parent.addView(view, new FrameLayout.LayoutParams(320, 50));
        return view;
    }
}
