/*
 * Static entry point that routes setup, teardown and Activity lifecycle calls to one shared
 * Controller, and exposes beans from that controller's container. It also keeps per-ad-type
 * settings in two private SharedPreferences files: template URLs in "template" and "ca" JSON
 * strings in "ca". The ad type is chosen by the simple name of the class passed in, BannerEntity
 * or InterstitialEntity; any other class reads as an empty URL and writes nothing.
 */
package com.taobao.munion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.ioc.Container;
import com.taobao.munion.controller.Controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Munion {

    public static final String VERISON = "7.3.0.20141031";
    public static final String OS = "android";
    public static final String LOG_KEY = "Munion";
    public static final String CHANNEL = "";

    public static String HOST = "http://w.m.taobao.com";
    /**
     * Created when the class loads and shared by every static method here, so init, lifecycle and
     * destroy calls all act on the same controller.
     */
    final static Controller instance = new Controller();

    public static final int TEMPLATE_BANNER = 0;
    public static final int TEMPLATE_INTERSTITIAL = 1;
    public static final String SP_TEMPLATE_KEY = "template";
    public static final String SP_CA_KEY = "ca";
    public static final String SP_KEY_BANNER = "banner";
    public static final String SP_KEY_INTERSTITAL = "interstital";

    public static final String SP_KEY_BANNER_CA = "banner_ca";
    public static final String SP_KEY_INTERSTITAL_CA = "interstital_ca";

    /**
     * 初始化Controller
     */
    public static Container init(Context ctx) {
        // The application context is passed so the long-lived static controller holds no
        // Activity-scoped context.
        return instance.init(ctx.getApplicationContext());
    }

    /**
     * 异步初始化Controller
     */
    public static void initAsync(Context ctx) {
        instance.initAsync(ctx.getApplicationContext(), null);
    }

    public static void initAsync(Context ctx, Controller.InitCallback callback) {
        instance.initAsync(ctx.getApplicationContext(), callback);
    }

    /**
     * 销毁Controller
     */
    public static void destroy(Context ctx) {
        if (instance != null) {
            instance.destroy();
        }
    }

    /**
     * 获取Bean
     */
    static Object getBean(String name) {
        // Until the controller's container exists, for example before init has run, callers get
        // null plus a warning instead of an exception.
        if (instance.getContainer() == null) {
            Log.w("service has no initized.");
            return null;
        }
        return instance.getContainer().getBean(name);
    }

    public static void onCreate(Activity activity, Bundle bundle) {
        instance.onCreate(activity, bundle);
    }

    public static void onDestroy(Activity activity) {
        instance.onDestroy(activity);
    }

    public static String getTemplateUrl(Class clazz, Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SP_TEMPLATE_KEY,
                Context.MODE_PRIVATE);
        String str = clazz.getSimpleName();
        String defstr = "";
        String res = "";
        if ("BannerEntity".equals(str)) {
            defstr = HOST + "/sdk/static/banner/5";
            // With nothing stored, a BannerEntity lookup returns HOST followed by the banner path;
            // once a URL is stored, HOST no longer affects the result.
            res = sharedPreferences.getString(SP_KEY_BANNER, defstr);
        } else if ("InterstitialEntity".equals(str)) {
            defstr = HOST + "/sdk/static/interstice";
            res = sharedPreferences.getString(SP_KEY_INTERSTITAL, defstr);
        }
        return res;
    }

    public static void setTemplateUrl(Class clazz, Context ctx, String url) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SP_TEMPLATE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String str = clazz.getSimpleName();
        if ("BannerEntity".equals(str)) {
            editor.putString(SP_KEY_BANNER, url);
        } else if ("InterstitialEntity".equals(str)) {
            editor.putString(SP_KEY_INTERSTITAL, url);
        }
        // commit writes synchronously; for an unmatched class it commits an empty edit and nothing
        // changes.
        editor.commit();
    }

    /**
     * Flattens every entry of the "ca" file into one map by parsing each value as a JSON object
     * and copying its keys as strings. For example banner_ca = {"a":"1"} and interstital_ca =
     * {"b":"2"} give {a=1, b=2}; a key present in both keeps the value of whichever entry is read
     * last. Returns null when the file is empty.
     */
    public static Map<String,String> getCa(Context ctx){
        Map<String,String> mCaValue = null;
        try{

            SharedPreferences sharedPreferences = ctx.getSharedPreferences(SP_CA_KEY,
                    Context.MODE_PRIVATE);
            Map<String, ?> mCaMap = sharedPreferences.getAll();
            if (mCaMap!=null && mCaMap.size()>0){
                    mCaValue = new HashMap<String, String>();
                    String strJson = "";
                for (Map.Entry<String, ?> each : mCaMap.entrySet()) {
                    strJson = (String)each.getValue();
                    if(TextUtils.isEmpty(strJson)){
                        continue;
                    }
                    JSONObject mCaObj = new JSONObject(strJson);
                    Iterator<String> caKeys = mCaObj.keys();
                    while(caKeys.hasNext()){
                        try {
                            String key = caKeys.next();
                            mCaValue.put(key,mCaObj.optString(key));
                        }catch (Exception e){

                        }
                    }
                }
            }
        }catch (Exception e){
            // A value that is not a String or not valid JSON ends the whole loop here, so the
            // caller gets whatever was collected before it.
            e.printStackTrace();
        }
        return mCaValue;
    }

    /**
     * Stores the value under the banner or interstitial key of the "ca" file; getCa expects it to
     * be a JSON object string.
     */
    public static void setCa(Class clazz, Context ctx, String url){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SP_CA_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String str = clazz.getSimpleName();
        if ("BannerEntity".equals(str)) {
            editor.putString(SP_KEY_BANNER_CA, url);
        } else if ("InterstitialEntity".equals(str)) {
            editor.putString(SP_KEY_INTERSTITAL_CA, url);
        }
        editor.commit();
    }
}
