/*
 * Android view that shows a banner inside an MRAID web view and drives its loading. Two
 * independent events must both arrive before the creative starts: the template page finishing in
 * the web view, and the ad settings response from BannerSystem. sendCreativeRequest counts these
 * with the initialized flag and acts on the second. load resets that flag, reloads the template
 * and requests fresh settings using the size, alpha and hierarchy. Results reach the host only
 * through OnStateChangeCallBackListener, as READY or ERROR.
 */
package com.taobao.munion.view.banner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.taobao.munion.Munion;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.caches.CacheManager;
import com.taobao.munion.controller.LoadCallback;
import com.taobao.munion.controller.banner.BannerSystem;
import com.taobao.munion.exception.MunionCodeException;
import com.taobao.munion.models.banner.BannerEntity;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.base.MunionEntityView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

import java.util.Map;

import org.json.JSONObject;

public class MunionBannerView extends MunionEntityView implements LoadCallback<BannerEntity> {

    private MraidView mraidView;
    private String    url;
    /**
     * BANNER is the only value; its string "320x50" gives both the layout size in dp and the "sz"
     * request value.
     */
    private BannerSize                      size           = BannerSize.BANNER;
    private MraidWebView.PlacementType placement = MraidWebView.PlacementType.inline;

    public enum BannerState {
        /** 创意已就绪 */
        READY,
        /** 请求或创意出错 */
        ERROR
    }

    public interface OnStateChangeCallBackListener {
        void onStateChanged(BannerState state);
    }

    /**
     * Optional; notifyState does nothing while it is null.
     */
    private OnStateChangeCallBackListener onStateChangeCallBackListener;

    public void setOnStateChangeCallBackListener(OnStateChangeCallBackListener listener) {
        this.onStateChangeCallBackListener = listener;
    }

    private void notifyState(BannerState state) {
        if (onStateChangeCallBackListener != null) {
            onStateChangeCallBackListener.onStateChanged(state);
        }
    }

    /**
     * Each constant's toString must have the form WIDTHxHEIGHT in dp, because getSizeValues splits
     * it on "x" and parses both halves as integers.
     */
    public enum BannerSize {
        BANNER {
            @Override
            public String toString() {
                return "320x50";
            }
        };
    }

    public MunionBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MunionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MunionBannerView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor calls this, so the web view and its first template load exist before any
     * load call. The pixel size is fixed here from the current size; a later setSize changes only
     * the request value.
     */
    private void initView() {
        removeAllViews();
        mraidView = new MraidView(getContext());
        mraidView.setPageFinishedCallBack(new MraidView.PageFinishedCallBack() {

            @Override
            public void onPageFinished() {
                // One of the two arrivals that sendCreativeRequest waits for.
                sendCreativeRequest();
            };
        });
        int[] size = this.getSizeValues();
        mraidView.setPlacement(placement);
        mraidView.setScrollEnable(false);
        // For 320x50 the layout is 320 by 50 dp converted with the display density, for example
        // 640 by 100 pixels at density 2.0.
        layoutParams.width = (int) this.dipToPixels(size[0]);
        layoutParams.height = (int) this.dipToPixels(size[1]);
        addView(mraidView, layoutParams);
        mraidView.loadUrl(Munion.getTemplateUrl(BannerEntity.class, getContext()));// 初始化页面
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("MunionBannerView Size changed. [" + w + " " + h + "] <== [" + oldw + "  " + oldh
                + "]");
    }

    public void setMunionId(String cid) {
        loadEntity(cid, BannerEntity.class);
    }

    public BannerSize getSize() {
        return size;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by initView and onResponse, so a re-added web view keeps the same pixel size.
     */
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);

    public void setSize(BannerSize size) {
        this.size = size;
    }

    @Override
    public void onResponse(BannerEntity response) {
        this.url = response.getUrl();
        // onErrorResponse may have removed the web view; it is re-added with the same layout
        // before use.
        if (mraidView.getParent() == null) {
            addView(mraidView, layoutParams);
        }
        mraidView.setVisibility(VISIBLE);
        mraidView.setSlotId(response.getSlotId());
        // Each response installs a new listener in place of the previous one. Only ready and error
        // are reported; other MRAID state changes are ignored.
        mraidView.setStateChangeCallBackListener(new MraidWebView.StateChangeListener() {

            @Override
            public void onReady() {
                notifyState(BannerState.READY);
            }

            @Override
            public void onError(String error) {
                notifyState(BannerState.ERROR);
            }

            @Override
            public void onStateChanged(MraidWebView.ViewState state, MraidWebView.ExpandProperties properties) {

            }
        });

        // Cached ca values from Munion are passed to CacheManager only when there is at least one
        // entry.
        Map<String, String> ca = Munion.getCa(getContext());
        if (ca != null && ca.size() > 0) {
            CacheManager.getInstance().setCa(ca);
        }
        // td must be stored before sendCreativeRequest, which parses it as JSON to start the
        // creative.
        this.setTd(response.getTd());
        // Saved as the BannerEntity template url, which the template loads in initView and load
        // then use.
        Munion.setTemplateUrl(BannerEntity.class, getContext(), response.getUrl());
        // The second of the two arrivals.
        sendCreativeRequest();
        Log.i("onResponse");
    }

    private void sendCreativeRequest() {
        /**
         * 页面加载完成回调和onResponse谁先返回回来不一定，第二个到达时才发送请求
         */
        if (isInitialized()) {
            try {
                JSONObject data = new JSONObject(this.getTd());
                mraidView.creativeRequestInit(data.toString());
            } catch (Exception e) {
                e.printStackTrace();
                notifyState(BannerState.ERROR);
            }
        } else {
            // The flag stays true afterwards, so any further call sends again until load resets
            // it.
            this.setInitialized(true);
        }
    }

    @Override
    public void onErrorResponse(MunionCodeException response) {
        // This removes mraidView from the layout, but the field stays set, so show, close and load
        // still act on it, and the next onResponse adds it back.
        removeAllViews();
        notifyState(BannerState.ERROR);
        Log.i("onErrorResponse");
    }

    private int[] getSizeValues() {
        int[] values = new int[2];
        // For example, "320x50" yields {320, 50}.
        String[] v = size.toString().split("x");
        values[0] = Integer.parseInt(v[0]);
        values[1] = Integer.parseInt(v[1]);
        return values;
    }

    /**
     * Clearing initialized and the web view's first-finish flag before reloading the template
     * makes the page finish and the new response count afresh. loadSystem throws
     * IllegalStateException when the injector or the entity is missing.
     */
    public void load() {
        if (mraidView != null) {
            this.setInitialized(false);
            mraidView.setFirstFinish(false);
            mraidView.loadUrl(Munion.getTemplateUrl(BannerEntity.class, getContext()));// 初始化页面
            mraidView.showAd();
        }
        this.loadSystem();
    }

    public void show() {
        if (mraidView != null) {
            mraidView.showAd();
        }
    }

    public void close() {
        if (mraidView != null) {
            mraidView.closeAd(true);
        }
    }

    @Override
    protected void loadSystem() {
        // Nothing is sent until setMunionId has created the entity and the container is present.
        if (injector != null && adEntity != null) {
            BannerEntity ad = (BannerEntity) adEntity;
            BannerSystem bannerSystem = injector.getBean("bannerSystem");
            // Transparency comes from the view alpha only when SDK_INT is above HONEYCOMB (11). Otherwise the
            // provider keeps its earlier or default value.
            bannerSystem.setHierarchy(1);
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
                bannerSystem.setTransparent(this.getAlpha());
            }
            // Passes this view as the callback, so onResponse or onErrorResponse follows.
            bannerSystem.loadWithSize(ad,size,this);
            return;
        }
        throw new IllegalStateException("尚未完成初始化工作.");
    }

    /**
     * Returns whether the web view consumed the back press, or false when there is no web view.
     */
    public boolean onBackPressed() {
        if (mraidView != null) {
            return mraidView.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * Read and written only through the synchronized accessors below.
     */
    private boolean initialized = false;

    private synchronized void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }


    private synchronized boolean isInitialized() {
        return initialized;
    }
    
    public void locationEnable(boolean enable) {
        if(mraidView!=null) {
            mraidView.locationControllerEnable(enable);
        }
    }
}
