package com.taobao.munion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.ioc.BeanContainer;
import com.taobao.munion.controller.MunionController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Munion {
    public static final String VERISON = "7.2.0.20140729";
    public static final String OS = "android";
    public static final String LOG_KEY = "Munion";
    public static final String CHANNEL = "";
    public static final int TEMPLATE_BANNER = 0;
    public static final int TEMPLATE_INTERSTITIAL = 1;
    public static final String SP_TEMPLATE_KEY = "template";
    public static final String SP_CA_KEY = "ca";
    public static final String SP_KEY_BANNER = "banner";
    public static final String SP_KEY_INTERSTITAL = "interstital";
    public static final String SP_KEY_BANNER_CA = "banner_ca";
    public static final String SP_KEY_INTERSTITAL_CA = "interstital_ca";
    // 正式服务环境
    public static String HOST = "http://ads.example";

    static final MunionController instance = new MunionController();

    public static BeanContainer init(Context context) {

        return instance.init(context.getApplicationContext());
    }

    public static void initAsync(Context context) {
        initAsync(context, null);
    }

    public static void initAsync(Context context, MunionController.InitCallback lis) {
        instance.initAsync(context.getApplicationContext(), lis);
    }

    public static void destroy(Context context) {
        if (instance != null) {
            instance.destroy();
        }
    }

    static Object getBean(String key) {
        if (instance.getBeanContainer() == null) {
            Log.w("service has no initized.");
            return null;
        }
        return instance.getBeanContainer().getBean(key);
    }

    public static void onCreate(Activity activity, Bundle savedInstance) {
        instance.onCreate(activity, savedInstance);
    }

    public static void onDestroy(Activity activity) {
        instance.onDestroy(activity);
    }

    /**
     * 获取banner或者intertitial的地址
     * 
     * @param clazz 广告类型
     * @param context 上下文
     * @return 请求的地址
     */
    public static String getTemplateUrl(Class clazz, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_TEMPLATE_KEY, 0);
        String type = clazz.getSimpleName();
        String url = "";
        if ("BannerEntity".equals(type)) {
            url = sp.getString(SP_KEY_BANNER, HOST + "/sdk/static/banner/5");
        } else if ("InterstitialEntity".equals(type)) {
            url = sp.getString(SP_KEY_INTERSTITAL, HOST + "/sdk/static/interstice");
        }
        return url;
    }

    /**
     * 设置广告的地址，banner与intertitial
     * 
     * @param clazz 广告类型
     * @param context 上下文
     * @param url 请求的地址
     */
    public static void setTemplateUrl(Class clazz, Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(SP_TEMPLATE_KEY, 0);
        SharedPreferences.Editor editor = sp.edit();
        String type = clazz.getSimpleName();
        if ("BannerEntity".equals(type)) {
            editor.putString(SP_KEY_BANNER, url);
        } else if ("InterstitialEntity".equals(type)) {
            editor.putString(SP_KEY_INTERSTITAL, url);
        }
        editor.commit();
    }

    /**
     * 获取保存的ca参数，合并所有广告类型的值
     * 
     * @param context 上下文
     * @return ca参数，没有保存的值时为null
     */
    public static Map<String, String> getCa(Context context) {
        Map<String, String> caMap = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_CA_KEY, 0);
            Map<String, ?> spMap = sp.getAll();
            if (spMap != null && spMap.size() > 0) {
                caMap = new HashMap<String, String>();
                String str = "";
                for (Map.Entry<String, ?> sp_entry : spMap.entrySet()) {
                    str = (String)sp_entry.getValue();
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject caObj = new JSONObject(str);
                        Iterator it = caObj.keys();
                        String key;
                        while (it.hasNext()) {
                            try {
                                key = (String)it.next();
                                caMap.put(key, caObj.optString(key));
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return caMap;

    }

    /**
     * 设置ca的值
     * 
     * @param clazz 广告类型
     * @param context 上下文
     * @param ca ca的值
     */
    public static void setCa(Class clazz, Context context, String ca) {
        SharedPreferences sp = context.getSharedPreferences(SP_CA_KEY, 0);
        SharedPreferences.Editor editor = sp.edit();
        String type = clazz.getSimpleName();
        if ("BannerEntity".equals(type)) {
            editor.putString(SP_KEY_BANNER_CA, ca);
        } else if ("InterstitialEntity".equals(type)) {
            editor.putString(SP_KEY_INTERSTITAL_CA, ca);
        }
        editor.commit();
    }

}
