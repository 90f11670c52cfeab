/*
 * Process-wide singleton of DefaultConfig under the name "deva.prop". It is built once from the
 * application context, so no activity is held, and later calls ignore their context argument.
 */
package org.galvalor.prefs;

import android.content.Context;

import org.c.a.config.DefaultConfig;

public class PropertyStore extends DefaultConfig {

    private static volatile PropertyStore instance;

    private PropertyStore(Context context) {
        super(context, "deva.prop");
    }

    public static PropertyStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PropertyStore.class) {
                if (instance == null) {
                    instance = new PropertyStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
