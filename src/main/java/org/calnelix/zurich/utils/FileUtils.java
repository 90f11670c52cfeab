package org.calnelix.zurich.utils;

import java.io.File;
import java.io.IOException;

/**
 * The offer cache's files: app.util.FileUtils' reading and writing, and each cache file's
 * timestamps (when it was written, how long it stays fresh) kept beside it in "name.time".
 */
public class FileUtils extends app.util.FileUtils {
	/**
	 * {updated, maxAge} in milliseconds; zeros when none were written.
	 */
	public static long[] readTimestamps(File file) {
		try {
			// A missing file makes readText return null. The NullPointerException that follows,
			// and any malformed text, yield {0, 0}.
			String[] parts = readText(timestampFile(file)).split(" ");
			return new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1])};
		} catch (Exception e) {
			return new long[2];
		}
	}

	public static void writeTimestamps(File file, long updated, long maxAge) throws IOException {
		// The format is "updated maxAge", e.g. "12345 300000"; readTimestamps splits it on the
		// single space.
		writeBytes((updated + " " + maxAge).getBytes(), timestampFile(file));
	}

	private static File timestampFile(File file) {
		// "1_2_0" gives "1_2_0.time" in the same directory.
		return new File(file.getPath() + ".time");
	}
}
