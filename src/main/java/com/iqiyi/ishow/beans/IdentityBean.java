/*
 * Carries two verification description strings between Android components through Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * is what the framework calls to rebuild the object.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityBean implements Parcelable {


  private String verifyDesc;

  private String verifyBottomDesc;


  /**
   * Writes verifyDesc then verifyBottomDesc; the Parcel constructor reads them back in that same
   * order, so reordering either side swaps the values.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flag) {
    parcel.writeString(verifyDesc);
    parcel.writeString(verifyBottomDesc);
  }

  public IdentityBean() {
  }

  /**
   * Reads fields in the order writeToParcel wrote them.
   */
  public IdentityBean(Parcel pacel) {
    verifyDesc = pacel.readString();
    verifyBottomDesc = pacel.readString();
  }

  public IdentityBean(String verifyDesc, String verifyBottomDesc){
    this.verifyDesc = verifyDesc;
    this.verifyBottomDesc = verifyBottomDesc;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors or other special objects are written.
    return 0;
  }

  /**
   * Android looks up this public static field by name to unmarshal the type; removing or renaming
   * it breaks reading from a Parcel.
   */
  public static final Parcelable.Creator<IdentityBean> CREATOR = new Parcelable.Creator<IdentityBean>() {
    @Override
    public IdentityBean createFromParcel(Parcel pacel) {
      return new IdentityBean(pacel);
    }

    @Override
    public IdentityBean[] newArray(int size) {
      return new IdentityBean[size];
    }
  };

  public String getVerifyBottomDesc() {
    return verifyBottomDesc;
  }

  public String getVerifyDesc() {
    return verifyDesc;
  }

  public void setVerifyBottomDesc(String verifyBottomDesc) {
    this.verifyBottomDesc = verifyBottomDesc;
  }

  public void setVerifyDesc(String verifyDesc) {
    this.verifyDesc = verifyDesc;
  }
}
