/*
 * The library's version name and build number, held as mutable public static strings.
 */
package org.galvalor.stark.util;

public class VersionInfo {
    public static String versionName = "2.1.8";
    public static String buildNumber = "34";
}
