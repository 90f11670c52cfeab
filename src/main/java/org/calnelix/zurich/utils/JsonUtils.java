package org.calnelix.zurich.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A node's values, or the default when the key is missing or holds another type.
 */
public class JsonUtils {
	public static String getString(JSONObject node, String key, String def) {
		return node.optString(key, def);
	}

	public static int getInt(JSONObject node, String key, int def) {
		// Numbers and numeric strings are coerced, so 2.7 or "2.7" gives 2.
		return node.optInt(key, def);
	}

	public static long getLong(JSONObject node, String key, long def) {
		return node.optLong(key, def);
	}

	public static float getFloat(JSONObject node, String key, float def) {
		// Narrowed to float, so some precision may be lost.
		return (float) node.optDouble(key, def);
	}

	public static double getDouble(JSONObject node, String key, double def) {
		return node.optDouble(key, def);
	}

	public static JSONArray getJSONArray(JSONObject node, String key) {
		// null when the key is missing or holds something other than an array.
		return node.optJSONArray(key);
	}
}
