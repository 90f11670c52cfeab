package org.c.a.net;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.galvalor.net.UserAgentProvider;

/**
 * HTTP client whose requests go through TimingRequestDirector. The timing getters read only the
 * director created most recently.
 */
public class TrackingHttpClient extends DefaultHttpClient {

	private TimingRequestDirector requestDirector = null;

	/**
	 * Set default user agent and other network parameters
	 * 
	 * @param connectTimeout
	 *            call to execute will block according this connectionTimeout
	 * @param responseTimeout
	 *            will fail according to timeout on every request step
	 */
	public void configureTimeouts(int connectTimeout, int responseTimeout) {
		String userAgent = UserAgentProvider.getUserAgent();
		HttpParams params = this.getParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		// Bodies are sent right away instead of waiting for a 100 Continue reply.
		HttpProtocolParams.setUseExpectContinue(params, false);
		// Fixed at one second whatever connectTimeout is. A busy connection manager can therefore
		// fail a request before any socket is opened.
		ConnManagerParams.setTimeout(params, 1000); // milliseconds to wait while connection request is queued in
													// connection manager
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, responseTimeout); // any delay after connect
		// Enables the stale check performed in TimingRequestDirector before a pooled connection is
		// used.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
	}

	public void addNoCacheHeaders(HttpUriRequest request) {
		// Servers may then reply gzip-compressed. The body is passed on as received, and
		// GzipChecker.isGzipped tells whether it is compressed.
		request.setHeader("Accept-Encoding", "gzip");
		request.setHeader("Accept-Charset", "utf-8");
		request.setHeader("Accept", "*/*");
		request.setHeader("Cache-Control", "no-cache");
		request.setHeader("Pragma", "no-cache"); // Obsolete header for HTTP/1.0
	}

	public void shutdownConnections() {
		getConnectionManager().shutdown();
	}

	@Override
	protected RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman, ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat,
			HttpRoutePlanner rouplan, HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler, AuthenticationHandler targetAuthHandler,
			AuthenticationHandler proxyAuthHandler, UserTokenHandler stateHandler, HttpParams params) {
		// Each call replaces the stored director, so values from earlier requests are lost.
		requestDirector = new TimingRequestDirector(

		requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectHandler, targetAuthHandler, proxyAuthHandler, stateHandler, params);
		return requestDirector;
	}

	/**
	 * Null until a request has established a connection.
	 */
	public String getRemoteHost() {
		return requestDirector != null && requestDirector.remoteAddress != null ? requestDirector.remoteAddress.getHostAddress() : null;
	}

	/**
	 * -1 before any request, or when the last request was not measured.
	 */
	public long getConnectTime() {
		return requestDirector != null ? requestDirector.connectTimeMillis : -1;
	}

	public long getResponseTime() {
		return requestDirector != null ? requestDirector.responseTimeMillis : -1;
	}

}
