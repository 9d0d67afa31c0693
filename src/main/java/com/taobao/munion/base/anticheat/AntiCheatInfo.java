/*
 * Gathers device and app details and packs them into a JSON string for a request. Slot, app and
 * device identifiers plus a timestamp in seconds and a random number form a URL-encoded query
 * string, which is AES-encrypted via AesCipher and Base64-encoded as the token. A wider set of
 * plain fields forms the info object beside it. Every value is read from DeviceInfo on each call,
 * and no state is kept between calls.
 */
package com.taobao.munion.base.anticheat;

import android.content.Context;
import android.util.Base64;

import com.taobao.munion.base.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiCheatInfo {
    /**
     * Key names shared by the token query string and the info JSON object.
     */
    public static final String PLATFORM_ANDROID = "Android";
    public static final String TOKEN = "token";
    public static final String INFO = "info";
    public static final String SLOT_ID = "slot_id";
    public static final String UTDID = "utdid";
    public static final String DEVICE_ID = "device_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String APP_NAME = "app_name";
    public static final String TIMESTAMP = "timestamp_in_second";
    public static final String RANDOM = "random";
    public static final String IDFA = "idfa";
    public static final String BATTERY = "battery";
    public static final String SDK_TYPE = "sdk_type";
    public static final String APP_HEIGHT = "app_height";
    public static final String IMEI = "imei";
    public static final String TOTAL_MEM = "total_mem";
    public static final String DPI = "dpi";
    public static final String APP_WIDTH = "app_width";
    public static final String BRIGHTNESS = "brightness";
    public static final String IMSI = "imsi";
    public static final String AVAIL_MEM = "avail_mem";
    public static final String EQUALS = "=" ;
    public static final String AND = "&";
    public static final String CHARSET_NAME = "utf-8";
    
	/**
	 * 构造防作弊json参数
	 * @param context
	 * @return 请求参数json str
	 * @throws Exception
	 */
	public static String buildInfoJson(Context context, String slotId) throws Exception{
		String utdId = DeviceInfo.getUtdid(context);
		String deviceId = DeviceInfo.getDeviceId(context);  
		String packageName = DeviceInfo.getPackageName(context);
		String appName = DeviceInfo.getAppName(context);
		long millis = System.currentTimeMillis();
		// Whole seconds since the epoch; for example, 12,345 ms becomes 12.
		int second = (int) (millis/1000);
		// Math.random() is in [0,1), so after truncation this yields 1000 to 9999.
		int random = (int) (Math.random() * 9000 + 1000);

		String idfa = "";//Android为空
		int battery = DeviceInfo.getBattery(context);
		String sdk_type = PLATFORM_ANDROID;
		int app_height = DeviceInfo.getAppHeight(context);
		// Same source as deviceId, so imei and device_id carry equal values.
		String imei = DeviceInfo.getDeviceId(context);
		int total_mem = DeviceInfo.getTotalMemory(context);
		int dpi = DeviceInfo.getDpi(context);
		int app_width = DeviceInfo.getAppWidth(context);
		int brightness = DeviceInfo.getBrightness(context);
		String imsi = DeviceInfo.getImsi(context);
		int avail_mem = DeviceInfo.getAvailMemory(context);
		
		// Nulls become empty strings because URLEncoder.encode rejects null; slotId gets no such
		// default and must be non-null.
		packageName = null == packageName ? "" : packageName ;
		utdId = null == utdId ? "" : utdId;
		imei = null == imei ? "" : imei;
		deviceId = null == deviceId ? "" : deviceId;
		appName = null == appName ? "" : appName;
		imsi = null == imsi ? "" : imsi;
		
		// Builds slot_id=...&utdid=...&...&random=..., with text values URL-encoded as UTF-8 and
		// the two numbers written as they are.
		String strToken = SLOT_ID + EQUALS + URLEncoder.encode(slotId, CHARSET_NAME)
				+ AND + UTDID + EQUALS + URLEncoder.encode(utdId, CHARSET_NAME)
				+ AND + DEVICE_ID + EQUALS + URLEncoder.encode(deviceId, CHARSET_NAME)
				+ AND + PACKAGE_NAME + EQUALS + URLEncoder.encode(packageName, CHARSET_NAME)
				+ AND + APP_NAME + EQUALS + URLEncoder.encode(appName, CHARSET_NAME)
				+ AND + TIMESTAMP + EQUALS + second
				+ AND + RANDOM + EQUALS + random;
		// The query string is encrypted, then Base64.DEFAULT encodes the result, which wraps long
		// output and ends with a newline.
		byte[] token = AesCipher.encrypt(strToken);
		//使用android的base64
		String tokenStr = Base64.encodeToString(token, Base64.DEFAULT);
		String jsonStr = "";
		// Result shape is {"token": ..., "info": {...}}; text fields in info are URL-encoded,
		// numeric ones are stored as numbers.
		JSONObject json = new JSONObject();
		try {
			json.put(TOKEN, tokenStr);
			JSONObject info = new JSONObject();
			info.put(IDFA, URLEncoder.encode(idfa, CHARSET_NAME));
			info.put(BATTERY, battery);
			info.put(SDK_TYPE, URLEncoder.encode(sdk_type, CHARSET_NAME));
			info.put(PACKAGE_NAME, URLEncoder.encode(packageName, CHARSET_NAME));
			info.put(UTDID, URLEncoder.encode(utdId, CHARSET_NAME));
			info.put(APP_HEIGHT, app_height);
			info.put(IMEI, URLEncoder.encode(imei, CHARSET_NAME));
			info.put(DEVICE_ID, URLEncoder.encode(deviceId, CHARSET_NAME));
			info.put(TOTAL_MEM, total_mem);
			info.put(APP_NAME, URLEncoder.encode(appName, CHARSET_NAME));
			info.put(DPI, dpi);
			info.put(APP_WIDTH, app_width);
			info.put(BRIGHTNESS, brightness);
			info.put(IMSI, URLEncoder.encode(imsi, CHARSET_NAME));
			info.put(AVAIL_MEM, avail_mem);
			json.put(INFO, info);
			jsonStr = json.toString();
		} catch (JSONException e) {
			// A JSONException is only printed, leaving jsonStr empty; encoding errors from
			// URLEncoder are not caught here and propagate to the caller.
			e.printStackTrace();
		}

		return jsonStr;
	}
}
