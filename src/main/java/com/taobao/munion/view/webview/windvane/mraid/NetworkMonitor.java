/*
 * Pushes connectivity changes into a web view as JavaScript events while it is shown. onShown and
 * onClosed keep a reference count, so the broadcast receiver is registered on the first show and
 * unregistered when the count returns to zero. Each connectivity broadcast makes the receiver fire
 * two JSON events through the dispatcher.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;

public class NetworkMonitor implements StateChangeCallback {
    ConnectivityReceiver receiver;
    IntentFilter filter;
    /**
     * Number of onShown calls not yet matched by onClosed; zero means no receiver is registered.
     */
    int refCount = 0;

    Context context;
    JsEventDispatcher bridge;
    MraidWebView webView;

    public NetworkMonitor(Context context, MraidWebView webview, JsEventDispatcher bridge) {
        this.context = context;
        this.webView = webview;
        this.bridge = bridge;
    }

    @Override
    public void onShown() {
        // Receiver and filter are created lazily on the first registration
        if (refCount == 0) {
            receiver = new ConnectivityReceiver();
            filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);
        }
        refCount++;
    }

    @Override
    public void onClosed() {
        refCount--;
        // Example: two shows then one close leaves 1, so the receiver stays; the second close
        // reaches 0 and unregisters it.
        if (refCount == 0) {
            context.unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                notifyNetworkState();
            }
        }
    }

    private void notifyNetworkState() {
        // An exception while building or firing either event skips whatever remains, with nothing
        // reported.
        try {
            JSONObject data1 = new JSONObject();
            data1.put("online", MraidUtils.isNetworkConnected(context));
            data1.put("connection", MraidUtils.getNetworkType(context));
            bridge.fireEvent(webView,"networkChange", data1.toString());

            JSONObject data2 = new JSONObject();
            data2.put("connection",MraidUtils.getNetworkSubtype(context));
            bridge.fireEvent(webView,"networkProtocolChange", data2.toString());

        } catch (Exception e) {
        }
    }
}
