/*
 * A singleton that reads cached ad lists from per-slot files and sends new ad requests. loadCache
 * turns a stored JSON file and its timestamps into an AdvertisingCache and skips apps that are
 * already installed. requestAds builds request parameters from the config and from the advertising
 * id known at call time, then runs AdRequest2.
 */
package org.calnelix.zurich;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.Future;

import org.common.core.util.PackageUtils;
import org.calnelix.zurich.request.AdRequestParams;
import org.calnelix.zurich.utils.FileUtils;
import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZurichManager extends ZurichConfig {
	private static volatile ZurichManager instance = null;

	/**
	 * Uses double-checked locking on a volatile field; only the first caller's context is used.
	 */
	public static ZurichManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ZurichManager.class) {
				if (instance == null) {
					instance = new ZurichManager(context);
				}
			}
		}
		return instance;
	}

	private ZurichManager(Context context) {
		super(context, "Zurich.prop");
	}

	public AdvertisingCache loadCache(final int adType, final int pos, final int page) {
		// There is one file per slot, e.g. adType 1, pos 2, page 0 reads the file 1_2_0.
		File file = new File(CacheDirectory.getCacheDir(context),
		String.format("%d_%d_%d", adType, pos, page));
		AdvertisingCache cache = new AdvertisingCache();
		String content = FileUtils.readText(file);
		// With no content the cache stays empty with zero timestamps, so isExpired reports true.
		if (!TextUtils.isEmpty(content)) {
			long[] timestamps = FileUtils.readTimestamps(file);
			cache.lastUpdated = timestamps[0];
			cache.maxAgeMillis = timestamps[1];
			try {
				JSONObject rootNode = new JSONObject(content);
				cache.version = JsonUtils.getInt(rootNode, "3", 1);
				cache.refreshMinutes = JsonUtils.getInt(rootNode, "5", 0);

				JSONArray arrNode = JsonUtils.getJSONArray(rootNode, "2");
				if (arrNode != null) {
					int len = arrNode.length();
					if (len > 0) {
						cache.items.clear();
						// A parse error in the middle of the array ends the loop and keeps the
						// items added so far.
						for (int ii = 0; ii < len; ++ii) {
							JSONObject item = arrNode.getJSONObject(ii);
							AdvertisingItem adItem = new AdvertisingItem();
							adItem.fromZurichJSON(item);

							// 已安装的应用不再返回
							if (PackageUtils.isPackageInstalled(context, adItem.packageName)) {
								continue;
							}

							cache.items.add(adItem);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return cache;
	}

	public Future<Integer> requestAds(final int adType, final int pos, final int page) {
		// Read once per call; before the service connects these are null and false.
		String advertisingId = adIdConnection.advertisingId;
		boolean limitAdTracking = adIdConnection.limitAdTracking;

		AdRequestParams params =
			new AdRequestParams(context, appId,
								advertisingId, limitAdTracking,
								adType, pos, page);
		String pattern = properties.getProperty("1");
		// Gives a number from 1 to 4 for the pattern, e.g. 1006 ms gives 2 + 1 = 3.
		long mod = System.currentTimeMillis() % 4 + 1;
		String requestUrl = String.format(pattern, mod);
		params.config.appKey = appKey;
		return new AdRequest2(requestUrl, params).execute();
	}
}
