/*
 * Thin wrapper over android.util.Log that tags every line with Munion.LOG_KEY and formats
 * arguments only when some are given.
 */
package com.taobao.munion.base;

import com.taobao.munion.Munion;

import java.util.IllegalFormatException;

/**
 * 日志工具，经 android.util.Log 以 Munion.LOG_KEY 输出。消息带参数时按 String.format 格式化。
 */
public class Log {

    public static void i(String msg, Object... args) {
        android.util.Log.i(Munion.LOG_KEY, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        android.util.Log.d(Munion.LOG_KEY, format(msg, args));
    }

    public static void w(String msg, Object... args) {
        android.util.Log.w(Munion.LOG_KEY, format(msg, args));
    }

    public static void e(Throwable e, String msg, Object... args) {
        android.util.Log.e(Munion.LOG_KEY, format(msg, args), e);
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is used as is, so a literal '%' cannot break it, and a
        // null message logs as "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }
}
