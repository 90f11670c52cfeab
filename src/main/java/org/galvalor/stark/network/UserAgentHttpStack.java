/*
 * A HurlStack that stamps every request with one fixed User-Agent header, passing the URL rewriter
 * and SSL socket factory through to HurlStack.
 */
package org.galvalor.stark.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.galvalor.stark.util.runtime.HttpHeader;

public class UserAgentHttpStack extends HurlStack {
    private final String userAgent;

    public UserAgentHttpStack(final String userAgent, final HurlStack.UrlRewriter urlRewriter,
                              final SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
        this.userAgent = userAgent;
    }

    @Override
    public HttpResponse performRequest(Request<?> request,
                          Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // A null header map is replaced with an empty one so the put below can't fail.
        if (additionalHeaders == null) {
            additionalHeaders = new TreeMap<>();
        }

        // This overwrites any User-Agent already present under the same key in these extra
        // headers.
        additionalHeaders.put(HttpHeader.USER_AGENT.getKey(), this.userAgent);

        return super.performRequest(request, additionalHeaders);
    }
}
