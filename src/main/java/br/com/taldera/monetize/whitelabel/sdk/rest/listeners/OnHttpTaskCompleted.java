package br.com.taldera.monetize.whitelabel.sdk.rest.listeners;

import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;

/**
 * Callback of an {@code AsyncRequest}: {@link #onSuccess(Response)} for the 2xx answers, {@link #onError(Response)}
 * for the others and for failed requests. Both do nothing unless overridden.
 */
public abstract class OnHttpTaskCompleted<T> {

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

}
