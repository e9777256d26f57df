/*
 * Describes the device and app (vendor, model, OS, network codes, language, identifiers and a list
 * of DeviceSpec entries) as a bean that Jackson maps to the snake_case JSON keys in each
 * @JsonProperty, and that can cross Android component boundaries as a Parcelable. The fields are
 * public and also have getters and setters, so both access paths read and write the same state.
 * The Parcel write and read methods must keep the same field order, with a presence byte in front
 * of the spec list.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInventory implements Parcelable {

    @JsonProperty("vendor")
    public String vendor;
    @JsonProperty("app_version")
    public String appVersion;
    @JsonProperty("mcc")
    public String mcc;
    /**
     * A primitive int, so an identifier_type key missing from the JSON leaves 0.
     */
    @JsonProperty("identifier_type")
    public int identifierType;
    @JsonProperty("platform")
    public String platform;
    @JsonProperty("language")
    public String language;
    @JsonProperty("os_version")
    public String osVersion;
    @JsonProperty("os")
    public String os;
    @JsonProperty("mnc")
    public String mnc;
    @JsonProperty("model")
    public String model;
    @JsonProperty("identifier")
    public String identifier;
    @JsonProperty("push_id")
    public String pushId;
    /**
     * May stay null when device_specs is absent; the parcel code keeps null distinct from an empty
     * list.
     */
    @JsonProperty("device_specs")
    public List<DeviceSpec> deviceSpecs;

    /**
     * No-argument constructor that Jackson uses before it assigns the annotated fields.
     */
    public DeviceInventory(){

    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public int getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(int identifierType) {
        this.identifierType = identifierType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public List<DeviceSpec> getDeviceSpecs() {
        return deviceSpecs;
    }

    public void setDeviceSpecs(List<DeviceSpec> deviceSpecs) {
        this.deviceSpecs = deviceSpecs;
    }

    @Override
    public String toString() {
        // deviceSpecs is printed through the list's own toString, which calls toString on each
        // DeviceSpec.
        return "DeviceInventory [vendor=" + vendor + ", appVersion=" + appVersion + ", mcc=" + mcc + ", identifierType=" + identifierType + ", platform=" + platform + ", language=" + language + ", osVersion=" + osVersion + ", os=" + os + ", mnc=" + mnc + ", model=" + model + ", identifier=" + identifier + ", pushId=" + pushId + ", deviceSpecs=" + deviceSpecs + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vendor);
        dest.writeString(this.appVersion);
        dest.writeString(this.mcc);
        dest.writeInt(this.identifierType);
        dest.writeString(this.platform);
        dest.writeString(this.language);
        dest.writeString(this.osVersion);
        dest.writeString(this.os);
        dest.writeString(this.mnc);
        dest.writeString(this.model);
        dest.writeString(this.identifier);
        dest.writeString(this.pushId);
        // A null list is written as the single byte 0. Otherwise byte 1 is followed by writeList,
        // which preserves an empty list as empty.
        if (this.deviceSpecs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.deviceSpecs);
        }
    }

    /**
     * Mirrors writeToParcel step by step, from vendor through pushId and then the flagged spec
     * list.
     */
    protected DeviceInventory(Parcel in) {
        this.vendor = in.readString();
        this.appVersion = in.readString();
        this.mcc = in.readString();
        this.identifierType = in.readInt();
        this.platform = in.readString();
        this.language = in.readString();
        this.osVersion = in.readString();
        this.os = in.readString();
        this.mnc = in.readString();
        this.model = in.readString();
        this.identifier = in.readString();
        this.pushId = in.readString();
        // Byte 1 means a list follows, and readList rebuilds its elements into a new ArrayList
        // with DeviceSpec's class loader; any other byte restores null.
        if (in.readByte() == 1) {
            this.deviceSpecs = new ArrayList<DeviceSpec>();
            in.readList(this.deviceSpecs, DeviceSpec.class.getClassLoader());
        } else {
            this.deviceSpecs = null;
        }
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<DeviceInventory> CREATOR = new Parcelable.Creator<DeviceInventory>() {
        @Override
        public DeviceInventory createFromParcel(Parcel source) {
            return new DeviceInventory(source);
        }

        @Override
        public DeviceInventory[] newArray(int size) {
            return new DeviceInventory[size];
        }
    };
}
