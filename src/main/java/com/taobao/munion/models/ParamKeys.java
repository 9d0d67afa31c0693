/*
 * Collects the string constants used as field names in ad request and response data, so callers
 * share one spelling of each key. Most keys are short lowercase codes; the exceptions are CHECKSUM
 * ("CS") and CONTENT_TYPE_HEADER, which is the HTTP header name "Content-Type". CA_KEY and
 * RESPONSE_CA_KEY share the value "ca", so they address the same entry in any map or JSON object
 * that holds both. Renaming a constant leaves the data unchanged, while changing a string changes
 * the field name that is written or read.
 */
package com.taobao.munion.models;

/**
 * 请求和响应中使用的键名常量。
 */
public final class ParamKeys {

    /**
     * 广告位ID
     */
    public static final String SLOT_ID = "slot_id";
    /**
     * 广告位尺寸
     */
    public static final String SIZE = "sz";
    /**
     * 渠道
     */
    public static final String CHANNEL = "chl";
    /**
     * 应用名称
     */
    public static final String APP_NAME = "apnm";
    /**
     * 广告名称
     */
    public static final String AD_NAME = "adnm";
    /**
     * 应用版本名称
     */
    public static final String APP_VERSION_NAME = "apvn";
    /**
     * 应用版本号
     */
    public static final String APP_VERSION_CODE = "apvc";
    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "sdkv";
    /**
     * 操作系统
     */
    public static final String OS = "os";
    /**
     * 操作系统版本
     */
    public static final String OS_VERSION = "osv";
    /**
     * 国家/地区
     */
    public static final String COUNTRY = "cn";
    /**
     * 操作系统语言
     */
    public static final String LANGUAGE = "lang";
    /**
     * 区域信息
     */
    public static final String LOCALE = "lc";
    /**
     * 系统时区
     */
    public static final String TIMEZONE = "tz";
    /**
     * 请求广告时的时间戳
     */
    public static final String TIMESTAMP = "ts";
    /**
     * 网络状态
     */
    public static final String NETWORK = "net";
    /**
     * 网络类型
     */
    public static final String NETWORK_TYPE = "netp";
    /**
     * 网络运营商
     */
    public static final String NETWORK_OPERATOR = "nop";
    /**
     * 纬度
     */
    public static final String LATITUDE = "lat";
    /**
     * 经度
     */
    public static final String LONGITUDE = "lng";
    /**
     * 离海平面的海拔高度
     */
    public static final String ALTITUDE = "alt";
    /**
     * 平台类型
     */
    public static final String PLATFORM_TYPE = "pt";
    /**
     * This key is separate from PLATFORM_TYPE ("pt") but differs only by a trailing s, so a mix-up
     * between the two silently selects the other field.
     */
    public static final String PLATFORM_TYPES = "pts";
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "pac";
    /**
     * 设备品牌
     */
    public static final String BRAND = "br";
    /**
     * mac地址
     */
    public static final String MAC_ADDRESS = "mac";
    /**
     * 设备型号
     */
    public static final String DEVICE_MODEL = "dm";
    /**
     * 分辨率
     */
    public static final String RESOLUTION = "rs";
    /**
     * IMEI
     */
    public static final String IMEI = "imei";
    /**
     * 像素密度
     */
    public static final String DEVICE_PIXEL_RATIO = "dpr";
    /**
     * UTDID
     */
    public static final String UTDID = "utdid";
    /**
     * ZIX
     */
    public static final String ZIX = "zix";
    /**
     * This constant and the next have no doc comment; as with the others, the string itself is the
     * field name, so changing it changes what is written or read.
     */
    public static final String OPEN_APP_CODE = "opac";
    public static final String CONTEXT = "ctx";
    /**
     * 属性类型
     */
    public static final String PROPERTY_TYPE = "pty";
    /**
     * Unlike most keys here, which abbreviate their constant names, this value is just the name in
     * lowercase.
     */
    public static final String TT = "tt";
    /**
     * 时长
     */
    public static final String DURATION = "dur";
    /**
     * CA_KEY
     */
    public static final String CA_KEY = "ca";
    /**
     * 校验和
     */
    public static final String CHECKSUM = "CS";
    /**
     * 请求Content_Type
     */
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * 响应代码
     */
    public static final String RESPONSE_CODE = "code";
    /**
     * 响应信息
     */
    public static final String RESPONSE_MESSAGE = "msg";
    /**
     * 回调地址
     */
    public static final String RETURN_URL = "ru";
    /**
     * 响应中的CA_KEY字段
     */
    public static final String RESPONSE_CA_KEY = "ca";
    /**
     * 响应时间
     */
    public static final String RESPONSE_TIME = "rt";
    /**
     * 跟踪数据
     */
    public static final String TRACKING_DATA = "td";
}
