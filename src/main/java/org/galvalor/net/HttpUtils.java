/*
 * Builds and drives Apache HTTP clients for the request code. createClient makes an independent
 * HTTP/1.1 client each time it is called, with its own thread-safe connection manager, timeouts
 * and http/https schemes. The remaining helpers set common request headers, detect a gzip response
 * and run a request while turning any failure into null.
 */
package org.galvalor.net;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {

	public static DefaultHttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Waiting for a pooled connection gives up after 2 s, connecting after 10 s, and a socket
		// that stays silent after 20 s.
		ConnManagerParams.setTimeout(params, 2 * 1000);
		// Each client gets its own manager, so this limit of 8 applies per client, not across all
		// requests.
		ConnManagerParams.setMaxTotalConnections(params, 8);

		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setStaleCheckingEnabled(params, true);

		params.setIntParameter("http.protocol.max-redirects", 30);// 逾期抛出 RedirectException

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		// The user agent is fetched from UserAgentProvider again on every client creation.
		HttpProtocolParams.setUserAgent(params, UserAgentProvider.getUserAgent());
		// With Expect: 100-continue off, a POST body is sent together with the headers, without
		// waiting for an interim reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}

	public static boolean isGzip(HttpResponse response) {
		final Header ceheader = response.getLastHeader("Content-Encoding");
		// Only the last Content-Encoding header counts, compared ignoring case; a missing header
		// means not gzip.
		return (ceheader != null && "gzip".equalsIgnoreCase(ceheader.getValue()));
	}

	public static void addHeaders(HttpUriRequest request) {
		request.setHeader("Cache-Control", "no-cache");
		request.setHeader("Pragma", "no-cache");
		// Because gzip is advertised here, callers must check isGzip before reading a body.
		request.setHeader("Accept-Encoding", "gzip");
		request.setHeader("Accept-Charset", "utf-8");
		request.setHeader("Accept", "*/*");
	}

	public static HttpResponse execute(HttpClient client, HttpUriRequest request) {
		HttpResponse response = null;
		try {
			// Any exception, including timeouts and too many redirects, is discarded and reported
			// as a null response.
			response = client.execute(request);
		} catch (Exception e) {
		}
		return response;
	}
}
