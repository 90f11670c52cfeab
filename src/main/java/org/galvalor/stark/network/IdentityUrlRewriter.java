/*
 * Volley's URL rewriter here hands every request URL back unchanged.
 */
package org.galvalor.stark.network;

import com.android.volley.toolbox.HurlStack;

public class IdentityUrlRewriter implements HurlStack.UrlRewriter {

    @Override
    public String rewriteUrl(final String url) {
        return url;
    }

}
