package br.com.taldera.monetize.whitelabel.sdk.rest.core;

/**
 * The answer to a {@link Request}: the HTTP status code and reason, and the body read as the request's return type.
 */
public class Response<T> {

    private int errorCode;
    private String reason;
    private T body;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * @return whether a body was read from the answer.
     */
    public boolean isNotEmpty() {
        return body != null;
    }

    @Override
    public String toString() {
        return "Response [errorCode=" + errorCode + ", reason=" + reason + ", body=" + body + "]";
    }

}
