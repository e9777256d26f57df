/*
 * HTTP verbs for a Request; AsyncRequest dispatches only GET, POST, PUT and DELETE.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.core;

public enum Method {
    GET,
    HEAD,
    POST,
    PUT,
    DELETE,
    CONNECT,
    OPTIONS,
    TRACE
}
