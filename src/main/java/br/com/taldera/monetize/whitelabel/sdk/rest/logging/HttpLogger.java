/*
 * Writes one info-level SLF4J line per request and per answer, with the request or status line,
 * all headers and, for answers, the raw body as read.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.logging;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the requests {@code AsyncRequest} sends and the answers it reads.
 */
public class HttpLogger {

    private static final Logger log = LoggerFactory.getLogger(HttpLogger.class);

    public static void info(HttpRequestBase request) {
        // Arrays.asList lets the header array print as a list in the placeholder.
        log.info("Request: {}, headers: {}", request.getRequestLine(), Arrays.asList(request.getAllHeaders()));
    }

    public static void info(HttpResponse response, String rawBody) {
        log.info("Response: {}, headers: {}, body: {}", response.getStatusLine(), Arrays.asList(response.getAllHeaders()), rawBody);
    }

}
