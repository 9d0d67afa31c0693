/*
 * Implementers receive onShown and onClosed notifications; no call order is enforced here.
 */
package com.taobao.munion.view.webview.windvane.mraid;

public interface StateChangeCallback {
    public void onShown();
    public void onClosed();
}
