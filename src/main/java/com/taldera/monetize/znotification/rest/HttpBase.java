/*
 * Performs a single HTTP GET and reports the outcome to the callback given at construction.
 * Subclasses supply the URL and headers; doGET opens the connection, adds the headers, and on
 * status 200 reads the whole body into memory before passing the bytes to onSuccess.
 */
package com.taldera.monetize.znotification.rest;

import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.rest.interfaces.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class HttpBase {

    private HttpCallback httpCallback;

    protected HttpBase(HttpCallback httpCallback) {
        if (httpCallback == null) {
            throw new IllegalArgumentException("httpCallback cannot be null");
        }
        this.httpCallback = httpCallback;
    }

    public void doGET() {
        HttpURLConnection conn = null;
        try {
            String url = getURL();

            ZNotificationLog.v("URL: " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            Map<String, String> headers = getHeaders();
            ZNotificationLog.v("HEADERS: " + headers);
            addHeaders(conn, headers);
            // Only 200 counts as success; a 204 or 302, for example, is turned into an IOException
            // and reported through onError like any other failure.
            if (isResponseCodeOk(conn.getResponseCode())) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int n;
                while ((n = is.read()) != -1) {
                    baos.write(n);
                }
                httpCallback.onSuccess(baos.toByteArray());
            } else {
                throw new IOException("Response code code is not ok (" + conn.getResponseCode() + ")");
            }
        } catch (Exception e) {
            ZNotificationLog.e("HttpCallback.getURL()", e);
            httpCallback.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    protected boolean isResponseCodeOk(int responseCode) {
        return (responseCode == HttpURLConnection.HTTP_OK);
    }

    protected abstract String getURL();

    protected void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // Null headers add nothing; each entry is added to the request rather than set.
        if (headers != null) {
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }
    }

    protected abstract Map<String, String> getHeaders();
}
