/*
 * Gathers device and environment facts for MRAID creatives: network state, last known location,
 * screen size, orientation, density and permitted features. Most results are strings in a
 * JavaScript object-literal style, for example "{ width: 1080, height: 1920 }". Every method is
 * static and keeps no state. Most guard their Android calls with a permission check or a catch and
 * fall back to a fixed value such as "unknown", "{}" or -1. parseProperties separately fills a new
 * instance of a given class from JSON by reflection, mapping underscores in field names to hyphens
 * in keys.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.taobao.munion.base.Log;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidUtils {
    /**
     * These strings are compared with Class.toString() of each field type. Primitives print their
     * bare name, while String prints as "class java.lang.String".
     */
    static private final String TYPE_INT = "int";
    static private final String TYPE_STRING = "class java.lang.String";
    static private final String TYPE_BOOLEAN = "boolean";
    static private final String TYPE_FLOAT = "float";

    /**
     * True only when an active network exists, is available and is connected. Any exception, such
     * as a missing network-state permission, leaves false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager manager;
            manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = manager.getActiveNetworkInfo();

            if (ni != null && ni.isAvailable() && ni.isConnected())
                connected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }

    /**
     * Returns "offline", "unknown", "cell" or "wifi". It returns "unknown" without the
     * network-state permission. A connected network of another type, such as ethernet, also keeps
     * "unknown".
     */
    public static String getNetworkType(Context context) {
        String currentNetworkMode = "unknown";
        if (context == null
                || !hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return currentNetworkMode;
        }
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前活动的网络连接，可以是wifi，cell，VPN和ADHoc，可能返回空如果所有连接的是断开
        final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork == null) {
            currentNetworkMode = "offline";
            return currentNetworkMode;
        }
        // 获取networkstate 并且判断
        final NetworkInfo.State state = activeNetwork.getState();
        switch (state) {
            case UNKNOWN:
                // 当返回状态不被识别到被报道为一个未知的网络状态。
                currentNetworkMode = "unknown";
                break;
            case DISCONNECTED:
                currentNetworkMode = "offline";
                break;
            default:
                // 获取当前连接类型（wifi或者cell）
                final int networkType = activeNetwork.getType();
                // Only UNKNOWN and DISCONNECTED are handled before the type check, so a CONNECTING
                // mobile network already reports "cell".
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    currentNetworkMode = "cell";
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    currentNetworkMode = "wifi";
                }
                break;
        }
        return currentNetworkMode;
    }

    /**
     * Queries the mobile network specifically, not the active one, so the result does not depend
     * on which network is active. It stays empty unless that mobile network is CONNECTED.
     */
    public static String getNetworkSubtype(Context context) {
        String networkSubType = "";
        if (context == null
                || !hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return networkSubType;
        }
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeNetwork == null) {
            return networkSubType;
        }
        final NetworkInfo.State state = activeNetwork.getState();
        switch (state) {
            case UNKNOWN:
                break;
            case DISCONNECTED:
                break;
            case CONNECTED:
                networkSubType = activeNetwork.getSubtypeName();
                break;
            default:
                break;
        }
        return networkSubType;
    }

    /**
     * Prefers the cached GPS fix when fine location is granted, then the network provider under
     * coarse permission. It only reads cached fixes, and gives null when neither provider has one.
     */
    public static Location getLastKnownLocation(Context context) {
        try {
            if (context == null)
                return null;
            LocationManager lm;
            Location loc;

            if (hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null)
                    return loc;
            }

            if (hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (loc != null)
                    return loc;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static String getLocationJson(Context context) {
        // Locale.US keeps a dot as the decimal separator. For example: "{ lat: 30.250000, lon:
        // 120.160000, acc: 12.000000, alt: 0.000000, tp: 'gps', ts: 42}".
        String locFormat = "{ lat: %f, lon: %f, acc: %f, alt: %f, tp: '%s', ts: %d}";
        try {
            LocationManager lm;
            Location loc;
            if (context == null)
                return "{}";

            // Providers are tried in the same order as getLastKnownLocation: GPS under fine
            // permission first, then network under coarse.
            if (hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null)
                    return String.format(Locale.US, locFormat, loc.getLatitude(), loc.getLongitude(),
                            loc.getAccuracy(), loc.getAltitude(), loc.getProvider(), loc.getTime());
            }

            if (hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (loc != null)
                    return String.format(Locale.US, locFormat, loc.getLatitude(), loc.getLongitude(),
                            loc.getAccuracy(), loc.getAltitude(), loc.getProvider(), loc.getTime());
            }
            return "{}";
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    public static String getScreenSize(Context context) {
        // Sizes are raw pixels from the default display's metrics. For example, a 1080 by 1920
        // screen gives "{ width: 1080, height: 1920 }", and any failure gives -1 for both.
        String screenSize = "{ width: %s, height: %s }";
        try {
            int height;
            int width;

            WindowManager mWm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            mWm.getDefaultDisplay().getMetrics(dm);

            width = dm.widthPixels;
            height = dm.heightPixels;

            return String.format(screenSize, width, height);

        } catch (Exception e) {
            e.printStackTrace();
            return String.format(screenSize, -1, -1);
        }
    }

    public static int getOrientation(Context context) {
        int currentOrientation = -1;
        try {
            WindowManager mWm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Maps the rotation constant to degrees. The result stays -1 if the lookup fails or
            // the value is none of the four rotations.
            switch (mWm.getDefaultDisplay().getOrientation()) {
                case Surface.ROTATION_0:
                    currentOrientation = 0;
                    break;
                case Surface.ROTATION_90:
                    currentOrientation = 90;// 横向
                    break;
                case Surface.ROTATION_180:
                    currentOrientation = 180;
                    break;
                case Surface.ROTATION_270:
                    currentOrientation = 270; // 横向
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentOrientation;
    }

    /**
     * Checks the permission against this app's own package through PackageManager. A null context
     * gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        if (context.getPackageManager().checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1.0f on failure, so callers must treat a negative density as unknown. A density of
     * 2.0 means two pixels per density-independent pixel.
     */
    public static float getDensity(Context context) {
        try {

            WindowManager mWm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            mWm.getDefaultDisplay().getMetrics(dm);
            return dm.density;
        } catch (Exception e) {
            e.printStackTrace();
            return -1.0f;
        }

    }

    /**
     * Always lists level-1, screen, orientation and network. It adds location and map when either
     * location permission is held, sms for SEND_SMS and phone for CALL_PHONE. The closing bracket
     * is appended after the catch, so even after a failure the list is closed, for example
     * "supports: [ 'level-1', 'screen', 'orientation', 'network', 'sms']".
     */
    public static String getSupportedFeatures(Context context) {
        String features = "supports: [ 'level-1', 'screen', 'orientation', 'network'";
        try {
            boolean hasLocation = (context
                    .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) ||
                    (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED);
            if (hasLocation) {
                features += ", 'location', 'map'";
            }
            boolean hasSMS = context
                    .checkCallingOrSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
            if (hasSMS) {
                features += ", 'sms'";
            }

            boolean hasPhone = context
                    .checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            if (hasPhone) {
                features += ", 'phone'";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return features + "]";

    }

    /**
     * The context is unused. The size is the view's current layout size, which is 0 by 0 before
     * the view has been laid out.
     */
    public static String getViewSize(Context context, View rootView) {
        Log.i("get change width %s height %s", rootView.getWidth(), rootView.getHeight());
        return "{ width: " + rootView.getWidth() + ", " +
                "height: " + rootView.getHeight() + "}";
    }

    /**
     * Returns the full screen size in pixels, exactly as getScreenSize does.
     */
    public static String getMaxSize(Context context) {
        return getScreenSize(context);
    }

    /**
     * Creates an instance through the no-argument constructor, then fills each declared int,
     * String, boolean or float field from the JSON key formed by turning underscores into hyphens;
     * for example, field close_button reads key "close-button". Fields of other types keep their
     * constructed values, and missing keys are skipped. A malformed decimal int or float throws
     * NumberFormatException out to the caller.
     */
    protected static Object parseProperties(JSONObject json, Class<?> c) throws IllegalAccessException, InstantiationException, NumberFormatException, NullPointerException {
        Object obj = null;
        Field[] fields = c.getDeclaredFields();
        obj = c.newInstance();
        String name = null;
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // JSON keys use '-' where field names use '_'
            name = f.getName().replace('_', '-');
            String paramType = f.getType().toString();
            try {
                if (paramType.equals(TYPE_INT)) {
                    String value = json.getString(name);
                    // Lower-casing first lets "#0X..." and upper-case hex digits match the checks
                    // below.
                    value = value.toLowerCase();
                    int intValue = 0;
                    // Values starting with '#' are read as hex. "#ffccaa" gives 16764074, and
                    // "#0xffccaa" gives the same value through Integer.decode. An unparsable or
                    // out-of-range value such as "#ff000000" leaves -1 instead of throwing.
                    if (value.startsWith("#")) {
                        intValue = -1;
                        try {
                            // '#' followed by a 0x-prefixed hex value, e.g. #0xffccaa
                            if (value.startsWith("#0x")) {
                                intValue = Integer.decode(value.substring(1));
                            }
                            // '#' followed by plain hex digits, e.g. #ffccaa
                            else {
                                intValue = Integer.parseInt(value.substring(1), 16);
                            }
                        } catch (NumberFormatException e) {
                        }
                    } else
                        intValue = Integer.parseInt(value);
                    f.set(obj, intValue);
                } else if (paramType.equals(TYPE_STRING)) {
                    f.set(obj, json.getString(name));
                } else if (paramType.equals(TYPE_BOOLEAN)) {
                    f.set(obj, json.getBoolean(name));
                } else if (paramType.equals(TYPE_FLOAT)) {
                    float t = Float.parseFloat(json.getString(name));
                    f.set(obj, t);
                }
            } catch (JSONException e) {
                // missing keys leave the field at its default
            }
        }
        return obj;
    }
}
