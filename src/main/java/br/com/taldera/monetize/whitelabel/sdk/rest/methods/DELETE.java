/*
 * Fixes the HTTP method of a Request to DELETE, passing the base url, the path and the class the
 * body is read as unchanged.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.methods;

import br.com.taldera.monetize.whitelabel.sdk.rest.core.Method;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Request;

import java.net.MalformedURLException;

public class DELETE<T> extends Request<T> {

    public DELETE(String url, String path, Class<T> returnType) throws MalformedURLException {
        super(url, path, Method.DELETE, returnType);
    }

}
