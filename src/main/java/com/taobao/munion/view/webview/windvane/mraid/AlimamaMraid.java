/*
 * Lets ad creatives in an MRAID web view call into native code. Each public method takes the call
 * context and a JSON parameter string, does its work, and answers the page through
 * JsEventDispatcher. Layout actions such as hide, expand, close, resize and creativeShow go to the
 * view's MraidCommandHandler through getController, which also records the caller's iframe ID on
 * the call. Device actions start an activity and then fire an actionChange event that echoes the
 * command, a status and the iframe ID when one was given. Every public method catches its own
 * exceptions, so a bad parameter string or a view of the wrong type gives no reply to the page.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.anticheat.AntiCheatInfo;
import com.taobao.munion.base.download.DownloadTask;
import com.taobao.munion.view.webview.MunionBrowser;
import com.taobao.munion.view.webview.windvane.JsPlugin;
import com.taobao.munion.view.webview.windvane.JsCallInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MRAID 的 native 接口，供 js 调用。
 */
public class AlimamaMraid extends JsPlugin {
	// 回传给 js 时附带 iframe ID 所用的键名
	public static final String IFRAMEID = "_iframeId";

	/**
	 * Download report phases. The private download reads them by index (0 start, 1 cancel, 2
	 * pause, 3 failed, 4 success), so reordering this array changes which URLs are reported at
	 * which phase.
	 */
	static final String[] DR_FLAGS = new String[] { "start", "cancel", "pause", "failed", "success" };

	public void show(Object callInfo, String params) {
		Log.i("alimamamraid mraid show");
		try {
			MraidWebView webview = (MraidWebView) ((JsCallInfo) callInfo).webView;
			JSONObject param = new JSONObject(params);
			// Stays 0 when the view is marked selfHidden, so in that case the creativeReady event
			// carries olr 0 instead of the controller's scale.
			float deviceScale = 0;
			Log.i("webview selfHidden = " + webview.selfHidden);
			if (!webview.selfHidden) {
				MraidCommandHandler controller = getController((JsCallInfo) callInfo, params);
				deviceScale = controller.getDeviceScale();
			}
			// The flag is cleared here, so only the first show after a self-hide skips the
			// controller lookup.
			webview.selfHidden = false;
			param.put("olr", Float.valueOf(deviceScale));
			// creativeReady reaches the page before isShow is reset and before the host's onReady
			// callback runs.
			JsEventDispatcher.getInstance().fireSspEvent(callInfo, "creativeReady", param.toString());
			webview.isShow = false;
			if (webview.mStateChangeCallBack != null) {
				webview.mStateChangeCallBack.onReady();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void hide(Object callInfo, String params) {
		Log.i("alimamamraid hide");
		try {
			JsCallInfo call = (JsCallInfo) callInfo;
			MraidCommandHandler controller = getController(call, params);
			controller.hideAd(call);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void open(Object callInfo, String params) {
		Log.i("alimamamraid open" + params);
		try {
			JSONObject object = new JSONObject(params);
			String url = object.optString("url");
			// optString returns an empty string for an absent key, so the iframe ID is echoed back
			// only when the page sent a non-empty one.
			String iframeId = object.optString(IFRAMEID);
			MunionBrowser munionBrowser = new MunionBrowser(mContext);
			// Opens the link in the SDK's own browser view rather than handing it to another app
			// through an intent.
			munionBrowser.loadAndShow(url);
			JSONObject object1 = new JSONObject();
			object1.put("command", "open");
			object1.put("status", "open");
			object1.put("url", url);
			if (!TextUtils.isEmpty(iframeId)) {
				object1.put(IFRAMEID, iframeId);
			}
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "actionChange", object1.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void expand(Object callInfo, String params) {
		Log.i("alimamamraid expand");
		try {
			JsCallInfo call = (JsCallInfo) callInfo;
			MraidCommandHandler controller = getController(call, params);
			controller.expandAd(call, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void close(Object callInfo, String params) {
		Log.i("alimamamraid close");
		try {
			JsCallInfo call = (JsCallInfo) callInfo;
			MraidCommandHandler controller = getController(call, params);
			controller.closeAd(call);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void resize(Object callInfo, String params) {
		Log.i("alimamamraid resize");
		try {
			JsCallInfo call = (JsCallInfo) callInfo;
			MraidCommandHandler controller = getController(call, params);
			controller.resizeAd(call, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void makeCall(Object callInfo, String params) {
		Log.i("alimamamraid makeCall" + params);
		try {
			JSONObject object = new JSONObject(params);
			String number = object.optString("number");
			String iframeId = object.optString(IFRAMEID);
			// An empty number still builds the URI "tel:". ACTION_DIAL opens the dialer for the
			// user to confirm instead of placing the call. If no activity handles the intent, the
			// exception skips the success event.
			Uri uri = Uri.parse("tel:" + number);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			mContext.startActivity(intent);
			JSONObject object1 = new JSONObject();
			object1.put("command", "makeCall");
			object1.put("status", "success");
			if (!TextUtils.isEmpty(iframeId)) {
				object1.put(IFRAMEID, iframeId);
			}
			object1.put("number", number);
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "actionChange", object1.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void openMap(Object callInfo, String params) {
		Log.i("alimamamraid openMap" + params);
		try {
			JSONObject object = new JSONObject(params);
			String poi = object.optString("POI");
			String fullscreen = object.optString("fullscreen");
			String lon = null;
			String lat = null;

			// mraidsdk request the poi is lon + "," + lat
			if (poi.contains(",")) {
				// Only the first two parts are used. For example, POI "120.1,30.2" gives lon 120.1
				// and lat 30.2, while "120.1" has no comma and leaves both null.
				String[] poiArr = poi.split(",");
				if (poiArr.length >= 2) {
					lon = poiArr[0];
					lat = poiArr[1];
				}
			}
			String iframeId = object.optString(IFRAMEID);

			Log.i("lon:" + lon);
			Log.i("lat:" + lat);
			if (lon != null && lat != null) {
				if (checkGoogleMap()) {
					Log.i("is install google map");
					// geo URIs put latitude first, so the incoming lon,lat order is swapped here.
					Uri uri = Uri.parse("geo:" + lat + "," + lon);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				} else {
					Log.i("not install google map");
					// When the maps app is absent, a web map URL with the same lat,lon query is
					// opened through ACTION_VIEW.
					Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + lat + "," + lon + "");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}
			} else {
				Log.i("lon or lat is null");
			}
			// Fired whether or not a map was opened. It carries the incoming POI and fullscreen
			// strings unchanged.
			JSONObject object1 = new JSONObject();
			object1.put("command", "openMap");
			object1.put("status", "success");
			if (!TextUtils.isEmpty(iframeId)) {
				object1.put(IFRAMEID, iframeId);
			}
			object1.put("POI", poi);
			object1.put("fullscreen", fullscreen);
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "actionChange", object1.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Scans every installed package and returns true at the first one named
	 * com.google.android.apps.maps that has a non-null versionName. A null list gives false.
	 */
	protected boolean checkGoogleMap() {
		PackageManager pManager = mContext.getPackageManager();
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		boolean ret = false;
		if (paklist != null) {
			for (int i = 0; i < paklist.size(); i++) {
				PackageInfo pak = paklist.get(i);
				if (pak.versionName != null) {
					if ("com.google.android.apps.maps".equals(pak.packageName)) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	public void sendSMS(Object callInfo, String params) {
		Log.i("alimamamraid sendSMS" + params);
		try {
			JSONObject paramJson = new JSONObject(params);
			String to = paramJson.optString("to");
			String body = paramJson.optString("body");
			String iframeId = paramJson.optString(IFRAMEID);
			// smsto carries the recipient in the URI and the text in the sms_body extra.
			// ACTION_SENDTO opens a composer; it does not send the message.
			Uri uri = Uri.parse("smsto:" + to);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", body);
			mContext.startActivity(intent);
			JSONObject object1 = new JSONObject();
			// The command is reported as "sendsms" in lower case, so page code must match that
			// spelling and not the method name.
			object1.put("command", "sendsms");
			object1.put("status", "success");
			if (!TextUtils.isEmpty(iframeId)) {
				object1.put(IFRAMEID, iframeId);
			}
			object1.put("to", to);
			object1.put("body", body);
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "actionChange", object1.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void openBrowser(Object callInfo, String params) {
		Log.i("alimamamraid openBrowser" + params);
		try {
			JSONObject paramJson = new JSONObject(params);
			String toUrl = paramJson.optString("url");
			String iframeId = paramJson.optString(IFRAMEID);
			// Unlike open, the raw URL goes to the system through ACTION_VIEW. Any activity that
			// accepts the URI may handle it, not only a browser.
			Uri uri = Uri.parse(toUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
			JSONObject object1 = new JSONObject();
			object1.put("command", "openBrowser");
			object1.put("status", "success");
			if (!TextUtils.isEmpty(iframeId)) {
				object1.put(IFRAMEID, iframeId);
			}
			object1.put("url", toUrl);
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "actionChange", object1.toString());
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkAppInstalled(Object callInfo, String params) {
		Log.i("alimamamraid checkAppInstalled" + params);
		try {
			JSONObject paramJson = new JSONObject(params);
			// cbFuncId is returned unchanged so the page can match this reply to its request.
			String cbFuncId = paramJson.optString("cbFuncId");
			JSONArray array = paramJson.optJSONArray("data");
			String iframeId = paramJson.optString(IFRAMEID);
			JSONObject dataJson = new JSONObject();
			// An absent or empty data array skips the package scan and answers with an empty data
			// object.
			if (array != null && array.length() > 0) {
				PackageManager pManager = mContext.getPackageManager();
				List<PackageInfo> paklist = pManager.getInstalledPackages(0);
				List<String> packageList = new ArrayList<String>();
				List<String> packageVersionList = new ArrayList<String>();
				if (paklist != null) {
					for (int i = 0; i < paklist.size(); i++) {
						String packageName = paklist.get(i).packageName;
						// Entries take the form "package versionName", for example
						// "com.example.app 1.2". A versionName of null gives "com.example.app
						// null".
						String packageVersion = paklist.get(i).packageName + " " + paklist.get(i).versionName;
						packageList.add(packageName);
						packageVersionList.add(packageVersion);
					}
				}
				for (int i = 0; i < array.length(); i++) {
					String checkPakName = array.optString(i);
					// A query containing a space must match package name and version exactly. For
					// example, "com.example.app 1.2" is false if version 1.3 is installed, while
					// "com.example.app" is true.
					if (checkPakName.contains(" ")) {
						// Results are keyed by the query string itself, so a repeated query
						// collapses into one key.
						dataJson.put(checkPakName, packageVersionList.contains(checkPakName));
					} else {
						dataJson.put(checkPakName, packageList.contains(checkPakName));
					}

				}
			}
			JSONObject object1 = new JSONObject();
			object1.put("cbFuncId", cbFuncId);
			object1.put("data", dataJson);
			if (!TextUtils.isEmpty(iframeId)) {
				object1.put(IFRAMEID, iframeId);
			}
			// Replies go out as a cbFunc event, not actionChange.
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "cbFunc", object1.toString());
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void download(Object callInfo, String params) {
		Log.i("alimamamraid download" + params);
		try {
			JSONObject paramJson = new JSONObject(params);
			String url = paramJson.optString("url");
			JSONObject reportJson = paramJson.optJSONObject("report");
			if (reportJson != null) {
				// Each phase becomes an array. An existing array is kept, a single string becomes
				// a one-element array, and a missing or empty value becomes an empty array. For
				// example, {"start":"u1"} ends as {"start":["u1"],"cancel":[],...}.
				for (String flag : DR_FLAGS) {
					JSONArray urlsJson = reportJson.optJSONArray(flag);
					if (urlsJson == null) {
						String urlStr = reportJson.optString(flag);
						urlsJson = new JSONArray();
						if (!TextUtils.isEmpty(urlStr))
							urlsJson.put(urlStr);
					}
					reportJson.remove(flag);
					reportJson.put(flag, urlsJson);
				}
			} else {
				reportJson = new JSONObject();
				for (String flag : DR_FLAGS) {
					reportJson.put(flag, new JSONArray());
				}
				paramJson.put("report", reportJson);
			}

			// Only the normalized parameters, plus command and status start, are sent back to the
			// page. This method starts no download itself; DownloadTask is started from
			// downloadFeedback.
			paramJson.put("command", "download");
			paramJson.put("status", "start");
			JsEventDispatcher.getInstance().fireEventOnObject(callInfo, "actionChange", paramJson.toString());
		} catch (Exception e) {
			android.util.Log.e("Munion", "下载出错啦！", e);
		}
	}

	public void downloadFeedback(Object callInfo, String params) {
		Log.i("alimamamraid downloadFeedback");
		try {
			final JSONObject json = new JSONObject(params);
			// The confirm dialog is shown unless the page explicitly passes false.
			boolean useConfirmDialog = json.optBoolean("useConfirmDialog", true);
			if (useConfirmDialog) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("马上下载吧");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download starts only from the positive button. The negative button
						// just closes the dialog.
						AlimamaMraid.this.download(json);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog confirmDialog = builder.create();
				// Touches outside the dialog do not dismiss it, so the user must choose a button.
				// The back key is not blocked by this call.
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.show();
			} else {
				download(json);
			}
		} catch (Exception e) {
			Log.e(e, "");
		}
	}

	/**
	 * Reads report arrays in the shape the public download produces. A phase that is missing or
	 * not an array reaches toStringArr as null and becomes an empty array.
	 */
	private void download(JSONObject jsonObj) {
		String url = jsonObj.optString("url");
		String title = jsonObj.optString("title");
		JSONObject reportJson = jsonObj.optJSONObject("report");
		if (reportJson == null) {
			reportJson = new JSONObject();
		}
		String[] startUrls = toStringArr(reportJson.optJSONArray(DR_FLAGS[0]));
		String[] pauseUrls = toStringArr(reportJson.optJSONArray(DR_FLAGS[2]));
		String[] cancelUrls = toStringArr(reportJson.optJSONArray(DR_FLAGS[1]));
		String[] successUrls = toStringArr(reportJson.optJSONArray(DR_FLAGS[4]));
		String[] failedUrls = toStringArr(reportJson.optJSONArray(DR_FLAGS[3]));
		DownloadTask d = new DownloadTask(mContext, "munion_h5", url);
		// An empty title falls back to the URL, so the progress display always has a label.
		if (TextUtils.isEmpty(title))
			title = url;
		d.setTitle(title);
		d.setShowProgress(true);
		d.setSuccessUrls(successUrls);
		d.setCancelUrls(cancelUrls);
		d.setFailedUrls(failedUrls);
		d.setPauseUrls(pauseUrls);
		d.setStartUrls(startUrls);
		d.start();
	}

	public void creativeShow(Object callInfo, String params) {
		Log.i("alimamamraid creativeshow");
		try {
			JsCallInfo call = (JsCallInfo) callInfo;
			MraidCommandHandler controller = getController(call, params);
			controller.showAd(call);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void generateToken(Object callInfo, String paramString) {
		Log.i("alimamamraid generateToken");
		try {
			MraidWebView webview = (MraidWebView) ((JsCallInfo) callInfo).webView;
			// The anti-cheat info is built for this view's slot, and every newline is removed from
			// its token before the object is rebuilt.
			String slotId = webview.getSlotId();
			String antiCheatInfo = AntiCheatInfo.buildInfoJson(mContext, slotId);
			JSONObject totalJson = new JSONObject(antiCheatInfo);
			// getString throws when token is absent, and the empty catch below then drops the call
			// with no reply to the page.
			String tokenStr = totalJson.getString("token");
			tokenStr = tokenStr.replaceAll("\n", "");
			totalJson.put("token", tokenStr);
			MraidCommandHandler controller = getController((JsCallInfo) callInfo, paramString);
			float deviceScale = controller.getDeviceScale();
			totalJson.put("olr", Float.valueOf(deviceScale));
			JSONObject callJson = new JSONObject();
			// The whole info object, with olr added, is wrapped under "value" and passed to
			// callTokenSuccess.
			callJson.put("value", totalJson);
			Log.i("hide", "Token generated");
			JsEventDispatcher.getInstance().callTokenSuccess(callInfo, callJson.toString());
		} catch (Exception e) {
		}
	}

	public void throwError(Object callInfo, String params) {
		try {
			MraidWebView webview = (MraidWebView) ((JsCallInfo) callInfo).webView;
			if (webview.mStateChangeCallBack != null) {
				// The host callback is told of the error with a null argument; no event is sent
				// back to the page.
				webview.mStateChangeCallBack.onError(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the view's handler and sets call.iframeId from the _iframeId parameter, which is
	 * empty when absent. A view that is not an MraidWebView gives null. A parse failure after the
	 * lookup still returns the handler but leaves iframeId unchanged.
	 */
	private MraidCommandHandler getController(JsCallInfo call, String params) {
		MraidCommandHandler controller = null;
		try {
			controller = ((MraidWebView) call.webView).getMraidController();
			JSONObject jobj = new JSONObject(params);
			call.iframeId = jobj.optString("_iframeId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return controller;
	}

	/**
	 * Converts each element with toString. A null array or any failure gives an empty array, never
	 * null, so the DownloadTask setters always receive an array.
	 */
	private String[] toStringArr(JSONArray in) {
		try {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < in.length(); i++) {
				list.add(in.get(i).toString());

			}
			return list.toArray(new String[list.size()]);
		} catch (Exception e) {
			return new String[0];
		}
	}

}
