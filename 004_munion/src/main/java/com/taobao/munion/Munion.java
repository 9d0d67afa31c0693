package com.taobao.munion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.ioc.ServiceContainer;
import com.taobao.munion.controller.MunionController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Munion {

	public static final int	  TEMPLATE_BANNER				= 0;
	public static final int	  TEMPLATE_INTERSTITIAL			= 1;

	public static final String	SP_TEMPLATE_KEY				= "template";
	public static final String	SP_CA_KEY					= "ca";
	public static final String	SP_KEY_BANNER				= "banner";
	public static final String	SP_KEY_INTERSTITAL			= "interstital";
	public static final String	SP_KEY_BANNER_CA			= "banner_ca";
	public static final String	SP_KEY_INTERSTITAL_CA		= "interstital_ca";

	public static String		HOST						= "http://ads.example";
	public static final String	VERISON						= "7.5.0.20150424";
	public static final String	OS							= "android";
	public static final String	LOG_KEY						= "Munion";
	public static final String	CHANNEL						= "";
	static final MunionController instance = new MunionController();

	/**
	 * 初始化Muion service
	 * @param context application context
	 * @return service container
	 */
	public static ServiceContainer init(Context context) {
		return instance.init(context.getApplicationContext());
	}

	/**
	 * 异步初始化 Munion service
	 * @param context application context
	 */
	public static void initAsync(Context context) {
		instance.initAsync(context.getApplicationContext(), null);
	}

	/**
	 * 异步初始化 Munion service
	 * @param context context
	 * @param listener listener
	 */
	public static void initAsync(Context context, MunionController.InitListener listener) {
		instance.initAsync(context.getApplicationContext(), listener);
	}

	/**
	 * 引擎关闭, release all resources.
	 *
	 */
	public static void destroy(Context context) {
		if (instance != null) {
			instance.destroy();
		}
	}


	/**
	 * Internal use only.
	 * get bean instance by name
	 * @param beanName bean name
	 * @return the bean Instance
	 */
	static Object getBean(String beanName) {
		if (instance.getServiceContainer() == null) {
			Log.w("service has no initized.");
			return null;
		}else{
		return instance.getServiceContainer().getBean(beanName);
		}
	}

	/**
	 * Activity 创建时调用
	 *
	 * @param activity
	 * @param savedInstanceState
	 */
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		instance.onCreate(activity, savedInstanceState);
	}

	/**
	 * Activity 销毁时调用
	 *
	 * @param activity
	 *            activity
	 */
	public static void onDestroy(Activity activity) {
		instance.onDestroy(activity);
	}


	/**
	 * Get Template url
	 * @param clss entity class
	 * @param context application context
	 * @return string
	 */
	public static String getTemplateUrl(Class clss,Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_TEMPLATE_KEY, Context.MODE_PRIVATE);
		String key = clss.getSimpleName();
		String url = "";
		if("BannerEntity".equals(key)){
			url = sp.getString(SP_KEY_BANNER, HOST+"/sdk/static/banner/5");
		}else if("InterstitialEntity".equals(key)){
			url = sp.getString(SP_KEY_INTERSTITAL, HOST+"/sdk/static/interstice");
		}
		return url;
	}

	/**
	 * set template url
	 * @param clss entity clss
	 * @param context application context
	 * @param url template url
	 */
	public static void setTemplateUrl(Class clss,Context context, String url){
		SharedPreferences sp = context.getSharedPreferences(SP_TEMPLATE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		String key = clss.getSimpleName();
		if("BannerEntity".equals(key)){
			edit.putString(SP_KEY_BANNER, url);
		}else if("InterstitialEntity".equals(key)){
			edit.putString(SP_KEY_INTERSTITAL, url);
		}
		edit.commit();
	}

	/**
	 * Get the ca string
	 * @param context application context
	 * @return the string in json object
	 */
	public static Map<String, String> getCa(Context context){
		Map<String ,String> cas = null;
		try{
			SharedPreferences sp = context.getSharedPreferences(SP_CA_KEY, Context.MODE_PRIVATE);
			Map<String, ?> all = sp.getAll();
			if(all != null && all.size()>0){
				cas = new HashMap<String,String>();
				String json = "";
				for(Map.Entry<String, ?> e : all.entrySet()){
					json = (String)e.getValue();
					if(!TextUtils.isEmpty(json)){
						JSONObject o = new JSONObject(json);
						Iterator<String> keys =o.keys();
						while(keys.hasNext()){
							try{
								String key = keys.next();
								String value = o.optString(key);
								cas.put(key, value);
							}catch(Exception ee){}
						}
					}
				}
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return cas;
	}

	/**
	 * set ca
	 * @param clzz entity class
	 * @param context application context
	 * @param ca value
	 */
	public static void setCa(Class clzz, Context context, String ca){
		SharedPreferences sp = context.getSharedPreferences(SP_CA_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		String name = clzz.getSimpleName();
		if("BannerEntity".equals(name)){
			edit.putString(SP_KEY_BANNER_CA, ca);
		}else if("InterstitialEntity".equals(name)){
			edit.putString(SP_KEY_INTERSTITAL_CA, ca);
		}
		edit.commit();
	}

}
