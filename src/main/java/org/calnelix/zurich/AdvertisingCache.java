/*
 * An ad list cache that carries the version and refresh minutes read by loadCache.
 */
package org.calnelix.zurich;

public class AdvertisingCache extends ExpiringList<AdvertisingItem> {
	public int version;
	public int refreshMinutes;
}
