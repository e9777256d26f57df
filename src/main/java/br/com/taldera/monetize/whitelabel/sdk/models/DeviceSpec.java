package br.com.taldera.monetize.whitelabel.sdk.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A named property of the device (e.g. the display "width" and "height" in pixels) sent in the {@link DeviceInventory}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceSpec implements Serializable {

    /**
     * Keep it at 1 so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both name and value are strings; numbers such as a width in pixels are sent as text. Unknown
     * JSON fields are ignored by the class annotation.
     */
    @JsonProperty("name")
    private String name;
    @JsonProperty("value")
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceSpec [name=" + name + ", value=" + value + "]";
    }
}
