/*
 * Two getters expose an int type and a String pid.
 */
package com.taobao.munion.controller.interstitial;

/**
 * 一次插屏请求的参数。
 */
public interface AdInfo {
    int getType();

    String getPid();
}
