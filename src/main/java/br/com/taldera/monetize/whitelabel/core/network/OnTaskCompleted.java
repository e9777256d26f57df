package br.com.taldera.monetize.whitelabel.core.network;

/**
 * Listener to get the result of asynchronous task
 *
 */
public interface OnTaskCompleted {

    /**
     * Method that calls when asynchronous task is finished
     *
     * @param result
     */
    void onTaskCompleted(final Object result);

}
