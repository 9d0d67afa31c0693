package com.taobao.munion.base.caches;

import android.content.Context;

/**
 * 缓存相关的取值。CA 为保存 ca 值的 Context（应用的 Context），由 Controller 初始化时设置。
 */
public class CacheType {
    public static Context CA;
}
