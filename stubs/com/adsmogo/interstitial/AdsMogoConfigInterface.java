/*
 * Stand-in for the mediation host's config interface (not the real host SDK): what the adapters
 * ask the host for. The host that loads an adapter implements it.
 */
package com.adsmogo.interstitial;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

public interface AdsMogoConfigInterface {
    WeakReference<Activity> getActivityReference();

    AdsMogoConfigCenter getAdsMogoConfigCenter();

    boolean getIsOtherSizes();

    void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params);
}
