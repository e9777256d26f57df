/*
 * Lists subscription statuses with the exact text form of each, and converts text back to a
 * constant.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum CobraStatus {

    NOT_FOUND("NotFound"),
    SUBSCRIBED("Subscribed"),
    NO_CREDITS("NoCredits"),
    FREE_PERIOD("FreePeriod"),
    PENDING("Pending"),
    UNSUBSCRIBED_BY_CARRIER("UnsubscribedByCarrier"),
    UNSUBSCRIBED_BY_CARRIER_LIFECYCLE("UnsubscribedByCarrierLifecycle"),
    UNSUBSCRIBED_BY_USER("UnsubscribedByUser"),
    UNSUBSCRIBED_BY_LIFECYCLE("UnsubscribedByLifecycle"),
    UNSUBSCRIBED_BY_NUMBER_PORTABILITY("UnsubscribedByNumberPortability"),
    UNSUBSCRIBED_BY_EXPIRED_OPTIN("UnsubscribedByExpiredOptIn"),
    UNSUBSCRIBED_BY_REFUSED_OPTIN("UnsubscribedByRefusedOptIn");

    private String value;

    CobraStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive over all constants; unknown text, different case or
     * null returns null, e.g. subscribed finds nothing but Subscribed gives SUBSCRIBED.
     */
    public static CobraStatus getTypeByValue(String status) {
        for (CobraStatus cobra : CobraStatus.values()) {
            if (cobra.getValue().equals(status)) return cobra;
        }

        return null;
    }
}
