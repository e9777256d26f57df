/*
 * Names the four notification lifecycle labels, each carrying the short string returned by
 * getValue, such as open for a click.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum AnalyticsEventLabel {

    NOTIFICATION_RECEIVED("receive"),
    NOTIFICATION_SHOWED("show"),
    NOTIFICATION_CLICKED("open"),
    NOTIFICATION_DISMISSED("dismiss");


    private final String value;

    AnalyticsEventLabel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
