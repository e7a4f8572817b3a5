/*
 * Blocking HTTP calls through one shared OkHttpClient whose cookie jar reads and writes the
 * default java.net.CookieHandler. postAsString sends a URL-encoded form and returns the body text.
 * post sends a multipart form with one file and returns the open Response. Both go through
 * execute, which closes the response and throws IOException on any non-2xx status.
 */
package ixdara.myclass;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP helper (call it off the UI thread). Cookies go through the process-wide
 * java.net.CookieHandler (the app installs WebkitCookieManagerProxy), so the session cookie set by
 * one call is sent by later calls and seen by the WebViews.
 */
public class OkHttpClientManager {

    /**
     * One form field; both post methods send a null value as an empty string.
     */
    public static class Param {
        String key, value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * One client for the whole process, so connections and the cookie bridge are reused. With no
     * default CookieHandler, cookies are neither stored nor sent.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieHandler handler = CookieHandler.getDefault();
            if (handler == null)
                return;
            // Each Cookie goes back to its Set-Cookie header text and is stored for the request
            // URI, so the handler applies its own domain and path rules.
            List<String> values = new ArrayList<>();
            for (Cookie cookie : cookies)
                values.add(cookie.toString());
            try {
                handler.put(url.uri(), Collections.singletonMap("Set-Cookie", values));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            CookieHandler handler = CookieHandler.getDefault();
            if (handler == null)
                return cookies;
            try {
                // The handler returns request headers. Each Cookie value, such as a=1; b=2, is
                // split on semicolons and each pair parsed against this URL; pairs that
                // Cookie.parse rejects are dropped.
                for (Map.Entry<String, List<String>> header : handler.get(url.uri(), Collections.<String, List<String>>emptyMap()).entrySet())
                    if ("Cookie".equalsIgnoreCase(header.getKey()))
                        for (String value : header.getValue())
                            for (String pair : value.split(";")) {
                                Cookie cookie = Cookie.parse(url, pair.trim());
                                if (cookie != null)
                                    cookies.add(cookie);
                            }
            } catch (IOException e) {
                // A handler failure is logged, and the request still goes out with the cookies
                // parsed so far.
                e.printStackTrace();
            }
            return cookies;
        }
    }).build();

    /** Form POST; null values are sent as "". Returns the response body. */
    public static String postAsString(String url, Param... params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Param p : params)
            body.add(p.key, p.value == null ? "" : p.value);
        // string() reads the whole body and closes the response.
        return execute(new Request.Builder().url(url).post(body.build()).build()).body().string();
    }

    /** Multipart POST of one file under fileKey plus the params as text parts. */
    public static Response post(String url, File file, String fileKey, Param... params) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param p : params)
            body.addFormDataPart(p.key, p.value == null ? "" : p.value);
        // The MIME type comes from the file extension, so photo.jpg gives image/jpeg. Unknown
        // extensions fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        // The caller owns this Response and must close it or read its body.
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    private static Response execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        // Closes first to release the connection, then reports the code and URL. A 404 becomes
        // IOException "HTTP 404 <url>".
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + request.url());
        }
        return response;
    }
}
