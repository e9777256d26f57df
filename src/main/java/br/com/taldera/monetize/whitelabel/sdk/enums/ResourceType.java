/*
 * Lists Android resource type names in the lower-case form used in resource references such as
 * @drawable, one per constant, returned by getValue.
 */
package br.com.taldera.monetize.whitelabel.sdk.enums;

public enum ResourceType {

    BOOL("bool"),
    COLOR("color"),
    DIMEN("dimen"),
    ID("id"),
    INTEGER("integer"),
    ARRAY("array"),
    LAYOUT("layout"),
    DRAWABLE("drawable"),
    ANIM("anim"),
    MENU("menu"),
    STRING("string"),
    PLURALS("plurals"),
    STYLE("style"),
    RAW("raw");

    private String value;

    ResourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
