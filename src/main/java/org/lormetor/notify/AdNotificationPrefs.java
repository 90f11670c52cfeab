/*
 * Reads and writes long values in the private "ad_notification" preferences file. putLong uses
 * commit, so it writes on the calling thread and returns only after the write finishes.
 */
package org.lormetor.notify;

import android.content.Context;
import android.content.SharedPreferences;

public class AdNotificationPrefs {
	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences pref = context.getSharedPreferences("ad_notification", Context.MODE_PRIVATE);
		return pref.getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences pref = context.getSharedPreferences("ad_notification", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
