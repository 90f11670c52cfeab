/*
 * Loads the app id and key from a properties asset and starts an asynchronous bind to the
 * advertising id service, whose results arrive in adIdConnection later.
 */
package org.calnelix.zurich;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.core.base.util.AssetLoader;

public class ZurichConfig {
	public final Properties properties = new Properties();
	public final AdIdServiceConnection adIdConnection;
	protected final Context context;
	public String appId;
	public String appKey;

	protected void loadProperties(Context context, String assetName) {
		InputStream fs = null;
		try {
			fs = AssetLoader.open(context, assetName);
			properties.load(fs);
		} catch (Exception e) {
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) { }
			}
		}
	}

	public ZurichConfig(Context context, String assetName) {
		// Keeps the application context for both binding and unbinding; a null context makes
		// bindService throw, and the catch ignores it.
		if (context != null)
			context = context.getApplicationContext();
		this.context = context;
		adIdConnection = new AdIdServiceConnection(context);
		loadProperties(context, assetName);
		// Both stay null when the asset is missing or unreadable, because loadProperties swallows
		// errors.
		appId = properties.getProperty("app.id");
		appKey = properties.getProperty("app.key");
		// The advertising id service of Google Play services fills adIdConnection once it connects.
		try {
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			context.bindService(intent, adIdConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) { }
	}
}
