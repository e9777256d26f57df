/*
 * Carries one interaction record read from JSON through the Jackson annotations (two numeric ids,
 * a type alias, creation text, a descriptor, a user name and an ownership flag) and lets it travel
 * between Android components as a Parcelable. Unknown JSON keys are skipped. writeToParcel fixes
 * the parcel format and the Parcel constructor mirrors it field for field, so a field added to one
 * must be added at the same position in the other.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Interaction implements Parcelable {

  /**
   * Mapped from interaction_id; a primitive, so an absent key leaves 0, and interactionTypeId
   * behaves the same way.
   */
  @JsonProperty("interaction_id")
  public int interactionid;
  @JsonProperty("interaction_type_id")
  public int interactionTypeId;
  @JsonProperty("interaction_type_alias")
  public String interactionTypeAlias;
  @JsonProperty("created")
  public String created;
  @JsonProperty("descriptor")
  public String descriptor;
  @JsonProperty("user_name")
  public String userName;
  /**
   * Mapped from is_owner and left false when the key is absent.
   */
  @JsonProperty("is_owner")
  public boolean isOwner;

  /**
   * No-argument constructor that Jackson needs to create an instance before it sets fields.
   */
  public Interaction() {
  }

  public int getInteractionid() {
    return interactionid;
  }

  public void setInteractionid(int interactionid) {
    this.interactionid = interactionid;
  }

  public int getInteractionTypeId() {
    return interactionTypeId;
  }

  public void setInteractionTypeId(int interactionTypeId) {
    this.interactionTypeId = interactionTypeId;
  }

  public String getInteractionTypeAlias() {
    return interactionTypeAlias;
  }

  public void setInteractionTypeAlias(String interactionTypeAlias) {
    this.interactionTypeAlias = interactionTypeAlias;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public String getDescriptor() {
    return descriptor;
  }

  public void setDescriptor(String descriptor) {
    this.descriptor = descriptor;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public boolean isOwner() {
    return isOwner;
  }

  public void setOwner(boolean owner) {
    isOwner = owner;
  }

  @Override
  public String toString() {
    return "Interaction [" +
        "interactionid=" + interactionid +
        ", interactionTypeId=" + interactionTypeId +
        ", interactionTypeAlias=" + interactionTypeAlias +
        ", created=" + created +
        ", descriptor=" + descriptor +
        ", userName=" + userName +
        ", isOwner=" + isOwner +
        "]";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.interactionid);
    dest.writeInt(this.interactionTypeId);
    dest.writeString(this.interactionTypeAlias);
    dest.writeString(this.created);
    dest.writeString(this.descriptor);
    dest.writeString(this.userName);
    // The boolean travels as byte 1 or 0.
    dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads back in the same order writeToParcel used; a nonzero final byte restores isOwner as
   * true.
   */
  protected Interaction(Parcel in) {
    this.interactionid = in.readInt();
    this.interactionTypeId = in.readInt();
    this.interactionTypeAlias = in.readString();
    this.created = in.readString();
    this.descriptor = in.readString();
    this.userName = in.readString();
    this.isOwner = in.readByte() != 0;
  }

  /**
   * createFromParcel delegates to the protected Parcel constructor; newArray only sizes an empty
   * array.
   */
  public static final Parcelable.Creator<Interaction> CREATOR = new Parcelable.Creator<Interaction>() {
    @Override
    public Interaction createFromParcel(Parcel source) {
      return new Interaction(source);
    }

    @Override
    public Interaction[] newArray(int size) {
      return new Interaction[size];
    }
  };
}
