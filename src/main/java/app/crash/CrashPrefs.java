/*
 * Static helpers over the private "c_g_s" SharedPreferences file. It holds the crash count, the
 * failed-report count, the last crash time, the stored app version, and ints and longs under
 * caller-given keys. Most writes use apply, which updates memory at once and writes to disk later.
 * setFailedReportCount and saveCrashTime use commit, which writes before returning.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class CrashPrefs {
    /**
     * With no stored count, getCrashCount gives 0, so the first call stores 1.
     */
    public static void incrementCrashCount(Context context) {
        int cc = getCrashCount(context);
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        prefs.edit().putInt("cc", cc + 1).apply();
    }

    /**
     * Removing the key makes getCrashCount fall back to 0.
     */
    public static void resetCrashCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        prefs.edit().remove("cc").apply();
    }

    public static int getCrashCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        return prefs.getInt("cc", 0);
    }

    public static int getFailedReportCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        return prefs.getInt("f_r_c", 0);
    }


    @SuppressLint({"ApplySharedPref"})
    public static void setFailedReportCount(Context context, int failed) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        prefs.edit().putInt("f_r_c", failed).commit();
    }

    public static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        return prefs.getString(key, (String)null);
    }

    public static void putInt(Context ctx, String key, int val) {
        SharedPreferences prefs = ctx.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, val).apply();
    }

    public static int getInt(Context ctx, String key, int def) {
        SharedPreferences prefs = ctx.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        return prefs.getInt(key, def);
    }

    public static void putLong(Context ctx, String key, long val) {
        SharedPreferences prefs = ctx.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        prefs.edit().putLong(key, val).apply();
    }

    public static long getLong(Context ctx, String key, long def) {
        SharedPreferences prefs = ctx.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        return prefs.getLong(key, def);
    }

    @SuppressLint({"ApplySharedPref"})
    public static void saveCrashTime(Context context, long ts) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("l_crash_time", ts);
        edit.commit();
    }

    /**
     * Returns true when no version is stored yet or the stored code differs, and false only when
     * the code matches. On a change the old values move to "l_a_v" and "l_a_v_c": stored 3 with 4
     * passed gives l_a_v_c = 3, a_v_c = 4 and true. An empty key is stored as is, so the next call
     * again finds nothing and returns true.
     */
    public static boolean checkAppVersion(Context ctx, String key, int code) {
        boolean changed = true;
        SharedPreferences prefs = ctx.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String vn = prefs.getString("a_v", (String)null);
        if (TextUtils.isEmpty(vn)) {
            edit.putString("a_v", key);
            edit.putInt("a_v_c", code);
        } else {
            int vc = prefs.getInt("a_v_c", -1);
            if (code != vc) {
                edit.putString("a_v", key);
                edit.putInt("a_v_c", code);
                edit.putString("l_a_v", vn);
                edit.putInt("l_a_v_c", vc);
            } else {
                changed = false;
            }
        }

        edit.apply();
        return changed;
    }
}
