/*
 * Holds fixed string values read through getValue: short lower-case keys such as first_run and
 * offset alongside a log tag and dotted names.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum Config {

    TAG("APP_LOG"),

    PREFS("br.com.taldera.monetize.sharedprefs"),

    SHOWED_HINT("showed_hint"),

    GOOGLE("com.google"),

    APP_VERSION("app_version"),

    CONTENT_LAST_EXTERNAL_ID("last_external_id"),

    CONTENT_OFFSET("offset"),

    FIRST_RUN("first_run"),

    USER_IDENTIFIER("identifier"),

    ACCOUNT_INFO("account_info"),

    DEVICE_INVENTORY("device_inventory"),

    ACCESS_KEY("access_key"),

    TOTAL_CLICK("total_click"),

    MAX_CLICK("max_click"),

    SAME_CARRIER("same_carrier");

    private String value;

    Config(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
