/*
 * Runs HTTP requests on a shared pool of eight threads and hands each result to a callback. submit
 * stores the callback under a key taken from System.nanoTime and queues a RequestTask. The task
 * builds a GET or POST whose body encoding depends on the request type, executes it on a fresh
 * client and decodes the reply by the same type. It then removes the callback stored under its key
 * and calls it. Because submit drops any older entry for the same callback object, only the latest
 * request made with a given callback reports back.
 */
package org.galvalor.net;

import static org.galvalor.net.PayloadEncoder.closeQuietly;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestManager {
	/**
	 * Outcome of one request. resultCode is 0 on success, -2 when no response came back, -5 for a
	 * status outside 200–299, -6 for an empty or undecodable body and -3 when an exception was
	 * thrown. statusCode stays -1 unless a response arrived.
	 */
	public static class Response {
		public byte[] body;
		public int resultCode = -1;
		public int statusCode = -1;
	}

	private static volatile HttpRequestManager instance;
	private Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(8);
	private final HashMap<Long, ResponseCallback> callbacks = new HashMap<Long, ResponseCallback>();

	private HttpRequestManager() {
	}

	/**
	 * Double-checked locking: the volatile field makes the fully built instance visible to threads
	 * that skip the lock.
	 */
	public static HttpRequestManager getInstance() {
		if (instance == null) {
			synchronized (HttpRequestManager.class) {
				if (instance == null)
					instance = new HttpRequestManager();
			}
		}
		return instance;
	}

	/**
	 * Stores the context on the shared instance; each later call replaces it.
	 */
	public static void init(Context context) {
		instance = getInstance();
		instance.context = context;
	}

	/**
	 * The key also serves as the callback id that the task looks up later. A null callback still
	 * queues the request, but nothing is stored, so its result is not delivered anywhere.
	 */
	public void submit(String url, byte[] requestBody, ResponseCallback callback, int type) {
		long key = System.nanoTime();
		if (callback != null) {
			synchronized (callbacks) {
				// drop an earlier registration of the same callback
				for (Iterator<Map.Entry<Long, ResponseCallback>> itr = callbacks.entrySet().iterator(); itr.hasNext();) {
					if (itr.next().getValue() == callback) {
						itr.remove();
						break;
					}
				}
				// The task that owned a dropped entry finds no callback under its key, so it
				// finishes without reporting.
				callbacks.put(key, callback);
			}
		}
		executor.submit(new RequestTask(url, requestBody, key, type));
	}

	public interface ResponseCallback {
		void onResponse(Response response);
	}

	private class RequestTask implements Callable<Response> {

		private String url;
		private byte[] requestBody;
		private long callbackId;
		private int requestType;

		RequestTask(String url, byte[] requestBody, long callbackId, int type) {
			this.url = url;
			this.requestBody = requestBody;
			this.callbackId = callbackId;
			this.requestType = type;
		}

		/**
		 * The connection manager is shut down once the response is handled, whatever its status.
		 */
		private Response execute() {
			Response response = new Response();
			DefaultHttpClient client = HttpUtils.createClient();
			HttpResponse httpResponse = HttpUtils.execute(client, buildRequest());
			// HttpUtils.execute swallows every exception and returns null, which lands here as -2.
			if (httpResponse == null) {
				response.resultCode = -2;
			} else {
				handleResponse(httpResponse);
				InputStream inputStream = null;
				response.statusCode = httpResponse.getStatusLine().getStatusCode();
				// With -5 the body is never read, so body stays null.
				response.resultCode = response.statusCode >= 200 && response.statusCode < 300 ? 0 : -5;
				if (response.resultCode == 0) {
					try {
						HttpEntity entity = httpResponse.getEntity();
						CountingInputStream cin = new CountingInputStream(entity.getContent());
						// Content-Encoding gzip is undone here, before readBody applies its
						// type-specific decoding. For type 2 this means two gzip layers are
						// removed when the header says gzip.
						inputStream = HttpUtils.isGzip(httpResponse) ? new GZIPInputStream(cin) : cin;
						response.body = readBody(inputStream);
						// The StreamUtils readers return null on any failure, so a decoding error
						// ends up as -6 rather than -3.
						if (response.body == null || response.body.length <= 0) {
							response.resultCode = -6;
						} else {
							response.resultCode = 0;
						}
						entity.consumeContent();
					} catch (Exception e) {
						response.resultCode = -3;
					} finally {
						closeQuietly(inputStream);
					}
				}
			}
			client.getConnectionManager().shutdown();
			return response;
		}

		public Response run() {
			Response resp = null;
			try {
				resp = execute();
			} catch (Exception e) {
				resp = new Response();
				resp.resultCode = -3;
			}
			// The entry is taken out under the lock that submit writes under, so it is delivered once.
			ResponseCallback cb;
			synchronized (callbacks) {
				cb = callbackId > 0L ? callbacks.remove(callbackId) : null;
			}
			if (cb != null)
				cb.onResponse(resp);
			return resp;
		}

		private void handleResponse(HttpResponse res) {
		}

		private byte[] readBody(InputStream in) {
			if (in == null)
				return null;
			// Type 1 is read as raw deflate text, type 2 as gzip, and any other type as plain
			// bytes. These match the request encodings chosen in buildEntity.
			switch (requestType) {
			case 1:
				return StreamUtils.readInflated(in);
			case 2:
				return StreamUtils.readGzip(in);
			default:
				return StreamUtils.readBytes(in);
			}
		}

		public HttpEntity buildEntity(byte[] requestBody) {
			if (requestBody == null)
				return null;
			PayloadEncoder encoder = new PayloadEncoder(requestBody);
			switch (requestType) {
			case 1:
				// Type 1 compresses first and then prepends a two-byte length of the compressed
				// bytes. Type 2 wraps the body in a frame with command 5 and XOR value 94. Any
				// other type sends the bytes unchanged.
				return encoder.deflate().prefixLength().toEntity();
			case 2:
				return encoder.frame(5, 94).toEntity();
			default:
				return encoder.toEntity();
			}
		}

		private HttpUriRequest buildRequest() {
			// Types 4 and 5 are sent as GET with no body. All other types are POSTed with an
			// entity from buildEntity, which is null when requestBody is null.
			HttpUriRequest request = getMethod() == 1 ? new HttpGet(url) : new HttpPost(url);
			if (request instanceof HttpPost) {
				HttpPost post = (HttpPost) request;
				post.setEntity(buildEntity(requestBody));
			}
			HttpUtils.addHeaders(request);
			request.setHeader("Content-Type", "application/octet-stream");
			request.setHeader("Connection", "Close");
			return request;
		}

		private int getMethod() {
			switch (requestType) {
			case 4:
			case 5:
				return 1;// GET
			default:
				return 0;// POST
			}
		}

		/**
		 * Entry point for the executor; all work and callback delivery happen in run.
		 */
		@Override
		public Response call() {
			return run();
		}

	}
}
