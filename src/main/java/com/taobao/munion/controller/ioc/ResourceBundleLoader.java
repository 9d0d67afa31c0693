/*
 * Opens one input stream per named resource, wraps them with the names joined as a single bundle,
 * and hands it to the inherited loader. All the streams are closed after that call returns or
 * fails.
 */
package com.taobao.munion.controller.ioc;

import android.content.Context;

import com.taobao.munion.base.ResourceResolver;
import com.taobao.munion.base.ioc.AbstractLoader;
import com.taobao.munion.base.ioc.StreamBundle;

import java.io.InputStream;

public class ResourceBundleLoader extends AbstractLoader {

    public void load(final Context cxt, ResourceResolver resourceResolver, final String... unions)
            throws Exception {
        InputStream[] iss = null;
        try {
            // The array is assigned before any resolve call, so if a later resolve throws, the
            // streams opened so far are still closed in the finally block.
            iss = new InputStream[unions.length];
            for (int i = 0; i < unions.length; i++) {
                iss[i] = resourceResolver.resolve(cxt, unions[i]);
            }
            final InputStream[] iss_f = iss;
            final StringBuilder unionName = new StringBuilder();
            // Names are joined with no separator; for example, "a" and "b" give the bundle name
            // "ab".
            for (String union : unions) {
                unionName.append(union);
            }
            // The bundle's streams are valid only while this call runs, because they are closed
            // right after it.
            super.load(cxt, new StreamBundle() {

                @Override
                public String getName() {
                    return unionName.toString();
                }

                @Override
                public InputStream[] getStreams() {
                    return iss_f;
                }

            });
        } finally {
            if (iss != null) {
                for (InputStream in : iss) {
                    // Entries left null by a failed resolve are skipped.
                    if (in != null)
                        in.close();
                }
            }
        }
    }
}
