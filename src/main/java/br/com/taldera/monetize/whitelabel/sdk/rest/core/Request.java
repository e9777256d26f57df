/*
 * Describes one REST call: base URL, path template, verb, optional JSON payload, parameter maps
 * and the Java types the response body should be mapped to. The constructor checks the base URL
 * and sets the JSON Content-Type and Accept headers. Callers then add header, query and path
 * parameters, and optionally data or an access key, before passing it to AsyncRequest. getUrl
 * builds the final address on each call, and getRawData serializes the payload with this class's
 * own Jackson mapper.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Request<T> {

    private static final String APP_AUTHENTICATION = "AppAuthentication";
    private static final Logger log = LoggerFactory.getLogger(Request.class);
    private static final ObjectMapper om = new ObjectMapper();

    protected String url;
    protected String path;
    protected Object data;
    protected String accessKey;

    /**
     * Keys are placeholder names without angle brackets, e.g. id for '<id>' in the path.
     */
    protected Map<String, String> ppath;
    /**
     * A HashMap, so query parameters appear in the URL in no guaranteed order.
     */
    protected Map<String, String> pquery;
    protected Map<String, String> phead;

    protected Method method;

    /**
     * For List results mainType is the element class; for Map results mainType is the key class
     * and subType the value class; other return types ignore both.
     */
    protected Class<T> returnType;
    protected Class<?> mainType;
    protected Class<?> subType;

    static {
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        om.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
    }

    public Request(String u, String p, Method m, Class<T> rType, Class<?> mType, Class<?> sType) throws MalformedURLException {

        if (!isValidUrl(u)) {
            throw new MalformedURLException(u + " invalid.");
        }

        url = u;
        path = p;
        method = m;
        phead = new HashMap<String, String>();
        pquery = new HashMap<String, String>();
        ppath = new HashMap<String, String>();
        returnType = rType;

        mainType = mType;
        subType = sType;

        // Sets the JSON defaults; a later header() call with the same name replaces them.
        asApplicationJson();

    }

    public Request(String u, String p, Method m, Class<T> rType, Class<?> mType) throws MalformedURLException {
        this(u, p, m, rType, mType, null);
    }

    public Request(String u, String p, Method m, Class<T> rType) throws MalformedURLException {
        this(u, p, m, rType, null, null);
    }

    private void asApplicationJson() {
        phead.put("Content-Type", "application/json");
        phead.put("Accept", "application/json");
    }

    /**
     * Any exception, including one from a null u, counts as invalid, so the constructor rejects
     * that URL.
     */
    private boolean isValidUrl(String u) {

        boolean valid = false;

        try {
            URL url = new URL(u);
            url.toURI();
            valid = true;
        } catch (Exception e) { }

        return valid;

    }

    public URL getUrl() throws MalformedURLException, UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder(joinUrl());
        setQueryUrl(urlBuilder);
        setPathUrl(urlBuilder);

        String url = String.valueOf(urlBuilder);
        log.info("Builded: {}", url);

        return new URL(url);
    }

    /**
     * Replaces only the first occurrence of each placeholder, and inserts values as-is without URL
     * encoding; a key with no matching placeholder is reported on standard output and leaves the
     * URL unchanged.
     */
    private void setPathUrl(StringBuilder urlBuilder) {
        if (!ppath.isEmpty()) {
            Set<Map.Entry<String, String>> params = ppath.entrySet();
            for (Map.Entry<String, String> param : params) {

                String value = param.getValue();

                if (value == null) {
                    value = "";
                }

                String skey = "<" + param.getKey() + ">";

                int index = urlBuilder.indexOf(skey);

                if (index > -1) {
                    urlBuilder.replace(index, index + skey.length(), value);
                } else {
                    System.out.println(skey + " pattern not found.");
                }

            }
        }
    }

    /**
     * Joins key=value pairs with '&' and puts no '&' after the last pair; values are URL-encoded
     * as ISO-8859-1 (a space becomes '+'), while keys are appended unencoded. For example, {a=1,
     * b=x y} gives '?a=1&b=x+y', in map iteration order.
     */
    private void setQueryUrl(StringBuilder urlBuilder) throws UnsupportedEncodingException {
        if (!pquery.isEmpty()) {
            urlBuilder.append("?");
            int count = 0;

            Set<Map.Entry<String, String>> params = pquery.entrySet();
            for (Map.Entry<String, String> param : params) {
                String value = param.getValue();
                urlBuilder.append(param.getKey() + "=" + URLEncoder.encode((value == null ? "" : value), "ISO-8859-1"));
                if (count < params.size() - 1) {
                    urlBuilder.append("&");
                }
                count++;
            }
        }
    }

    private String joinUrl() {

        String fullUrl;

        if (url != null && path != null) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            if (!path.startsWith("/")) {
                path = "/" + path;
            }

            fullUrl = url + path;
        } else {
            fullUrl = "";
        }

        return fullUrl;

    }

    /**
     * Ignores a null attribute or value, so this cannot clear an entry; a repeated attribute
     * overwrites the earlier value, and a null type falls back to a query parameter.
     */
    private void putParam(Param type, String attribute, String value) {

        if (attribute != null && value != null) {

            if (type != null) {
                switch (type) {
                    case HEADER:
                        phead.put(attribute, value);
                        break;
                    case PATH:
                        ppath.put(attribute, value);
                        break;
                    case QUERY:
                        pquery.put(attribute, value);
                        break;
                }
            } else {
                pquery.put(attribute, value);
            }

        }

    }

    public void header(String attribute, String value) {
        putParam(Param.HEADER, attribute, value);
    }

    public void query(String attribute, String value) {
        putParam(Param.QUERY, attribute, value);
    }

    public void path(String attribute, String value) {
        putParam(Param.PATH, attribute, value);
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Returns the live map rather than a copy; AsyncRequest reads it to build the outgoing
     * headers.
     */
    public Map<String, String> getHeaderParams() {
        return phead;
    }

    public Map<String, String> getPathParams() {
        return ppath;
    }

    public Map<String, String> getQueryParams() {
        return pquery;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Serializes data to JSON on each call; on a serialization error it logs and returns null,
     * which AsyncRequest treats as no body.
     */
    public String getRawData() {

        if (data != null) {
            try {
                return om.writeValueAsString(data);
            } catch (JsonProcessingException e) {
                log.error("Error processing data. {}", data, e);
            }
        }

        return null;

    }

    /**
     * Stores the key and sends it as the AppAuthentication header; a null key is stored but adds
     * no header, leaving any earlier one in place.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        putParam(Param.HEADER, APP_AUTHENTICATION, accessKey);
    }

    public Class<T> getReturnType() {
        return returnType;
    }

    public Class<?> getMainType() {
        return mainType;
    }

    public Class<?> getSubType() {
        return subType;
    }

    /**
     * Selects which map putParam writes into.
     */
    public static enum Param {
        HEADER,
        PATH,
        QUERY
    }

}
