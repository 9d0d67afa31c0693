/*
 * Maps the two supported prompt protocol prefixes to precompiled call patterns; any other protocol
 * gets null.
 */
package com.taobao.munion.view.webview.windvane;

import java.util.regex.Pattern;

/**
 * 页面 prompt 调用的两种协议。prompt 的默认值为协议名，消息为
 * 协议名后接 //对象名:回调ID/方法名?参数JSON（如 mraid://AlimamaMraid:1/show?{}）；正则的第 1、2、3、5 组依次为对象名、回调ID、方法名、参数。
 */
public class BridgeProtocols {

    public static final String MRAID = "mraid:";
    public static final String HYBRID = "wv_hybird:";

    private static final Pattern MRAID_PATTERN = call(MRAID);
    private static final Pattern HYBRID_PATTERN = call(HYBRID);

    private static Pattern call(String protocol) {
        // Object and method names exclude ':', '/', '?' and '#', the callback ID may be empty, and
        // DOTALL lets the JSON parameters span lines.
        return Pattern.compile(protocol + "//([^:/?#]+):([^/?#]*)/([^/?#]+)(\\?(.*))?", Pattern.DOTALL);
    }

    public static boolean isSupported(String protocol) {
        return MRAID.equals(protocol) || HYBRID.equals(protocol);
    }

    public static Pattern getPattern(String protocol) {
        return MRAID.equals(protocol) ? MRAID_PATTERN : HYBRID.equals(protocol) ? HYBRID_PATTERN : null;
    }
}
