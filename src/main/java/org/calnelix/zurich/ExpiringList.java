/*
 * Items with an update time and a maximum age; the list counts as expired when the clock reads
 * before lastUpdated or the age exceeds maxAgeMillis.
 */
package org.calnelix.zurich;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpiringList<T extends AppDownloadInfo> {
	public final List<T> items = new ArrayList<T>();
	public long lastUpdated;
	public long maxAgeMillis;
	public boolean isExpired() {
		long nowMillis = System.currentTimeMillis();
		return (nowMillis < lastUpdated) || (nowMillis - lastUpdated > maxAgeMillis);
	}
}
