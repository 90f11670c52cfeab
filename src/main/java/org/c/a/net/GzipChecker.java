package org.c.a.net;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class GzipChecker {
	public static boolean isGzipped(HttpResponse response) {
		// Only the last Content-Encoding header counts, and "GZIP" matches as well as "gzip".
		Header encoding = response.getLastHeader("Content-Encoding");
		return encoding != null && "gzip".equalsIgnoreCase(encoding.getValue());
	}
}
