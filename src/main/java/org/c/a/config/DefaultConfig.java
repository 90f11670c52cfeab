package org.c.a.config;

import android.content.Context;

/**
 * Passes a null charset, so the asset is read through Properties.load(InputStream), which decodes
 * ISO 8859-1.
 */
public class DefaultConfig extends PropertiesConfig {
	public DefaultConfig(Context context, String fileNameInAssets) {
		super(context, fileNameInAssets, null, false);
	}
}
