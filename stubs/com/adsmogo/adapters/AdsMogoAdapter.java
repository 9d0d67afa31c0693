/*
 * Stand-in for the mediation host's adapter base class (not the real host SDK): only what the
 * two adapters in com.adsmogo.adapters.sdk use, plus the setters through which a host hands in
 * its listeners.
 * Its timers are real: one that runs out calls requestTimeOut().
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {

    /** What the host is told of a banner request. */
    public interface AdsMogoCoreListener {
        void requestAdSuccess(ViewGroup view, int type);

        void requestAdFail(ViewGroup view);
    }

    /** What the host is told of an interstitial. */
    public interface AdsMogoInterstitialListener {
        void onInterstitialRequestResult(boolean succeeded);

        void onInterstitialShowSucceed();

        void onInterstitialClicked();
    }

    public interface AdsMogoInterstitialCloseedListener {
        void onInterstitialClosed(boolean timeout);
    }

    public static final long BANNER_TIMEOUT_MS = 30000;
    public static final long FULL_TIMEOUT_MS = 60000;

    protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
    protected AdsMogoCoreListener adsMogoCoreListener;
    protected AdsMogoInterstitialListener adsMogoInterstitialListener;
    protected AdsMogoInterstitialCloseedListener adsMogoInterstitialCloseedListener;
    private final Ration ration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
        this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(configInterface);
        this.ration = ration;
    }

    public abstract void handle();

    public abstract Ration click();

    public abstract void finish();

    public void setAdsMogoCoreListener(AdsMogoCoreListener listener) {
        adsMogoCoreListener = listener;
    }

    public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        adsMogoInterstitialListener = listener;
    }

    public void setAdsMogoInterstitialCloseedListener(AdsMogoInterstitialCloseedListener listener) {
        adsMogoInterstitialCloseedListener = listener;
    }

    public Ration getRation() {
        return ration;
    }

    protected void startTimer() {
        restartTimer(BANNER_TIMEOUT_MS);
    }

    protected void startFullTimer() {
        restartTimer(FULL_TIMEOUT_MS);
    }

    protected void shoutdownTimer() {
        handler.removeCallbacks(timeout);
    }

    public void requestTimeOut() {
        shoutdownTimer();
    }

    public void showInterstitialAd() {
    }

    public void clearCache() {
        shoutdownTimer();
    }

    protected void sendInterstitialRequestResult(boolean succeeded) {
        shoutdownTimer();
        if (adsMogoInterstitialListener != null) {
            adsMogoInterstitialListener.onInterstitialRequestResult(succeeded);
        }
    }

    protected void sendInterstitialShowSucceed() {
        shoutdownTimer();
        if (adsMogoInterstitialListener != null) {
            adsMogoInterstitialListener.onInterstitialShowSucceed();
        }
    }

    protected void sendInterstitialClickCount() {
        if (adsMogoInterstitialListener != null) {
            adsMogoInterstitialListener.onInterstitialClicked();
        }
    }

    protected void sendInterstitialCloseed(boolean timeout) {
        if (adsMogoInterstitialCloseedListener != null) {
            adsMogoInterstitialCloseedListener.onInterstitialClosed(timeout);
        }
    }

    private void restartTimer(long delayMs) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, delayMs);
    }
}
