/*
 * Null-tolerant helpers that store a boolean as one byte in a Parcel; any nonzero byte reads as
 * true, and a null parcel yields false.
 */
package app.parcel;

import android.os.Parcel;

public class ParcelUtils {
    public static boolean readBoolean(Parcel parcel) {
        if (parcel == null) {
            return false;
        }
        return ((parcel.readByte() != 0 ? (byte) 1 : (byte) 0) != (byte) 0) ? true : false;
    }

    public static boolean writeBoolean(Parcel parcel, boolean value) {
        if (parcel == null) {
            return false;
        }
        parcel.writeByte((byte) (value ? 1 : 0));
        return true;
    }
}
