/*
 * Static device and app queries used by AppUtils and others, each a single system-service,
 * preference or settings lookup. Permission-gated identifiers are checked with
 * MraidUtils.hasPermission first, and any exception becomes null. Numeric queries use -1 for
 * unknown.
 */
package com.taobao.munion.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.taobao.munion.view.webview.windvane.mraid.MraidUtils;

import java.util.UUID;

/**
 * 设备与应用的信息。取不到的值：字符串为 null，数字为 -1。
 */
public class DeviceInfo {

    private static final String SP_DEVICE = "munion_device";
    private static final String KEY_UTDID = "utdid";

    /**
     * 本应用内稳定的设备标识：第一次调用时生成并保存。
     */
    public static synchronized String getUtdid(Context context) {
        // The id lives in the munion_device preferences, so it stays the same until app data is
        // cleared.
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
        String utdid = sp.getString(KEY_UTDID, null);
        // synchronized makes the read-then-write atomic within the process, so two first callers
        // cannot store different ids.
        if (utdid == null) {
            // Removing the dashes leaves 32 hex characters. commit writes before returning, so the
            // next call reads the saved value.
            utdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UTDID, utdid).commit();
        }
        return utdid;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            // The permission check skips the call when the permission is absent. A
            // SecurityException or any other failure from the call itself still becomes null.
            return MraidUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ? telephony(context).getDeviceId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return MraidUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ? telephony(context).getSubscriberId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 电量百分比。
     */
    public static int getBattery(Context context) {
        // With a null receiver nothing is registered. The call just returns the last sticky
        // battery intent, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 with scale 50 gives 45*100/50 = 90. Integer division truncates, and a
        // missing extra gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static int getAppWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getAppHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /**
     * 内存总量，MB。
     */
    public static int getTotalMemory(Context context) {
        // Shifting right by 20 divides bytes by 1,048,576, so 3,221,225,472 bytes becomes 3072 MB.
        return (int) (memory(context).totalMem >> 20);
    }

    /**
     * 可用内存，MB。
     */
    public static int getAvailMemory(Context context) {
        return (int) (memory(context).availMem >> 20);
    }

    public static int getBrightness(Context context) {
        // -1 is returned when the brightness setting is not found.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Package-private so AppUtils can share these lookups.
     */
    static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
