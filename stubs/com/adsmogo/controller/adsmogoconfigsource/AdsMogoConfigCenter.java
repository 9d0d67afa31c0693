/*
 * Stand-in for the mediation host's config center (not the real host SDK): the ad type
 * (2 banner, 128 interstitial) and ad size that the host asks an adapter for.
 */
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {
    private final int adType;
    private final int adSize;

    public AdsMogoConfigCenter(int adType, int adSize) {
        this.adType = adType;
        this.adSize = adSize;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdSize() {
        return adSize;
    }
}
