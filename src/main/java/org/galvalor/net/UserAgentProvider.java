package org.galvalor.net;

import android.os.Build;

import java.util.Locale;

/**
 * Provides a browser-like user agent string.
 */
public class UserAgentProvider {

    /**
     * Cached after the first build and never cleared, so the string reflects the locale and build
     * values seen on that first call.
     */
    private static String userAgent = null;

    /**
     * Get the user agent for the current device.
     * We re-create the default Android user agent with a fixed Chrome version number.
     * Example: "Mozilla/5.0 (Linux; Android 4.3; Google Nexus 4 - 4.3 - API 18 - 768x1280 Build/JSS15Q) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36"
     *
     * @return The user agent.
     */
    public synchronized static String getUserAgent() {
        // Returns the cached value; callers share one string for the process lifetime.
        if (userAgent != null) {
            return userAgent;
        }

        // Create a basic user agent
        StringBuilder uaBuilder = new StringBuilder();
        uaBuilder.append("Mozilla/5.0 (Linux; Android ");

        // Add the Android version
        String version = Build.VERSION.RELEASE;
        // An empty release string falls back to "1.0" so the version slot is never blank.
        if (version.length() > 0) {
            uaBuilder.append(version);
        } else {
            uaBuilder.append("1.0");
        }

        uaBuilder.append("; ");
        // The default locale is read once here, so a later locale change is not reflected in the
        // cached string.
        uaBuilder.append(Locale.getDefault().toString());
        uaBuilder.append("; ");

        String model = Build.MODEL;
        // An empty model adds nothing, leaving "; " directly before " Build/".
        if (model.length() > 0) {
            uaBuilder.append(model);
        }

        String id = Build.ID;

        uaBuilder.append(" Build/").append(id).append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");

        // Cache the result
        userAgent = uaBuilder.toString();
        // Keeps only characters from space through tilde, so non-ASCII model names or locale text
        // are dropped, never replaced.
        userAgent = filterPrintable(userAgent);
        return userAgent;
    }

    /**
     * Remove unprintable characters from a string.
     *
     * @param string The string to filter.
     * @return The filtered string.
     */
    private static String filterPrintable(String string) {
        // Inclusive bounds: printable ASCII only; tabs, newlines and anything above 0x7E are
        // removed.
        final char PRINTABLE_START = '\u0020';
        final char PRINTABLE_END = '\u007E';
        StringBuilder result = new StringBuilder();
        char c;
        for (int i = 0; i < string.length(); i++) {
            c = string.charAt(i);
            // For example, "Pixel\n5" becomes "Pixel5".
            if (c >= PRINTABLE_START && c <= PRINTABLE_END) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
