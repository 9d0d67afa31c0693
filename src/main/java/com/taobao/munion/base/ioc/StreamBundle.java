/*
 * Pairs a name, used in logging, with the streams read together.
 */
package com.taobao.munion.base.ioc;

import java.io.InputStream;

/**
 * 一组作为整体加载的输入流。
 */
public interface StreamBundle {
    String getName();

    InputStream[] getStreams();
}
