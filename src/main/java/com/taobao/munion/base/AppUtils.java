/*
 * Collects device and app facts for ad requests from one Context. It delegates to DeviceInfo,
 * MraidUtils, the default Locale and TimeZone, and PackageManager. Values it cannot obtain come
 * back as null, or as -1 for the version code.
 */
package com.taobao.munion.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.taobao.munion.view.webview.windvane.mraid.MraidUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 请求参数中的设备与应用信息，取自应用的 Context。
 */
public class AppUtils {

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public String getUtdid() {
        return DeviceInfo.getUtdid(context);
    }

    /**
     * 应用名：包名。
     */
    public String getAppName() {
        return context.getPackageName();
    }

    /**
     * 应用显示名。
     */
    public String getAppLabel() {
        return DeviceInfo.getAppName(context);
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        // packageInfo returns null when the package is not found, which shows up here as a null
        // name.
        return info == null ? null : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    public String getCarrierName() {
        return DeviceInfo.telephony(context).getNetworkOperatorName();
    }

    public String getNetworkOperator() {
        return DeviceInfo.telephony(context).getNetworkOperator();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * {网络类型 (wifi、cell、offline、unknown), 移动网络子类型}
     */
    public String[] getNetworkInfo() {
        // Index 0 is the network type and index 1 is the mobile subtype.
        return new String[] { MraidUtils.getNetworkType(context), MraidUtils.getNetworkSubtype(context) };
    }

    public Location getLocation() {
        return MraidUtils.getLastKnownLocation(context);
    }

    @SuppressWarnings("deprecation")
    public String getMacAddress() {
        // Without ACCESS_WIFI_STATE the MAC is reported as null instead of risking a
        // SecurityException.
        if (!MraidUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        try {
            // The application context is used for the Wi-Fi service, and any failure in the lookup
            // also gives null.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 屏幕分辨率，如 480x800。
     */
    public String getResolution() {
        DisplayMetrics dm = DeviceInfo.metrics(context);
        // DisplayMetrics follow the current orientation, so the same device reports 800x480 in
        // landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public String getImei() {
        return DeviceInfo.getDeviceId(context);
    }

    public float getDevicePixelRatio() {
        return DeviceInfo.metrics(context).density;
    }

    private PackageInfo packageInfo() {
        try {
            // Flag 0 asks for no extra package details, since only versionName and versionCode are
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
