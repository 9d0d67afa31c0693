/*
 * Builds the query URL for an ad slot request and leaves the request and response handling to
 * subclasses. buildUrl takes the slot id plus app, device, network and optional location details
 * from buildParams, URL-encodes each value and appends them as key=value pairs joined by '&' to
 * the subclass's base URL. Subclasses also turn an entity into a JsonRequest and fill the entity
 * from the JSON reply. setAppUtils must be called before any URL is built, since most parameter
 * values come from it.
 */
package com.taobao.munion.controller;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.munion.Munion;
import com.taobao.munion.base.AppUtils;
import com.taobao.munion.base.ResponseListener;
import com.taobao.munion.controller.net.JsonRequest;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.models.MunionEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class MunionProvider<T extends MunionEntity> {
    /**
     * Source of the app and device values; it is null until setAppUtils runs.
     */
    private AppUtils appUtils;

    public void setAppUtils(AppUtils appUtils) {
        this.appUtils = appUtils;
    }

    /**
     * Keys are appended right after this string, so it must already end with its own '?' or '&'
     * separator.
     */
    abstract protected String getBaseUrl();

    protected Map<String, Object> buildParams(T entity) throws MunionException {
        // A null entity or an empty slot id stops the request before any device data is read.
        if (null == entity || TextUtils.isEmpty(entity.getSlotId())) {
            throw new MunionException("Bad MunionEntity.");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("slot_id", entity.getSlotId());
        params.put("utdid", appUtils.getUtdid()); // 设备标识
        // Always sent with an empty value, which becomes "chl=" in the URL.
        params.put("chl", ""); // 渠道
        params.put("apnm", appUtils.getAppName()); // 应用名
        params.put("adnm", appUtils.getAppLabel()); // 应用显示名
        params.put("apvn", appUtils.getAppVersionName()); // 应用版本名
        params.put("apvc", appUtils.getAppVersionCode()); // 应用版本号
        params.put("sdkv", Munion.VERISON); // sdk版本号
        params.put("os", Munion.OS); // 操作系统
        params.put("osv", Build.VERSION.RELEASE); // 操作系统版本号
        params.put("cn", appUtils.getCarrierName()); // 运营商
        params.put("lang", appUtils.getLanguage()); // 国家和语言信息
        params.put("lc", appUtils.getLocale()); // locale 信息
        params.put("tz", appUtils.getTimeZone()); // 时区
        params.put("ts", System.currentTimeMillis()); // 时间
        // Index 0 holds the network type and index 1 the mobile network subtype.
        String[] netInfo = appUtils.getNetworkInfo();
        // 网络状况
        params.put("net", netInfo[0]); // 网络状况类型
        params.put("netp", netInfo[1]); // 移动网络类型
        params.put("nop", appUtils.getNetworkOperator()); // 移动网络提供商
        // 地理位置
        Location l = appUtils.getLocation();
        // The six location keys are left out when no location is available, rather than sent
        // empty.
        if (null != l) {
            params.put("lat", l.getLatitude()); // 纬度
            params.put("lng", l.getLongitude()); // 经度
            params.put("alt", l.getAltitude()); // 高度
            params.put("pt", l.getProvider()); // 位置提供者
            params.put("pts", l.getTime()); // 地理位置的更新时间戳
            params.put("pac", l.getAccuracy()); // 地理位置精度
        }
        params.put("br", Build.MANUFACTURER); // 厂商品牌
        params.put("mac", appUtils.getMacAddress()); // 设备mac地址
        params.put("dm", Build.MODEL); // 设备型号
        params.put("rs", appUtils.getResolution()); // 设备分辨率
        params.put("imei", appUtils.getImei()); // imei
        params.put("dpr", appUtils.getDevicePixelRatio()); // 设备像素比
        return params;
    }

    public abstract JsonRequest createRequest(T entity, ResponseListener listener) throws MunionException;

    public abstract T parseResponse(T entity, JSONObject object);

    protected final String buildUrl(T entity) throws MunionException {
        Map<String, Object> params = buildParams(entity);
        StringBuilder sb = new StringBuilder(getBaseUrl());
        for (String key : params.keySet()) {
            try {
                // A null value is sent as an empty string, so the key still appears as "key=".
                sb.append(key).append("=")
                        .append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key).toString(), "utf-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                Log.e(Munion.LOG_KEY, "", e);
            }
        }
        // Removes the '&' left after the last pair; with no pairs the URL would be the base URL
        // alone.
        if (sb.toString().endsWith("&")) {
            sb.deleteCharAt(sb.length() - 1); // 去掉最后一个&
        }
        // URLEncoder already turns spaces in values into '+', so only spaces from the base URL or
        // keys are removed here.
        return sb.toString().replaceAll(" ", "");
    }
}
