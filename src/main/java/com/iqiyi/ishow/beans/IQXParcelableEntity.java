package com.iqiyi.ishow.beans;

import android.os.Parcelable;

/**
 * A data bean that travels in a Parcel.
 */
public interface IQXParcelableEntity extends IQXEntity, Parcelable {
}
