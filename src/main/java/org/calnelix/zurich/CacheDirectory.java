/*
 * Returns the ZurichCache directory under the app's private files, creating it if needed.
 */
package org.calnelix.zurich;

import android.content.Context;

import java.io.File;

public class CacheDirectory {
	public static File getCacheDir(Context context) {
		File dir = context.getFileStreamPath("ZurichCache");
		dir.mkdirs();
		return dir;
	}
}
