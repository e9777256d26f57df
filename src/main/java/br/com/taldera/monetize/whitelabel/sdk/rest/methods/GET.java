/*
 * Fixes the HTTP method of a Request to GET; one constructor reads the body as returnType, and the
 * other also passes mainType on to the Request constructor for list answers.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest.methods;

import br.com.taldera.monetize.whitelabel.sdk.rest.core.Method;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Request;

import java.net.MalformedURLException;

public class GET<T> extends Request<T> {

    public GET(String url, String path, Class<T> returnType) throws MalformedURLException {
        super(url, path, Method.GET, returnType);
    }

    /**
     * For a list ({@code AsyncRequest.listClass()}) of {@code mainType}.
     */
    public GET(String url, String path, Class<T> returnType, Class<?> mainType) throws MalformedURLException {
        super(url, path, Method.GET, returnType, mainType);
    }

}
