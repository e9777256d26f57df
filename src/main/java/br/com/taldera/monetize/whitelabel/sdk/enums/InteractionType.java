/*
 * Pairs each interaction with a word and a numeric code from 1 to 7 in declaration order, one more
 * than ordinal(). Words need not echo names: ANSWER carries CHOICE and NOTIFICATION_CLICKED
 * carries NOTIFICATION_VIEWED.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum InteractionType {

    VIEW_CONTENT("VIEW", 1),
    FAVORITE("FAVORITE", 2),
    ANSWER("CHOICE", 3),
    NOTIFICATION_SHOWED("NOTIFICATION_SENT", 4),
    NOTIFICATION_RECEIVED("NOTIFICATION_RECEIVED", 5),
    NOTIFICATION_CLICKED("NOTIFICATION_VIEWED", 6),
    NOTIFICATION_DISMISSED("NOTIFICATION_DISMISSED", 7);

    private String wordTyped;
    private int intTyped;

    InteractionType(String wordTyped, int intTyped) {
        this.wordTyped = wordTyped;
        this.intTyped = intTyped;
    }

    public String getWordTyped() {
        return wordTyped;
    }

    public int getIntTyped() {
        return intTyped;
    }
}
