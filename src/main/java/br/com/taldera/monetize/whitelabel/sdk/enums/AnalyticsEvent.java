/*
 * Maps the single analytics event category, notification, to its string value.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum AnalyticsEvent {

    NOTIFICATION("notification");

    private final String value;

    AnalyticsEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
