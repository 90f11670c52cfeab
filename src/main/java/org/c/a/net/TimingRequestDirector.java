package org.c.a.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.NonRepeatableRequestException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.client.RoutedRequest;
import org.apache.http.impl.client.TunnelRefusedException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * Runs the whole request execution itself so it can record timings. The fields describe only the
 * most recent execute() call on this director.
 */
public class TimingRequestDirector extends DefaultRequestDirector {
	/**
	 * Never reset per call. If a request fails before a connection is established, this still
	 * holds the previous request's address.
	 */
	protected InetAddress remoteAddress = null;
	/**
	 * -1 means not measured, for example after a refused proxy tunnel or a thrown exception.
	 */
	protected long connectTimeMillis = -1L;
	protected long responseTimeMillis = -1L;

	@SuppressWarnings("deprecation")
	private final UserTokenHandler userTokenHandler;

	public TimingRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman, ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat,
			HttpRoutePlanner rouplan, HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler, AuthenticationHandler targetAuthHandler,
			AuthenticationHandler proxyAuthHandler, UserTokenHandler userTokenHandler, HttpParams params) {
		super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectHandler, targetAuthHandler, proxyAuthHandler, userTokenHandler, params);
		// Kept here for the user-token step at the end of each round.
		this.userTokenHandler = userTokenHandler;
	}

	private RequestWrapper wrapRequest(HttpRequest request) throws ProtocolException {
		return (request instanceof HttpEntityEnclosingRequest) ? new EntityEnclosingRequestWrapper((HttpEntityEnclosingRequest) request) : new RequestWrapper(request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException, IOException {
		// Request execution that also records connect time, response time and the remote address
		connectTimeMillis = -1L;
		responseTimeMillis = -1L;

		RequestWrapper origWrapper = wrapRequest(request);
		origWrapper.setParams(params);
		HttpRoute origRoute = determineRoute(target, origWrapper, context);

		RoutedRequest roureq = new RoutedRequest(origWrapper, origRoute);

		// Limits how long to wait for a connection from the manager, in milliseconds.
		long timeout = ConnManagerParams.getTimeout(params);

		int execCount = 0;

		// Taken once before the loop. On a redirect or auth round, connectTimeMillis therefore
		// includes all earlier rounds: a 300 ms first round plus a 50 ms second connect reports
		// 350.
		long requestSentTime = System.currentTimeMillis();

		boolean reuse = false;
		HttpResponse response = null;
		try {
			boolean done = false;
			while (!done) {

				RequestWrapper wrapper = roureq.getRequest();
				HttpRoute route = roureq.getRoute();

				// See if we have a user token bound to the execution context
				Object userToken = context.getAttribute(ClientContext.USER_TOKEN);

				// Allocate connection if needed
				if (managedConn == null) {
					ClientConnectionRequest connRequest = connManager.requestConnection(route, userToken);
					if (request instanceof AbortableHttpRequest) {
						((AbortableHttpRequest) request).setConnectionRequest(connRequest);
					}

					try {
						// Interruption is rethrown as an InterruptedIOException with the cause
						// attached. It then reaches the IOException handler, which aborts the
						// connection.
						managedConn = connRequest.getConnection(timeout, TimeUnit.MILLISECONDS);
					} catch (InterruptedException interrupted) {
						InterruptedIOException iox = new InterruptedIOException();
						iox.initCause(interrupted);
						throw iox;
					}

					// A stale connection is closed here so the isOpen() check below opens a fresh
					// socket.
					if (HttpConnectionParams.isStaleCheckingEnabled(params)) {
						// validate connection
						if (managedConn.isOpen() && managedConn.isStale()) {
							managedConn.close();
						}
					}
				}

				// Lets abort() on the request release this connection.
				if (request instanceof AbortableHttpRequest) {
					((AbortableHttpRequest) request).setReleaseTrigger(managedConn); // can release connection
				}

				// Reopen connection if needed
				if (!managedConn.isOpen()) {
					managedConn.open(route, context, params);
				} else {
					// A reused open connection takes the current socket timeout from params.
					managedConn.setSocketTimeout(HttpConnectionParams.getSoTimeout(params));
				}

				// Try connection, possibly negotiate via proxy
				try {
					// Builds any proxy tunnel. A refusal returns the proxy's response as the
					// result, and the timings stay -1.
					establishRoute(route, context);
				} catch (TunnelRefusedException ex) {
					response = ex.getResponse();
					break;
				}

				long responseSentTime = System.currentTimeMillis();
				// Covers waiting for the connection, opening the socket and setting up the proxy
				// route.
				connectTimeMillis = responseSentTime - requestSentTime;
				// Recorded on every round, so after a redirect it is the final host's address.
				remoteAddress = managedConn.getRemoteAddress();

				// Reset headers on the request wrapper
				wrapper.resetHeaders();

				// Re-write request URI if needed
				rewriteRequestURI(wrapper, route);

				// Use virtual host if set
				target = (HttpHost) request.getParams().getParameter(ClientPNames.VIRTUAL_HOST);

				// The virtual host parameter overrides the route's target for this request.
				if (target == null) {
					target = route.getTargetHost();
				}

				HttpHost proxy = route.getProxyHost();

				// Populate the execution context
				context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, target);
				context.setAttribute(ExecutionContext.HTTP_PROXY_HOST, proxy);
				context.setAttribute(ExecutionContext.HTTP_CONNECTION, managedConn);

				// Run request protocol interceptors
				requestExec.preProcess(wrapper, httpProcessor, context);
				// Published only after the request interceptors have run.
				context.setAttribute(ExecutionContext.HTTP_REQUEST, wrapper);

				boolean retrying = true;
				response = null; // reset for exceptional responses
				IOException cause = null;
				while (retrying) {
					// Increment total exec count (with redirects)
					execCount++;
					// Increment exec count for this particular request
					wrapper.incrementExecCount();
					// Every attempt raises both counters first. A request whose entity cannot be
					// resent stops here, and the earlier failure is named in the message when
					// there is one.
					if (!wrapper.isRepeatable()) {
						if (cause != null) {
							throw new NonRepeatableRequestException("Cannot retry request " + "with a non-repeatable request entity.  The cause lists the " + "reason the original request failed: "
									+ cause);
						}
						throw new NonRepeatableRequestException("Cannot retry request with a non-repeatable request entity.");
					}

					try {
						response = requestExec.execute(wrapper, managedConn, context);
						retrying = false;

					} catch (IOException ex) {
						cause = ex;
						managedConn.close();

						// The retry handler decides from the exception and this request's attempt
						// count. Refusal rethrows the exception, which aborts the connection.
						if (!retryHandler.retryRequest(cause, wrapper.getExecCount(), context)) {
							throw cause;
						}

						// If we have a direct route to the target host
						// just re-open connection and re-try the request
						if (!route.isTunnelled()) {
							// Only a direct route is reopened in place. A tunnelled route ends the
							// inner loop with a null response, and the outer round then reopens
							// the connection and rebuilds the tunnel.
							managedConn.open(route, context, params);
						} else {
							// otherwise give up
							retrying = false;
						}

					}

				} // while retrying

				// Restarts the round without resetting execCount.
				if (response == null) {
					// execution aborted
					continue;
				}
				// Measured from route establishment to the return of execute(), including retries
				// in this round. A streamed body read later is not counted.
				responseTimeMillis = System.currentTimeMillis() - responseSentTime;

				response.setParams(params);
				requestExec.postProcess(response, httpProcessor, context);

				// The connection is in or can be brought to a re-usable state.
				reuse = reuseStrategy.keepAlive(response, context);
				// Only a kept-alive connection gets an idle duration from the keep-alive strategy.
				if (reuse) {
					// Set the idle duration of this connection
					long duration = keepAliveStrategy.getKeepAliveDuration(response, context);
					managedConn.setIdleDuration(duration, TimeUnit.MILLISECONDS);
				}

				// A non-null follow-up means another round, such as a redirect or an auth
				// challenge, on the same or a new route.
				RoutedRequest followup = handleResponse(roureq, response, context);
				if (followup == null) {
					done = true;
				} else {
					// The body is consumed before markReusable(), so the connection sits at a
					// message boundary for the next round.
					if (reuse) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							entity.consumeContent();
						}
						managedConn.markReusable();
					} else {
						managedConn.close();
					}

					// A different route needs a different connection, so the current one is
					// released and the next round requests a new one.
					if (!followup.getRoute().equals(roureq.getRoute())) {
						releaseConnection();
					}
					roureq = followup;
				}

				if (managedConn != null) {
					// The user token is taken once, after the first completed round. It is stored
					// in the context and as connection state for later requests with that token.
					if (userToken == null) {
						userToken = userTokenHandler.getUserToken(context);
						context.setAttribute(ClientContext.USER_TOKEN, userToken);
						if (userToken != null) {
							managedConn.setState(userToken);
						}
					}
				}
			}

			// after loop
			if (response == null || response.getEntity() == null || !response.getEntity().isStreaming()) {

				if (reuse) {
					managedConn.markReusable();
				}
				releaseConnection();
			} else {
				// Ensure the connection is released back to the manager
				// entity becomes invalid
				HttpEntity entity = response.getEntity();
				response.setEntity(new BasicManagedEntity(entity, managedConn, reuse));
			}

			return response;

		} // try

		catch (HttpException ex) {
			abortManagedConnection();
			throw ex;
		} catch (IOException ex) {
			abortManagedConnection();
			throw ex;
		} catch (RuntimeException ex) {
			abortManagedConnection();
			throw ex;
		}

	}

	/**
	 * managedConn is cleared before the abort so no later release touches it. IOExceptions from
	 * either step are ignored so the caller's exception is the one that propagates.
	 */
	private void abortManagedConnection() {
		if (managedConn != null) {
			// make sure the connection manager will not reuse the connection
			final ManagedClientConnection conn = managedConn;
			managedConn = null;
			try {
				conn.abortConnection();
			} catch (IOException ignore) {
			}
			// Closed connections cannot be kept alive
			try {
				conn.releaseConnection();
			} catch (IOException ignore) {
			}
		}
	}
}
