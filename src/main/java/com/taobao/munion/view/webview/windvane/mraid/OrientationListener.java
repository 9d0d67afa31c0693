/*
 * Reports configuration changes to the page. While shown, a registered ConfigurationReceiver turns
 * each configuration-change broadcast into an orientationChange event followed by a sizeChange
 * event with the view's current size. sendSizeChange lets callers report an explicit width, height
 * and iframe id as JSON through the same dispatcher.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.taobao.munion.base.Log;

import org.json.JSONObject;

public class OrientationListener implements StateChangeCallback {
    Context context;
    JsEventDispatcher jsDispatcher;
    MraidWebView webView;
    ConfigurationReceiver receiver;

    public OrientationListener(Context context, MraidWebView webView,
            JsEventDispatcher mJsEventDispatcher) {
        this.context = context;
        this.webView = webView;
        this.jsDispatcher = mJsEventDispatcher;
    }

    /**
     * Every configuration-change broadcast lands here, not only rotations, and the view size is
     * re-sent after the orientation.
     */
    public void onOrientationChanged() {
        String params = "{ orientation: " + MraidUtils.getOrientation(context) + "}";
        jsDispatcher.fireEvent(webView, "orientationChange", params);

        sendCurrentSize();
    }

    public void sendCurrentSize() {
        jsDispatcher.fireEvent(webView, "sizeChange", MraidUtils.getViewSize(context, webView));
    }

    public void sendSizeChange(int width, int height, String... iframeId) {
        try {
            Log.i("size change widht = %s height = %s", width, height);
            String id = null;
            // Only the first varargs value is used, and a null or empty id leaves _iframeId out.
            // For example, 320, 50, "f1" gives a JSON object with width 320, height 50 and
            // _iframeId f1.
            if (iframeId != null && iframeId.length > 0) {
                id = iframeId[0];
            }
            JSONObject json = new JSONObject();
            json.put("width", width);
            json.put("height", height);
            if (!TextUtils.isEmpty(id)) {
                json.put("_iframeId", id);
            }
            jsDispatcher.fireEvent(webView, "sizeChange", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShown() {
        try {
            // The receiver is created once and reused, so onClosed unregisters the same object
            // that was registered. Exceptions from registering or unregistering are swallowed.
            if (receiver == null) {
                receiver = new ConfigurationReceiver();
            }
            context.registerReceiver(receiver,
                    new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClosed() {
        try {
            if (receiver != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    class ConfigurationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                onOrientationChanged();
            }
        }
    }

}
