/*
 * Fixes the HTTP method of a Request to POST, passing the url, the path and the body's class
 * straight to Request.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.methods;

import br.com.taldera.monetize.whitelabel.sdk.rest.core.Method;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Request;

import java.net.MalformedURLException;

public class POST<T> extends Request<T> {

    public POST(String url, String path, Class<T> returnType) throws MalformedURLException {
        super(url, path, Method.POST, returnType);
    }

}
