/*
 * Makes blocking GET and POST calls over HttpURLConnection and returns the body as UTF-8 text. The
 * public methods only build the URL or choose the method; all of them then run through execute.
 * Any status outside 2xx and any I/O failure both come out as HttpException, so these calls must
 * run off the main thread.
 */
package com.quasarix.locaitonpeople.util.network.http;

import android.content.Context;

import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls to the API server. Each request carries the stored "tokenid" preference in
 * the header "token"; the answer's body comes back as a String.
 */
public class SyncHttpClient {
    /**
     * Applied separately to connecting and to each read, so a whole call can take longer than 15
     * seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private final Context context;

    public SyncHttpClient(Context context) {
        this.context = context;
    }

    public String post(String url) throws HttpException {
        // Reads the token through the context given at construction; the other overloads use the
        // context passed in.
        return execute(context, "POST", url, null, null, null);
    }

    public String post(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        return execute(context, "POST", url, null, entity, contentType);
    }

    /** headers, when given, are sent beside the token; params are appended to the query. */
    public String get(Context context, String url, Map<String, String> headers, Map<String, String> params) throws HttpException {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Adds '?' before the first parameter unless the URL already holds one, and '&'
                // before the rest. For example "/a" with x=1 and y=2 gives "/a?x=1&y=2", in the
                // map's iteration order, with keys and values inserted as given.
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=').append(param.getValue());
            }
        }
        return execute(context, "GET", full.toString(), headers, null, null);
    }

    private String execute(Context context, String method, String url, Map<String, String> headers,
                           HttpEntity entity, String contentType) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The token is read again on every request, so a token saved by login or cleared by
            // logout takes effect on the next call.
            connection.setRequestProperty("token", new SharedPreferencesSettings(context).getPreferenceValue("tokenid", ""));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Set after the token, so a caller's header named "token" replaces it.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                // The stream is opened even without an entity, so a bodiless POST sends an empty
                // body; it is closed before the status is read.
                try (OutputStream out = connection.getOutputStream()) {
                    if (entity != null) {
                        entity.writeTo(out);
                    }
                }
            }
            int status = connection.getResponseCode();
            // For example, a 404 becomes HttpException(404, ...) and its body is never read.
            if (status < 200 || status >= 300) {
                throw new HttpException(status, "HTTP " + status + " from " + url, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Connect failures, timeouts and read errors all get status -1. The HttpException
            // thrown above is not an IOException, so it passes this catch with its real status.
            throw new HttpException(-1, "no answer from " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
