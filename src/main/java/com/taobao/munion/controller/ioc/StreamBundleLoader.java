/*
 * Resolves each path to an input stream through the resolver and passes them to the parent loader
 * as one bundle. The bundle is named by the paths joined together. Afterwards every stream that
 * was opened is closed, even when resolving or loading throws, so the streams are only usable
 * during the super.load call.
 */
package com.taobao.munion.controller.ioc;

import android.content.Context;

import com.taobao.munion.base.ResourceResolver;
import com.taobao.munion.base.ioc.AbstractLoader;
import com.taobao.munion.base.ioc.StreamBundle;

import java.io.InputStream;

/**
 * 将多个路径的输入流作为一组加载，加载结束后关闭这些流。
 */
public class StreamBundleLoader extends AbstractLoader {

	public void loadStreams(Context context, ResourceResolver loader, String... streamPaths) throws Exception {
		InputStream[] streams = null;
		try {
			streams = new InputStream[streamPaths.length];

			for (int i = 0; i < streamPaths.length; i++) {
				streams[i] = loader.resolve(context, streamPaths[i]);
			}

			final InputStream[] bundle = streams;
			final StringBuilder names = new StringBuilder();
			for (String streamPath : streamPaths) {
				// Paths are joined with no separator, so ["a", "b"] gives the name "ab".
				names.append(streamPath);
			}
			super.load(context, new StreamBundle() {

				@Override
				public InputStream[] getStreams() {
					return bundle;
				}

				@Override
				public String getName() {
					return names.toString();
				}
			});
		} finally {
			// If resolve throws at index i, the entries from i onward are still null, so only the
			// streams already opened are closed.
			if (streams != null) {
				for (InputStream s : streams) {
					if (s != null)
						s.close();
				}
			}
		}
	}
}
