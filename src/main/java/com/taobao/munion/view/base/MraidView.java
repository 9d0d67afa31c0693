/*
 * WebView subclass adding ad controls on top of MraidWebView. It sets inherited flags for
 * page-finish callbacks and ad display and closes the ad through MRAID, optionally releasing the
 * controller's listeners. Back presses are handled only in the expanded or resized state. Creative
 * requests go to the template page through the shared JsEventDispatcher.
 */
package com.taobao.munion.view.base;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.munion.view.webview.windvane.mraid.JsEventDispatcher;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

/**
 * 广告视图所用的 MRAID WebView：页面加载完成回调、显示与关闭、返回键，以及向模板页请求创意。
 */
public class MraidView extends MraidWebView {

    public interface PageFinishedCallBack {
        void onPageFinished();
    }

    public MraidView(Context context) {
        super(context);
    }

    public MraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MraidView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * false 时下一次页面加载完成会再次触发回调。
     */
    public void setFirstFinish(boolean firstFinish) {
        // The flag is inherited from MraidWebView; this setter exposes it to ad views.
        mFirstFinish = firstFinish;
    }

    public void setIsShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    /**
     * 以 MRAID close 关闭广告；release 为 true 时同时停止网络、方向与位置的监听。
     */
    public void closeAd(boolean release) {
        closeAd();
        if (release) {
            // Only this branch calls onClosed, so passing false leaves the network, orientation
            // and location listeners running.
            getMraidController().onClosed();
        }
    }

    /**
     * 展开或改变了大小时关闭并恢复原样，返回 true；否则不处理。
     */
    public boolean onBackPressed() {
        if (mViewState == ViewState.EXPANDED || mViewState == ViewState.RESIZED) {
            close();
            return true;
        }
        return false;
    }

    /**
     * 把广告数据（td）交给模板页，开始第一次请求创意。
     */
    public void creativeRequestInit(String data) {
        JsEventDispatcher.getInstance().fireCreativeRequestInit(this, data);
    }

    /**
     * 模板已就绪时再次请求创意，ctx 为附加的上下文参数，可为 null。
     */
    public void creativeRequest(String ctx) {
        JsEventDispatcher.getInstance().fireCreativeRequest(this, ctx);
    }
}
