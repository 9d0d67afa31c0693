/*
 * Handles MRAID commands for an MraidWebView. The constructor creates a JsCallInfo bound to that
 * view and three listeners (network, orientation, location) that share the singleton
 * JsEventDispatcher. sendInitData and sendReady push the initial state and the ready event to the
 * page, and onShown and onClosed start and stop all three listeners. Show and expand parse their
 * JSON parameters into MraidWebView property objects, while resize, hide and close pass straight
 * through to the view.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.anticheat.ViewVisibility;
import com.taobao.munion.view.webview.windvane.JsCallInfo;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.ExpandDimensions;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView.ExpandProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidCommandHandler implements StateChangeCallback {
    public static final String tag = "td";

    Context context;
    NetworkMonitor networkListener;
    OrientationListener orientationListener;
    LocationTracker locationListener;
    MraidWebView webView;
    JsEventDispatcher jsDispatcher;

    /**
     * Reused for every event this handler fires itself; init sets its webView so fireEventOnObject
     * reaches this view.
     */
    JsCallInfo bridgeData;

    public MraidCommandHandler(Context context, MraidWebView webView) {
        this.context = context;
        this.webView = webView;
        init();
    }

    private void init() {

        bridgeData = new JsCallInfo();
        bridgeData.webView = webView;

        jsDispatcher = JsEventDispatcher.getInstance();

        networkListener = new NetworkMonitor(context, webView, jsDispatcher);
        orientationListener = new OrientationListener(context, webView, jsDispatcher);
        locationListener = new LocationTracker(context, webView, jsDispatcher);

    }

    public void sendInitData() {
        // Assembles a JavaScript object literal with unquoted keys from MraidUtils values and the
        // view's current left, top, width and height. Each MraidUtils result is spliced in raw,
        // and getSupportedFeatures must return property text because it sits between a comma and
        // the closing braces. Before layout the view reports zero size and position. The whole
        // literal becomes the second argument of initDataReady.
        String initData = "{initData:{ state: 'default', network: '" + MraidUtils.getNetworkType(context) + "',"

                + " networkProtocol: '" + MraidUtils.getNetworkSubtype(context) + "'," + "location: "
                + MraidUtils.getLocationJson(context)

                + ", size: " + MraidUtils.getViewSize(context, webView) + ","
                + " maxSize: " + MraidUtils.getMaxSize(context)

                + // max size is filled with the screen size.
                ",screenSize: " + MraidUtils.getScreenSize(context)
                + ",defaultPosition: { x:" + webView.getLeft() + ", y: " + webView.getTop()
                + ", width: " + webView.getWidth() + ", height: " + webView.getHeight() + " },"

                + " orientation:" + MraidUtils.getOrientation(context) + ","
                + MraidUtils.getSupportedFeatures(context) + " }}";
        Log.i(initData);
        JsEventDispatcher.getInstance().fireEventOnObject(bridgeData, "initDataReady", initData);
    }

    public float getDeviceScale() {
        return ViewVisibility.getVisibleRatio(webView);
    }

    public void sendReady() {
        Log.i("state ready");
        JsEventDispatcher.getInstance().fireEventOnObject(bridgeData, "ready", null);
    }

    /**
     * Matches the event name case-insensitively and ignores unrecognised names; stopListener uses
     * the same mapping.
     */
    public void startListener(String eventName) {
        if (eventName.equalsIgnoreCase("networkChange")) {
            networkListener.onShown();
        } else if (eventName.equalsIgnoreCase("locationChange")) {
            locationListener.onShown();
        } else if (eventName.equalsIgnoreCase("orientationChange")) {
            orientationListener.onShown();
        }

    }

    public void stopListener(String eventName) {
        if (eventName.equalsIgnoreCase("networkChange")) {
            networkListener.onClosed();
        } else if (eventName.equalsIgnoreCase("locationChange")) {
            locationListener.onClosed();
        } else if (eventName.equalsIgnoreCase("orientationChange")) {
            orientationListener.onClosed();
        }
    }

    /**
     * Starts network, then orientation, then location listening.
     */
    @Override
    public void onShown() {

        this.startListener("networkChange");
        this.startListener("orientationChange");
        this.startListener("locationChange");

    }

    /**
     * Shares the location tracker's reference count with startListener("locationChange"), so this
     * call stops the providers no matter which path started them.
     */
    public void disableLocation() {
        locationListener.onClosed();
    }

    public void startLocationListening() {
        locationListener.onShown();
    }

    public void refreshSize() {
        orientationListener.sendCurrentSize();
    }

    public void notifySizeChange(int width, int height, String... iframeId) {
        orientationListener.sendSizeChange(width, height, iframeId);
    }

    @Override
    public void onClosed() {
        try {
            Log.i("mraid stop all listeners");
            this.stopListener("networkChange");
            this.stopListener("orientationChange");
            this.stopListener("locationChange");
        } catch (Exception e) {
        }
    }

    public void closeAd(JsCallInfo bridgeData) {
        webView.close(bridgeData);
    }

    public void hideAd(JsCallInfo bridgeData) {
        webView.hide(bridgeData);
    }

    /**
     * AdIsReady is set before parsing. With missing or empty params a default ExpandProperties is
     * used. Any exception is printed and show is not called.
     */
    public void showAd(JsCallInfo bridgeData) {

        try {
            webView.AdIsReady = true;
            ExpandProperties properties = null;
            if (bridgeData != null && !TextUtils.isEmpty(bridgeData.params)) {
                JSONObject json = new JSONObject(bridgeData.params);
                properties = (ExpandProperties) MraidUtils.parseProperties(json, MraidWebView.ExpandProperties.class);

            } else {
                properties = new ExpandProperties();
            }
            webView.show(bridgeData, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resizeAd(JsCallInfo bridgeData,
            String params) {
        webView.resize(bridgeData, params);
    }

    /**
     * The same JSON supplies the url (empty when absent, per optString), the dimensions and the
     * expand properties. adjustDimensions rescales and completes the dimensions before expand is
     * called with the caller's iframeId. Parse and reflection exceptions are printed and no expand
     * happens.
     */
    public void expandAd(JsCallInfo bridgeData, String parameters) {
        try {
            JSONObject json = new JSONObject(parameters);
            String url = json.optString("url");
            ExpandDimensions d = (ExpandDimensions) MraidUtils.parseProperties(json, MraidWebView.ExpandDimensions.class);
            d = adjustDimensions(d);
            ExpandProperties p = (ExpandProperties) MraidUtils.parseProperties(json, MraidWebView.ExpandProperties.class);
            webView.expand(d, url, p, bridgeData.iframeId);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the requested position by the screen density and fills in missing
     * size and position from the screen and the view's location in the window.
     */
    private ExpandDimensions adjustDimensions(ExpandDimensions d) {
        float scale = MraidUtils.getDensity(context);
        // With density 2.0, a requested x of 10 becomes 20. The negative checks below run after
        // scaling, so x = -1 becomes -2 and is still replaced by the view's window position.
        d.x = (int) (d.x * scale);
        d.y = (int) (d.y * scale);
        // Width is replaced only together with height: a negative height sets both to the full
        // display size in pixels, whatever width was requested.
        if (d.height < 0) {
            WindowManager mWm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            mWm.getDefaultDisplay().getMetrics(dm);
            d.height = dm.heightPixels;
            d.width = dm.widthPixels;
        }

        int[] rPosition = new int[2];
        // Fills rPosition with the view's top-left corner in window coordinates, x at index 0 and
        // y at index 1.
        webView.getLocationInWindow(rPosition);
        if (d.x < 0)
            d.x = rPosition[0];
        if (d.y < 0)
            d.y = rPosition[1];
        return d;
    }
}
