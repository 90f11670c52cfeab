/*
 * Holds the base fields of a downloadable app, filled from JSON whose keys are numeric strings,
 * plus two opaque open values that callers set after parsing. Missing keys leave nulls or the
 * defaults passed to JsonUtils.
 */
package org.calnelix.zurich;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Locale;

import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppDownloadInfo implements Serializable {
	private static final String TAG = "AppDownloadInfo";
	private static final long serialVersionUID = 4379680792469424699L;

	/**
	 * Gender is 0, 1 or 2; 0 is the default when key 15 is absent.
	 */
	public static final int GENDER_PRIVARY = 0;
	public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMAN = 2;


	public AppDownloadInfo() {

	}
	
	public String packageName;
	public String iconUrl;
	public String label;
	public String description = null;
	public HashSet<String> tags;
	public int action;
	public String clickUrl;
	public String rating;
	public String thumbUrls[];
	public long size;
	public long downloads;
	public float distance;
	public int gender = GENDER_PRIVARY;
	
	/**
	 * Distance is rounded to two places from the exact binary value of the float, e.g. 3.14159
	 * becomes 3.14.
	 */
	public void fromZurichJSON(JSONObject node) {
		this.packageName = JsonUtils.getString(node, "2", null);
		this.iconUrl = JsonUtils.getString(node, "3", null);
		this.label = JsonUtils.getString(node, "4", null);
		this.description = JsonUtils.getString(node, "5", null);

		JSONArray arr;

		// 应用的tag
		arr = JsonUtils.getJSONArray(node, "6");
		// Tags stay null when the array is missing or empty; entries are lower-cased with
		// Locale.US, empty ones are skipped and duplicates collapse in the set.
		if (arr != null) {
			int len = arr.length();
			if (len > 0) {
				this.tags = new HashSet<String>(len);
				for (int ii = 0; ii < len; ++ii) {
					try {
						String item = arr.optString(ii);
						if (!item.isEmpty())
							this.tags.add(item.toLowerCase(Locale.US));
					} catch (Exception e) {
					}
				}
			}
		}

		this.action = JsonUtils.getInt(node, "7", 0);
		this.clickUrl = JsonUtils.getString(node, "8", null);
		this.rating = JsonUtils.getString(node, "9", null);

		// 应用截图
		arr = JsonUtils.getJSONArray(node, "10");
		if (arr != null) {
			int len = arr.length();
			if (len > 0) {
				// The array length is fixed up front, so an entry that getString rejects leaves a
				// null slot instead of shrinking the array.
				this.thumbUrls = new String[len];
				for (int ii = 0; ii < len; ++ii) {
					try {
						this.thumbUrls[ii] = arr.getString(ii);
					} catch (Exception e) {
					}
				}
			}
		}

		// 应用大小
		this.size = JsonUtils.getLong(node, "11", 0);
		// 应用下载量
		this.downloads = JsonUtils.getLong(node, "13", 0);
		// 距离
		this.distance = JsonUtils.getFloat(node, "14", 0.0f);
		// 距离保留2位小数
		distance = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();

		// 性别
		this.gender = JsonUtils.getInt(node, "15", GENDER_PRIVARY);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Not read from JSON; callers set and read it, and it is serialized along with the other
	 * fields, as is openData.
	 */
	private int openFlag = 0;
	public void setOpenFlag(int flag) {
		openFlag = flag;
	}

	public int getOpenFlag() {
		return openFlag;
	}

	private Object openData = null;
	public void setOpenData(Object data) {
		openData = data;
	}

	public Object getOpenData() {
		return openData;
	}
}
