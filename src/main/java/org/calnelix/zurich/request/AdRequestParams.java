package org.calnelix.zurich.request;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.calnelix.zurich.CacheDirectory;
import org.calnelix.zurich.ZurichConfig;
import org.calnelix.zurich.ZurichManager;
import org.calnelix.zurich.utils.FileUtils;
import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offers request for one cache slot (ad type, position, page). Its answer becomes the slot's
 * cache file, fresh for the answer's refresh minutes ("5") from the time it came.
 */
public class AdRequestParams implements AdRequestPayload {
	public final ZurichConfig config;
	private final Context context;
	private final String appId;
	private final String advertisingId;
	private final boolean limitAdTracking;
	private final int adType;
	private final int pos;
	private final int page;

	public AdRequestParams(Context context, String appId, String advertisingId, boolean limitAdTracking,
						   int adType, int pos, int page) {
		this.context = context;
		this.config = ZurichManager.getInstance(context);
		this.appId = appId;
		this.advertisingId = advertisingId;
		this.limitAdTracking = limitAdTracking;
		this.adType = adType;
		this.pos = pos;
		this.page = page;
	}

	@Override
	public boolean isReady() {
		// A request is sent only when both ids are present. advertisingId may be empty.
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(config.appKey);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// On Android, a null value leaves its key out. Keys are literals and values are
			// strings, booleans or ints, so put does not throw here.
			json.put("appId", appId).put("appKey", config.appKey).put("advertisingId", advertisingId)
					.put("limitAdTracking", limitAdTracking).put("adType", adType).put("position", pos)
					.put("page", page);
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	public boolean applyResponse(JSONObject root) {
		// Adtype 1, position 2 and page 0 give the file "1_2_0", with its times in "1_2_0.time".
		File file = new File(CacheDirectory.getCacheDir(context), String.format("%d_%d_%d", adType, pos, page));
		try {
			// The body is written before its times. If the times fail, the body stays on disk but
			// false is returned.
			FileUtils.writeBytes(root.toString().getBytes("UTF-8"), file);
			// A refresh of "5" gives 300000 ms of freshness. A missing or non-numeric value gives
			// 0. The 1000L keeps the product in long.
			FileUtils.writeTimestamps(file, System.currentTimeMillis(), JsonUtils.getInt(root, "5", 0) * 60 * 1000L);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
