/*
 * Builds the SDK container once per Controller and keeps it until destroy. build sets the cache
 * context and creates one Volley RequestQueue and one AppUtils, both shared by the banner and
 * interstitial systems. It registers the two systems as instances and ResourceManager as a class.
 * init and initAsync both go through the synchronized initOnce, so concurrent callers get the same
 * container. onCreate and onDestroy forward the Activity to the container, and destroy stops the
 * queue and drops the container, so the next init builds again.
 */
package com.taobao.munion.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.taobao.munion.base.AppUtils;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.ResourceManager;
import com.taobao.munion.base.caches.CacheType;
import com.taobao.munion.base.ioc.ConfigOptions;
import com.taobao.munion.base.ioc.Container;
import com.taobao.munion.base.ioc.DefaultContainer;
import com.taobao.munion.controller.banner.BannerProvider;
import com.taobao.munion.controller.banner.BannerSystem;
import com.taobao.munion.controller.interstitial.InterstitialProvider;
import com.taobao.munion.controller.interstitial.InterstitialSystem;

/**
 * 建立并持有 SDK 唯一的容器，其 bean 为 bannerSystem、interstitialSystem 与 resource。
 * 两个广告系统共用一个由应用 Context 建立的 RequestQueue。
 */
public class Controller {

    /**
     * report calls both methods on the main thread.
     */
    public interface InitCallback {
        void onInitFinished(Container container);

        void onInitFailed(Exception e);
    }

    private Container container;
    private RequestQueue requestQueue;

    /**
     * 已初始化时返回同一个容器；初始化失败时为 null。
     */
    public Container init(Context context) {
        // Exceptions from building are logged and turned into null; container stays null, so the
        // next call tries again.
        try {
            return initOnce(context);
        } catch (Exception e) {
            Log.e(e, "init failed");
            return null;
        }
    }

    /**
     * 在后台线程初始化，结果在主线程交给 callback。
     */
    public void initAsync(final Context context, final InitCallback callback) {
        // Starts a new thread on each call; if a container already exists, initOnce returns it
        // without rebuilding.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Container result = null;
                Exception error = null;
                try {
                    result = initOnce(context);
                } catch (Exception e) {
                    error = e;
                }
                report(callback, result, error);
            }
        }, "munion-init").start();
    }

    public synchronized Container getContainer() {
        return container;
    }

    public synchronized void destroy() {
        if (container != null) {
            container.destroy();
            container = null;
        }
        // Stopping the queue ends its dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    public synchronized void onCreate(Activity activity, Bundle bundle) {
        if (container != null) {
            container.attachContext(activity);
        }
    }

    public synchronized void onDestroy(Activity activity) {
        if (container != null) {
            container.detachContext(activity);
        }
    }

    /**
     * Holds the Controller lock, so builds never overlap with each other or with destroy,
     * getContainer and the lifecycle methods.
     */
    private synchronized Container initOnce(Context context) throws Exception {
        if (container == null) {
            container = build(context);
        }
        return container;
    }

    private Container build(Context context) throws Exception {
        // A static field, overwritten by every build.
        CacheType.CA = context;
        AppUtils appUtils = new AppUtils(context);
        // Volley.newRequestQueue returns a queue that is already started.
        requestQueue = Volley.newRequestQueue(context);

        BannerProvider bannerProvider = new BannerProvider();
        bannerProvider.setAppUtils(appUtils);
        BannerSystem bannerSystem = new BannerSystem(bannerProvider);
        bannerSystem.setRequestQueue(requestQueue);

        InterstitialProvider interstitialProvider = new InterstitialProvider();
        interstitialProvider.setAppUtils(appUtils);
        InterstitialSystem interstitialSystem = new InterstitialSystem(interstitialProvider);
        interstitialSystem.setRequestQueue(requestQueue);

        // The two systems are stored as ready instances, while resource is given as a Class rather
        // than an instance.
        ConfigOptions options = new ConfigOptions()
                .put("bannerSystem", bannerSystem)
                .put("interstitialSystem", interstitialSystem)
                .put("resource", ResourceManager.class);
        DefaultContainer defaultContainer = new DefaultContainer();
        defaultContainer.init(context, options);
        return defaultContainer;
    }

    private static void report(final InitCallback callback, final Container result, final Exception error) {
        if (callback == null) {
            return;
        }
        // Posting to the main looper runs the callback on the UI thread whichever thread finished
        // initialization.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onInitFinished(result);
                } else {
                    callback.onInitFailed(error);
                }
            }
        });
    }
}
