package com.iqiyi.ishow.chat.livechat.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable Stat that $AutoValue_Stat.Builder builds: each field is written as a null flag
 * and, when present, its value.
 */
final class AutoValue_Stat extends $AutoValue_Stat {

  public static final Parcelable.Creator<AutoValue_Stat> CREATOR = new Parcelable.Creator<AutoValue_Stat>() {
    @Override
    public AutoValue_Stat createFromParcel(Parcel in) {
      return new AutoValue_Stat(
          in.readInt() == 0 ? in.readInt() : null,
          in.readInt() == 0 ? in.readInt() : null,
          in.readInt() == 0 ? in.readLong() : null,
          in.readInt() == 0 ? in.readString() : null);
    }

    @Override
    public AutoValue_Stat[] newArray(int size) {
      return new AutoValue_Stat[size];
    }
  };

  AutoValue_Stat(Integer times, Integer errorCode, Long elapse, String content) {
    super(times, errorCode, elapse, content);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    writeNullFlag(dest, times);
    if (times != null) {
      dest.writeInt(times);
    }
    writeNullFlag(dest, errorCode);
    if (errorCode != null) {
      dest.writeInt(errorCode);
    }
    writeNullFlag(dest, elapse);
    if (elapse != null) {
      dest.writeLong(elapse);
    }
    writeNullFlag(dest, content);
    if (content != null) {
      dest.writeString(content);
    }
  }

  private static void writeNullFlag(Parcel dest, Object value) {
    dest.writeInt(value == null ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
