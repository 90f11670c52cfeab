/*
 * Reads a whole stream into a byte array as raw-deflate text, as gzip, or as a plain copy. Each
 * reader returns null instead of throwing on any failure and closes the streams it creates.
 */
package org.galvalor.net;

import static org.galvalor.net.PayloadEncoder.closeQuietly;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class StreamUtils {

	public static byte[] readInflated(InputStream in) {
		InflaterInputStream iis = null;
		BufferedReader reader = null;
		Inflater inflater = new Inflater(true);
		try {
			iis = new InflaterInputStream(in, inflater);
			// Inflated bytes are decoded with the platform charset line by line and joined without
			// line breaks, then re-encoded as UTF-8. Newlines and any bytes that are not text
			// therefore do not survive.
			reader = new BufferedReader(new InputStreamReader(iis));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				builder.append(line);
			return builder.toString().getBytes("utf-8");
		} catch (Exception e) {
		} finally {
			closeQuietly(iis);
			closeQuietly(reader);
			inflater.end();
		}
		return null;
	}

	public static byte[] readBytes(InputStream in) {
		ByteArrayOutputStream out = null;
		try {
			// available() only sizes the first buffer. The loop stops as soon as read returns 0 or
			// -1.
			out = new ByteArrayOutputStream(in.available());
			int size;
			byte[] buffer = new byte[8000];
			while ((size = in.read(buffer)) > 0)
				out.write(buffer, 0, size);
			out.flush();
			return out.toByteArray();
		} catch (Exception e) {
		} finally {
			closeQuietly(out);
		}
		return null;
	}

	public static byte[] readGzip(InputStream in) {
		ByteArrayOutputStream out = null;
		GZIPInputStream gzipIn = null;
		try {
			gzipIn = new GZIPInputStream(in);
			// available() again only sets the initial capacity; reading continues until gzipIn
			// reports -1.
			out = new ByteArrayOutputStream(gzipIn.available());
			byte[] buf = new byte[1024];
			int num;
			while ((num = gzipIn.read(buf, 0, buf.length)) != -1)
				out.write(buf, 0, num);
			out.flush();
			return out.toByteArray();
		} catch (Exception e) {
		} finally {
			closeQuietly(gzipIn);
			closeQuietly(out);
		}
		return null;
	}
}
