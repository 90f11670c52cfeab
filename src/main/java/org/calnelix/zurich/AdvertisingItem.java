/*
 * Parses an advertised app from numeric-keyed JSON on top of the base app fields and turns its
 * flags bit field into display and download decisions. Several checks also depend on the current
 * network type. The video checks apply only when showVideoAd chooses the built-in player.
 */
package org.calnelix.zurich;

import android.content.Context;
import android.text.TextUtils;

import org.common.base.utils.NetworkUtils;
import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONObject;

/**
 * 真实的推广软件对象
 */
public class AdvertisingItem extends AppDownloadInfo implements Comparable<AdvertisingItem> {
	private static final String TAG = "AdvertisingItem";

	/**
	 * 广告id
	 */
	public String adId;
	/**
	 * 权重
	 */
	public double priority;
	/**
	 * 曝光统计地址
	 */
	public String impressionUrl;
	/**
	 * banner地址
	 */
	public String bannerUrl;
	/**
	 * 设置项：eg:是否支持预解析
	 */
	public int flags;

	public String extra;

	public String downloadUrl;

	//广告视频播放地址
	public String videoUrl;

	public String videoThumbUrl;

	@Override
	public void fromZurichJSON(JSONObject node) {
		// 转换json数据
		super.fromZurichJSON(node);

		// 广告ID
		adId = JsonUtils.getString(node, "1", null);

		// 权重
		priority = JsonUtils.getDouble(node, "12", 1);

		// 曝光统计地址
		this.impressionUrl = JsonUtils.getString(node, "14", null);

		// banner地址
		this.bannerUrl = JsonUtils.getString(node, "15", null);

		// 设置项：eg:是否支持预解析
		this.flags = JsonUtils.getInt(node, "16", 0);

		this.extra = JsonUtils.getString(node, "17", null);
		this.downloadUrl = JsonUtils.getString(node, "18", null);

		this.videoUrl = JsonUtils.getString(node, "19", null);

		this.videoThumbUrl = JsonUtils.getString(node, "20", null);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Orders by ascending priority and treats differences within 1e-6 as equal, so 1.0 and
	 * 1.0000005 compare as 0; a null argument sorts first.
	 */
	public int compareTo(AdvertisingItem another) {
		if (another == null)
			return 1;

		double differ = this.priority - another.priority;
		if (differ > 1e-6) {
			return 1;
		} else if (differ < -1e-6) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * 是否允许预解析
	 */
	public boolean allowPreRedirect() {
		return (flags & 0x01) == 0x01;
	}

	/**
	 * 是否允许后台解析
	 */
	public boolean allowBackgroundRedirect() {
		// Needs bits 0x01 and 0x02 together, so it holds only when allowPreRedirect also holds:
		// flags 0x03 passes, 0x02 alone does not. allowRedirectInDetailPage likewise needs 0x01
		// and 0x04.
		return (flags & 0x03) == 0x03;
	}

	/**
	 * 详情页面解析
	 */
	public boolean allowRedirectInDetailPage() {
		return (flags & 0x05) == 0x05;
	}

	public boolean allowResolveFinalUrl() {
		return (flags & 0x80) == 0x80;
	}

	public static final int NO_VIDEO_AD = 0;
	public static final int SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER = 1;
	public static final int SHOW_VIDEO_AD_WITH_SYSTEM          = 2;

	/**
	 * Each network type has its own bit: types 2 and 3 share 0x40000, type 1 uses 0x20000 and type
	 * 9 uses 0x10000. Any other type, or an empty downloadUrl, gives false.
	 */
	public boolean shouldAutoDownload(Context context) {
		if(TextUtils.isEmpty(downloadUrl)) {
			return false;
		}

		// 按网络类型判断
		switch(NetworkUtils.getNetworkType(context)) {
			case 2:
			case 3:
				return (flags & 0x40000) == 0x40000;
			case 1:
				return (flags & 0x20000) == 0x20000;
			case 9:
				return (flags & 0x10000) == 0x10000;
			default:
				return false;
		}
	}

	public boolean shouldManualDownload() {
		return !TextUtils.isEmpty(downloadUrl) && (flags & 0x400000) == 0x400000;
	}

	public boolean shouldAutoInstall() {
		return (flags & 0x800000) == 0x800000;
	}

	public int showVideoAd() {
		if(TextUtils.isEmpty(videoUrl)) {
			return NO_VIDEO_AD;
		}

		// A non-empty videoUrl chooses the built-in player when bit 0x01000000 is set, otherwise
		// the system player.
		return ((flags & 0x01000000) == 0x01000000)? SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER : SHOW_VIDEO_AD_WITH_SYSTEM;
	}

	/**
	 * Follows the same per-network pattern as shouldAutoDownload, using bits 0x08000000,
	 * 0x04000000 and 0x02000000.
	 */
	public boolean shouldCacheVideoAd(Context context) {
		if(showVideoAd() != SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER) {
			return false;
		}

		// 按网络类型判断
		switch(NetworkUtils.getNetworkType(context)) {
			case 2:
			case 3:
				return (flags & 0x08000000) == 0x08000000;
			case 1:
				return (flags & 0x04000000) == 0x04000000;
			case 9:
				return (flags & 0x02000000) == 0x02000000;
			default:
				return false;
		}
	}

	public boolean shouldAutoPlayVideoAd() {
		if(showVideoAd() != SHOW_VIDEO_AD_WITH_BUILT_IN_PLAYER) {
			return false;
		}

		return (flags & 0x40000000) == 0x40000000;
	}

	public int getDisplayMode() {
		// The arithmetic shift drops the low eight bits and keeps every bit above them, e.g. flags
		// 0x0201 gives 2 and 0x20301 gives 0x203.
		return (flags >> 8);
	}
}
