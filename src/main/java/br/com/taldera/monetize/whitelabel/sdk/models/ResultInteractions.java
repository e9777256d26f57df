/*
 * Wraps a list of Interaction objects so that the whole list can be passed between Android
 * components as one Parcelable. Jackson ignores unknown keys when reading it.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultInteractions implements Parcelable {

  /**
   * May be null; the parcel format keeps null distinct from an empty list.
   */
  private List<Interaction> interactions;

  public ResultInteractions() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes byte 0 for a null list, or byte 1 followed by the list, so an empty list is rebuilt
    // as empty and not as null.
    if (this.interactions == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeList(this.interactions);
    }
  }

  protected ResultInteractions(Parcel in) {
    // Byte 1 rebuilds the list into a new ArrayList, with Interaction's class loader used for the
    // elements; any other byte restores null.
    if (in.readByte() == 1) {
      this.interactions = new ArrayList<Interaction>();
      in.readList(this.interactions, Interaction.class.getClassLoader());
    } else {
      this.interactions = null;
    }
  }

  public static final Parcelable.Creator<ResultInteractions> CREATOR = new Parcelable.Creator<ResultInteractions>() {
    @Override
    public ResultInteractions createFromParcel(Parcel source) {
      return new ResultInteractions(source);
    }

    @Override
    public ResultInteractions[] newArray(int size) {
      return new ResultInteractions[size];
    }
  };
}
