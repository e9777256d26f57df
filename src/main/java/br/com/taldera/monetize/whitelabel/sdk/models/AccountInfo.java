/*
 * Holds one account's profile, subscription and access data as a bean that Jackson fills from the
 * JSON keys named in each @JsonProperty, and that Android can pass between components as a
 * Parcelable. Unknown JSON keys are ignored, so extra fields from the server do not make
 * deserialization fail. writeToParcel and the protected Parcel constructor are a matched pair that
 * must list the fields in exactly the same order, with a presence byte in front of the menu list.
 * CREATOR is the entry point the platform calls to rebuild an instance from a Parcel.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.taldera.monetize.whitelabel.sdk.models.content.MenuContent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountInfo implements Parcelable {
	
	@JsonProperty("name")
	private String name;
	@JsonProperty("recipient_id")
	private String recipientId;
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("login")
	private String login;
	@JsonProperty("msisdn")
	private String msisdn;
	@JsonProperty("device_id")
	private int deviceId;
	@JsonProperty("access_key")
	private String accessKey;
	@JsonProperty("status")
	private String status;
	@JsonProperty("max_access")
	private int maxAccess;
	@JsonProperty("total_access")
	private int totalAccess;
	@JsonProperty("css")
	private String css;
	/**
	 * The date fields are kept as the raw strings received; nothing in this class parses them or
	 * checks their format.
	 */
	@JsonProperty("subscribed_on")
	private String subscribedOn;
	@JsonProperty("next_renewal_on")
	private String nextRenewalOn;
	@JsonProperty("expires_on")
	private String expiresOn;
	@JsonProperty("menu_link")
	private List<MenuContent> menuItems;
	@JsonProperty("sms_enabled")
	private boolean smsEnabled;
	@JsonProperty("push_enabled")
	private boolean pushEnabled;

	/**
	 * No-argument constructor that Jackson uses to create the instance before it sets the
	 * annotated fields.
	 */
	public AccountInfo() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MenuContent> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<MenuContent> menuItems) {
		this.menuItems = menuItems;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getMaxAccess() {
		return maxAccess;
	}

	public void setMaxAccess(int maxAccess) {
		this.maxAccess = maxAccess;
	}

	public int getTotalAccess() {
		return totalAccess;
	}

	public void setTotalAccess(int totalAccess) {
		this.totalAccess = totalAccess;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public String getSubscribedOn() {
		return subscribedOn;
	}

	public void setSubscribedOn(String subscribedOn) {
		this.subscribedOn = subscribedOn;
	}

	public String getNextRenewalOn() {
		return nextRenewalOn;
	}

	public void setNextRenewalOn(String nextRenewalOn) {
		this.nextRenewalOn = nextRenewalOn;
	}

	public String getExpiresOn() {
		return expiresOn;
	}

	public void setExpiresOn(String expiresOn) {
		this.expiresOn = expiresOn;
	}

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public void setSmsEnabled(boolean smsEnabled) {
		this.smsEnabled = smsEnabled;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	@Override
	public String toString() {
		// menuItems is not included in this text, even though it is parcelled.
		return "AccountInfo [name=" + name + ", recipientId=" + recipientId + ", nickname=" + nickname + ", login="
				+ login + ", msisdn=" + msisdn + ", deviceId=" + deviceId + ", accessKey=" + accessKey + ", status="
				+ status + ", maxAccess=" + maxAccess + ", totalAccess=" + totalAccess + ", css=" + css
				+ ", subscribedOn=" + subscribedOn + ", nextRenewalOn=" + nextRenewalOn + ", expiresOn=" + expiresOn
				+ ", smsEnabled=" + smsEnabled + ", pushEnabled=" + pushEnabled + "]";
	}


	@Override
	public int describeContents() {
		// Returning 0 declares that the flattened data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.recipientId);
		dest.writeString(this.nickname);
		dest.writeString(this.login);
		dest.writeString(this.msisdn);
		dest.writeInt(this.deviceId);
		dest.writeString(this.accessKey);
		dest.writeString(this.status);
		dest.writeInt(this.maxAccess);
		dest.writeInt(this.totalAccess);
		dest.writeString(this.css);
		dest.writeString(this.subscribedOn);
		dest.writeString(this.nextRenewalOn);
		dest.writeString(this.expiresOn);
		// The presence byte lets the reader tell null apart from an empty list: null writes only
		// 0, while a list writes 1 followed by writeList, so an empty list still comes back as an
		// empty list.
		if (this.menuItems == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.menuItems);
		}
		// Each boolean is written as a byte, 1 for true and 0 for false.
		dest.writeByte((byte) (this.smsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.pushEnabled ? 1 : 0));
	}

	/**
	 * Reads the fields in the same sequence that writeToParcel wrote them; if only one side is
	 * reordered, every later value lands in the wrong field.
	 */
	protected AccountInfo(Parcel in) {
		this.name = in.readString();
		this.recipientId = in.readString();
		this.nickname = in.readString();
		this.login = in.readString();
		this.msisdn = in.readString();
		this.deviceId = in.readInt();
		this.accessKey = in.readString();
		this.status = in.readString();
		this.maxAccess = in.readInt();
		this.totalAccess = in.readInt();
		this.css = in.readString();
		this.subscribedOn = in.readString();
		this.nextRenewalOn = in.readString();
		this.expiresOn = in.readString();
		// Byte 1 means a list follows, and readList fills a fresh ArrayList using MenuContent's
		// class loader to rebuild the elements; any other byte leaves menuItems null, mirroring
		// the write side.
		if (in.readByte() == 1) {
			this.menuItems = new ArrayList<MenuContent>();
			in.readList(this.menuItems, MenuContent.class.getClassLoader());
		} else {
			this.menuItems = null;
		}
		// Any nonzero byte reads as true, so the 1 or 0 written above round-trips exactly.
		this.smsEnabled = in.readByte() != 0;
		this.pushEnabled = in.readByte() != 0;
	}

	/**
	 * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
	 * an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
		@Override
		public AccountInfo createFromParcel(Parcel source) {
			return new AccountInfo(source);
		}

		@Override
		public AccountInfo[] newArray(int size) {
			return new AccountInfo[size];
		}
	};
}
