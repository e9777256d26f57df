/*
 * Names the two owner kinds, content and notification, with capitalized string values.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum OwnerType {
    CONTENT("Content"),
    NOTIFICATION("Notification");

    private String value;

    OwnerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
