/*
 * Receives an HTTP request's outcome: the thrown error or the response body bytes.
 */
package com.taldera.monetize.znotification.rest.interfaces;

import java.io.Serializable;

public interface HttpCallback extends Serializable {

    void onError(Throwable throwable);

    void onSuccess(byte[] content);

}
