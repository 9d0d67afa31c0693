package com.taobao.munion.view.webview.windvane.mraid;

import android.Manifest;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MraidUtils {

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm;
		NetworkInfo info;
		boolean available = false;
		try {
			cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.isConnected())
				available = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return available;
	}

	public static String getNetworkType(Context context) {
		String type = "unknown";
		if (context != null && MraidUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (null == info) {
				type = "offline";
			} else {
				switch (info.getState()) {
				case UNKNOWN:
					type = "unknown";
					break;
				case DISCONNECTED:
					type = "offline";
					break;
				default:
					int name = info.getType();
					if (name == ConnectivityManager.TYPE_WIFI)
						type = "wifi";
					else if (name == ConnectivityManager.TYPE_MOBILE)
						type = "cell";
				}
			}
		}
		return type;
	}

	public static String getNetworkSubtype(Context context) {
		String typeName = "";
		ConnectivityManager cm;
		NetworkInfo info;
		if (context != null && MraidUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (null != info && info.getState() == NetworkInfo.State.CONNECTED) {
				typeName = info.getSubtypeName();
			}
		}
		return typeName;
	}

	public static Location getLastLocation(Context ctx) {

		Location loc = null;

		try {
			if (ctx == null) {
				return null;
			}

			if (hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
				LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
				loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc != null) {
					return loc;
				}
			}

			if (hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				try {
					LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
					loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (loc == null) {
						return null;
					}
					return loc;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return loc;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getLocationJson(Context ctx) {
		Location loc;
		String template2 = "{ lat: %f, lon: %f, acc: %f, alt: %f, tp: '%s', ts: %d}";

		if (ctx == null) {
			return "{}";
		}
		try {

			if (hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {

				LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
				loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc != null) {
					return String.format(template2, loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(),
							loc.getAltitude(), loc.getProvider(), loc.getTime());
				}
			}

			if (hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)) {

				LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
				loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc != null) {
					return String.format(template2, loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(),
							loc.getAltitude(), loc.getProvider(), loc.getTime());
				} else {
					return "{}";
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return "{}";
	}

	public static String getScreenSize(Context context) {
		int w;
		int h;
		String template = "{ width: %s, height: %s }";
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			w = outMetrics.widthPixels;
			h = outMetrics.heightPixels;
			return String.format(template, w, h);
		} catch (Exception e) {
			e.printStackTrace();
			w = -1;
			h = -1;
			return String.format(template, w, h);
		}
	}

	public static int getOrientation2(Context context) {
		int orientation = -1;
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int rotation = windowManager.getDefaultDisplay().getOrientation();
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = 0;
				break;
			case Surface.ROTATION_90:
				orientation = 90;
				break;
			case Surface.ROTATION_180:
				orientation = 180;
				break;
			case Surface.ROTATION_270:
				orientation = 270;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orientation;
	}

	public static boolean hasPermission(Context ctx, String permissionName) {
		boolean hasPermission = false;

		if (ctx != null && ctx.getPackageManager().checkPermission(permissionName, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

			hasPermission = true;
		}
		return hasPermission;
	}

	public static float getScreenDensity(Context ctx) {
		float density = -1;
		try {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			density = outMetrics.density;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return density;
	}

	public static String getSupportedFeatures(Context ctx) {
		String result = "supports: [ 'level-1', 'screen', 'orientation', 'network'";
		try {

			boolean has_location = ctx.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
					|| ctx.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;

			if (has_location == true)
				result += ", 'location'";

		} catch (Exception e) {
			e.printStackTrace();
		}

		result += "]";
		return result;
	}

	public static String getViewSizeJson(Context ctx, View webview) {
		Log.i("get change width %s height %s", new Object[] { webview.getWidth(), webview.getHeight() });
		return "{ width: " + webview.getWidth() + ", " + "height: " + webview.getHeight() + "}";
	}

	public static String getScreenSizeString(Context ctx) {
		return MraidUtils.getScreenSize(ctx);
	}
	
	private static final String TYPE_STRING = "class java.lang.String";
	private static final String TYPE_INT = "int";
	private static final String TYPE_BOOLEAN = "boolean";
	private static final String TYPE_FLOAT = "float";

	protected static Object fromJson(JSONObject paramss,
			Class<?> cls) throws IllegalAccessException,
			InstantiationException, NumberFormatException, NullPointerException {
		Field[] declaredFields = cls.getDeclaredFields();
		Object result = cls.newInstance();
		for (int i = 0; i < declaredFields.length; i++) {
			Field field = declaredFields[i];
			String key = field.getName().replace('_', '-');
			String type_tring = field.getType().toString();
			try {
				if (type_tring.equals(TYPE_INT)) {
					String paramName = paramss.getString(key).toLowerCase();
					int colorId = 0;
					if (paramName.startsWith("#")) {
						try {
							if (paramName.startsWith("#0x")) {
								colorId = Integer.decode(paramName.substring(1));
							} else {
								colorId = Integer.parseInt(paramName.substring(1), 16);
							}
						} catch (NumberFormatException e) {
							colorId = -1;
						}
					} else {
						colorId = Integer.parseInt(paramName);
					}
					field.set(result, colorId);
				} else if (type_tring.equals(TYPE_STRING)) {
					field.set(result, paramss.getString(key));
				} else if (type_tring.equals(TYPE_BOOLEAN)) {
					field.set(result, paramss.getBoolean(key));
				} else if (type_tring.equals(TYPE_FLOAT)) {
					field.set(result, Float.parseFloat(paramss.getString(key)));
				}
			} catch (JSONException e) {
			}
		}

		return result;
	}
}
