package com.taobao.munion.view.webview.windvane.mraid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.anticheat.TokenGenerator;
import com.taobao.munion.base.download.DownloadTask;
import com.taobao.munion.view.webview.MunionBrowser;
import com.taobao.munion.view.webview.windvane.JsCallInfo;
import com.taobao.munion.view.webview.windvane.JsPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlimamaMraid extends JsPlugin {

	public static final String IFRAMEID = "_iframeId";
	final static String[] DR_FLAGS = { "start", "cancel", "pause", "failed", "success" };

	public void show(Object parameter, String callBackId) {
		Log.i("alimamamraid mraid show", new Object[0]);
		try {
			MraidBridge.getInstance().fireStateChange(parameter, "creativeReady", callBackId);
			MraidWebView mraid = (MraidWebView) ((JsCallInfo) parameter).webView;
			mraid.isShow = false;
			if (mraid.mStateChangeCallBack != null)
				mraid.mStateChangeCallBack.onStateChange();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void hide(Object parameter, String callBackId) {
		Log.i("alimamamraid hide", new Object[0]);
		try {
			JsCallInfo adapter = (JsCallInfo) parameter;
			getController(adapter, callBackId).hideAd(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void open(Object parameter, String params) {
		Log.i("alimamamraid open" + params, new Object[0]);
		try {
			JSONObject jsonObj = new JSONObject(params);
			String url = jsonObj.optString("url");
			String iframeId = jsonObj.optString(IFRAMEID);

			MunionBrowser muBrowser = new MunionBrowser(mContext);
			muBrowser.loadAndShow(url);
			JSONObject jObj = new JSONObject();
			jObj.put("command", "open");
			jObj.put("status", "open");
			jObj.put("url", url);
			if (!TextUtils.isEmpty(iframeId))
				jObj.put(IFRAMEID, iframeId);
			MraidBridge.getInstance().fireEvent(parameter, "actionChange", jObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void expand(Object param, String json) {
		Log.i("alimamamraid expand", new Object[0]);

		try {
			JsCallInfo adapter  = (JsCallInfo) param;
			getController(adapter,json).expandAd(adapter,json);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void close(Object param, String json) {
		Log.i("alimamamraid close", new Object[0]);

		try {
			JsCallInfo adapter  = (JsCallInfo) param;
			getController(adapter,json).closeAd(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void resize(Object param, String json) {
		Log.i("alimamamraid resize", new Object[0]);
		try {
			JsCallInfo adapter  = (JsCallInfo) param;
			getController(adapter,json).resizeAd(adapter,json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void download(Object parameter, String params) {
		String[] dr_flags = { "start", "cancel", "pause", "failed", "success" };
		Log.i("alimamamraid download" + params, new Object[0]);

		try {
			JSONObject jObj = new JSONObject(params);
			String url = jObj.optString("url");
			JSONObject report = jObj.optJSONObject("report");
			JSONArray jArr = null;
			String event = null;
			if (null != report) {
				for (String dr_flag : DR_FLAGS) {
					jArr = report.optJSONArray(dr_flag);
					if (null == jArr) {
						event = report.optString(dr_flag);
						jArr = new JSONArray();
						if (!TextUtils.isEmpty(event))
							jArr.put(event);
					}
					report.remove(dr_flag);
					report.put(dr_flag, jArr);
				}
			} else {
				report = new JSONObject();
				for (String dr_flag : dr_flags)
					report.put(dr_flag, new JSONArray());
				jObj.put("report", report);
			}
			jObj.put("command", "download");
			jObj.put("status", "start");
			MraidBridge.getInstance().fireEvent(parameter, "actionChange", jObj.toString());
		} catch (Exception e) {
			android.util.Log.e("Munion", "下载出错啦！", e);
		}

	}

	public void downloadFeedback(Object parameter, String params) {
		Log.i("alimamamraid downloadFeedback", new Object[0]);

		try {
			final JSONObject jObj = new JSONObject(params);
			// 是否使用自带的提示
			if (jObj.optBoolean("useConfirmDialog", true)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("马上下载吧");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						download(jObj);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				download(jObj);
			}

		} catch (Exception e) {
			Log.e(e, "", new Object[0]);

		}

	}

	private void download(JSONObject jObj) {
		String url = jObj.optString("url");
		String title = jObj.optString("title");
		JSONObject reportObj = jObj.optJSONObject("report");

		String[] startCls = toStringArr(reportObj.optJSONArray("start"));
		String[] pauseCls = toStringArr(reportObj.optJSONArray("pause"));
		String[] cancelCls = toStringArr(reportObj.optJSONArray("cancel"));
		String[] successCls = toStringArr(reportObj.optJSONArray("success"));
		String[] failedCls = toStringArr(reportObj.optJSONArray("failed"));

		DownloadTask downloadTask = new DownloadTask(mContext, "munion_h5", url);
		downloadTask.setTitle(TextUtils.isEmpty(title) ? url : title);
		downloadTask.setNotify(true);

		downloadTask.setSuccessReports(successCls);
		downloadTask.setCancelReports(cancelCls);
		downloadTask.setFailedReports(failedCls);

		downloadTask.setStartReports(pauseCls);

		downloadTask.setStartReports(startCls);
		downloadTask.start();
	}

	public void creativeShow(Object param, String json) {
		Log.i("alimamamraid creativeshow", new Object[0]);
		try {
			JsCallInfo adapter  = (JsCallInfo) param;
			getController(adapter,json).showAd(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void generateToken(Object param, String json) {
		Log.i("alimamamraid generateToken", new Object[0]);
		try {
			MraidWebView mraid = (MraidWebView) ((JsCallInfo) param).webView;
			String slot = mraid.getmSlotId();
			String tokenStr = TokenGenerator.generate(mContext, slot);
			JSONObject obj = new JSONObject(tokenStr);
			String token = obj.getString("token");
			token = token.replaceAll("\n", "");
			Log.i("tkstr = " + token, new Object[0]);
			obj.put("token", token);
			JSONObject jo = new JSONObject();
			jo.put("value", obj);
			MraidBridge.getInstance().sendValue(param, jo.toString());
		} catch (Exception e) {
		}
	}

	public void throwError(Object param, String json) {
		try {
			MraidWebView mraid = (MraidWebView) ((JsCallInfo) param).webView;
			if (mraid.mStateChangeCallBack != null)
				mraid.mStateChangeCallBack.onError(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MraidController getController(JsCallInfo param, String json) {
		MraidController controller = null;
		try {
			MraidWebView webView = (MraidWebView) param.webView;
			controller = webView.getMraidController();
			JSONObject ext = new JSONObject(json);
			param.extra = ext.optString(IFRAMEID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return controller;
	}

	private String[] toStringArr(JSONArray jsonArray) {
		String[] tmp;
		try {
			List<String> strlist = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				strlist.add(jsonArray.get(i).toString());
			}
			tmp = strlist.toArray(new String[strlist.size()]);
		} catch (Exception e) {
			tmp = new String[] {};
		}
		return tmp;
	}

}
