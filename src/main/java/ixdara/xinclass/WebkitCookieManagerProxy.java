/*
 * Routes java.net cookie handling to the WebView cookie store: put copies each Set-Cookie and
 * Set-Cookie2 value of a response into the WebView manager under the request URI, and get reads
 * that store back as one Cookie header, so cookies set over HTTP are seen by WebViews and the
 * reverse.
 */
package ixdara.xinclass;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * java.net cookie handler that keeps its cookies in android.webkit.CookieManager, so HTTP calls and
 * WebViews share one cookie jar (the session cookie).
 */
public class WebkitCookieManagerProxy extends CookieManager {

    private final android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy policy) {
        super(store, policy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // With no URI or no headers, nothing is stored and no exception reaches the HTTP client.
        if (uri == null || responseHeaders == null)
            return;
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet())
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) || "Set-Cookie2".equalsIgnoreCase(header.getKey()))
                for (String cookie : header.getValue())
                    webkitCookieManager.setCookie(uri.toString(), cookie);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        Map<String, List<String>> result = new HashMap<>();
        // The WebView manager joins all matching cookies into one "a=1; b=2" string, so a single
        // header value carries them all; an empty map means no Cookie header is sent.
        String cookie = uri == null ? null : webkitCookieManager.getCookie(uri.toString());
        if (cookie != null && !cookie.isEmpty())
            result.put("Cookie", Collections.singletonList(cookie));
        return result;
    }
}
