/*
 * Gets location fixes from the GPS and network providers while shown and forwards each fix to the
 * page as a locationChange event through JsEventDispatcher. A disabled or out-of-service provider
 * sends an error event instead. One ProviderLocationListener is created for each of these
 * providers the device has. onShown starts both only on the first of a series of calls, counted in
 * refCount, and onClosed stops them and resets the count. Each listener unregisters itself after
 * its first fix.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class LocationTracker implements StateChangeCallback {
    private LocationManager locationManager;
    Context context;
    MraidWebView webView;
    final int updateInterval = 1000;
    private ProviderLocationListener gpsListener;
    private ProviderLocationListener networkListener;
    JsEventDispatcher jsDispatcher;
    /**
     * Counts onShown calls since the last onClosed; only the step from 0 starts provider updates.
     */
    private int refCount;

    public LocationTracker(Context context, MraidWebView webView,
            JsEventDispatcher mJsDispatcher) {
        this.context = context;
        this.webView = webView;
        this.jsDispatcher = mJsDispatcher;

        // A SecurityException here leaves one or both listeners null, and onShown skips a null
        // listener.
        try {
            locationManager = (LocationManager) this.context
                    .getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                gpsListener = new ProviderLocationListener(
                        LocationManager.GPS_PROVIDER);
            }

            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                networkListener = new ProviderLocationListener(
                        LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
        }
    }

    private void reportLocationError() {
        jsDispatcher.fireEvent(webView, "error", "'Location cannot be identified'");
    }

    /**
     * Builds a JavaScript object literal rather than strict JSON: keys are unquoted and only the
     * provider is quoted, so a gps fix gives { lat: ..., type: "gps", ts: ... }, with ts in
     * milliseconds from Location.getTime.
     */
    private static String formatLocation(Location loc) {
        return "{ lat: " + loc.getLatitude() + ", lon: " + loc.getLongitude()
                + ", acc: " + loc.getAccuracy() + ", alt:" + loc.getAltitude()
                + ", type: \"" + loc.getProvider() + "\", ts: " + loc.getTime() + "}";
    }

    private void reportLocation(Location loc) {
        String locationStr = formatLocation(loc);
        jsDispatcher.fireEvent(webView, "locationChange", locationStr);
    }

    class ProviderLocationListener implements LocationListener {
        LocationManager locationManager;
        String provider;

        public ProviderLocationListener(String provider) {
            super();
            this.provider = provider;
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        public void stopUpdates() {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            reportLocation(location);
            // a single fix is enough
            stopUpdates();
        }

        @Override
        public void onProviderDisabled(String provider) {
            reportLocationError();
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (status == LocationProvider.OUT_OF_SERVICE) {
                reportLocationError();
            }
        }

        public void requestUpdates() {
            // A minimum time and distance of 0 ask for fixes as often as the provider offers them;
            // onLocationChanged then removes this listener after the first fix.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    @Override
    public void onShown() {
        if (refCount == 0) {
            if (networkListener != null)
                networkListener.requestUpdates();
            if (gpsListener != null)
                gpsListener.requestUpdates();
        }
        ++refCount;

    }

    @Override
    public void onClosed() {
        // Resets the count no matter how many onShown calls came before. Each stop has its own
        // try, so a null listener for one provider does not skip the other.
        refCount = 0;
        try {
            gpsListener.stopUpdates();
        } catch (Exception e) {
        }
        try {
            networkListener.stopUpdates();
        } catch (Exception e) {
        }
    }

}
