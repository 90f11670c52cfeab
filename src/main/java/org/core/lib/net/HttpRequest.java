package org.core.lib.net;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.common.base.concurrent.TaskExecutor;
import org.galvalor.net.HttpUtils;

/**
 * One POST of buildEntity() to the URL on the shared pool; parseResponse reads a 2xx answer.
 * The result code is getResultCode() when that is not 0 (nothing is sent), -2 when no answer
 * came, -5 for another status, -3 when the answer can't be read, else parseResponse's value.
 */
public abstract class HttpRequest {
	private final String url;

	public HttpRequest(String url) {
		this.url = url;
	}

	protected abstract int getResultCode();

	protected abstract HttpEntity buildEntity();

	protected abstract int parseResponse(InputStream response);

	protected abstract void onResult(Result result);

	/**
	 * The callback runs on a pool thread and finishes before the Future completes. get() therefore
	 * returns after onResult has run.
	 */
	public Future<Integer> execute() {
		FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() {
				Result result = new Result(send());
				onResult(result);
				return result.code;
			}
		});
		TaskExecutor.getInstance().execute(task);
		return task;
	}

	private int send() {
		// Any value other than 0 short-circuits the request, and that value becomes the result
		// code as it is.
		int code = getResultCode();
		if (code != 0) {
			return code;
		}
		DefaultHttpClient client = HttpUtils.createClient();
		try {
			HttpPost post = new HttpPost(url);
			HttpUtils.addHeaders(post);
			post.setEntity(buildEntity());
			HttpResponse response = HttpUtils.execute(client, post);
			if (response == null) {
				return -2;
			}
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				return -5;
			}
			InputStream in = response.getEntity().getContent();
			// The response stream must be fully consumed inside parseResponse. The finally block
			// shuts the connection manager down once send returns.
			return parseResponse(HttpUtils.isGzip(response) ? new GZIPInputStream(in) : in);
		} catch (Exception e) {
			return -3;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static class Result {
		public final int code;

		Result(int code) {
			this.code = code;
		}
	}
}
