/*
 * Holds one identifier record: three id strings, an init result, a support flag, a timestamp and a
 * signature. It moves between processes as a Parcelable (writeToParcel and readFromParcel keep one
 * field order) and can be stored as JSON, since toString writes the keys that the JSONObject
 * constructor reads back. buildSdkSign hashes the build fingerprint, app info and device id, and
 * isSdkSignChanged compares that hash with the stored sdkSign to tell whether a saved record came
 * from a different environment. merge overlays another record's non-empty values onto this one.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.Md5Util;
import app.deviceid.DeviceIdManager;
import util.AppInfoUtil;

/**
 * The OaidInfo.
 */
public class OaidInfo implements Parcelable {
    /**
     * Defaults to -1, and merge copies only values above zero, so a source with 0 or -1 never
     * overwrites a known result.
     */
    public int sdkInitResult = -1;
    /**
     * merge recomputes this from oaid, so the value passed in a source record is not carried over
     * by a merge.
     */
    public boolean isSupport = false;
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    /**
     * Like sdkInitResult, only a positive source value replaces this during merge.
     */
    public long timeStamp = -1;
    public String sdkSign = "";

    /**
     * the OaidInfo.
     */
    public OaidInfo() {
    }

    /**
     * Used by IOpenDeviceIdCallback.Stub to rebuild the record from an incoming parcel.
     */
    public static final Creator<OaidInfo> CREATOR = new Creator<OaidInfo>() {
        @Override
        public OaidInfo createFromParcel(Parcel source) {
            return new OaidInfo(source);
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * the sdkSign.
     */
    public static String buildSdkSign(final Context context) {
        String ret = "";
        // If the build fingerprint is null or empty, the OS release string is used in its place.
        String fingerprint = Build.FINGERPRINT;
        if (android.text.TextUtils.isEmpty(fingerprint)) {
            fingerprint = Build.VERSION.RELEASE;
        }
        // Joins fingerprint, package info, version info and device id with underscores before
        // hashing, so a change in any of the four yields a different signature.
        ret = fingerprint + "_" + AppInfoUtil.getPackageInfo(context) + "_" + AppInfoUtil.getVersionInfo(context) + "_" + DeviceIdManager.getDeviceId(context);
        fingerprint = Md5Util.md5(ret);
        return fingerprint;

    }

    /**
     * the hasAnyOaid.
     */
    public boolean hasAnyOaid() {
        // TextUtils.isEmpty treats null as empty, so strings that came back null from a parcel
        // count as absent.
        boolean ret = !TextUtils.isEmpty(this.oaid)
                || !TextUtils.isEmpty(this.vaid)
                || !TextUtils.isEmpty(this.aaid);
        return ret;
    }

    /**
     * the OaidInfo.
     */
    public OaidInfo(Parcel source) {
        readFromParcel(source);
    }

    /**
     * the writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel; isSupport is written as 1 or 0 because it is a
        // boolean.
        dest.writeInt(this.sdkInitResult);
        dest.writeInt(isSupport ? 1 : 0);
        dest.writeString(this.oaid);
        dest.writeString(this.vaid);
        dest.writeString(this.aaid);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.sdkSign);
    }

    /**
     * the readFromParcel.
     */
    public void readFromParcel(Parcel source) {
        // Reads in the same order as writeToParcel; any positive int for the flag counts as true.
        this.sdkInitResult = source.readInt();
        isSupport = source.readInt() > 0;
        this.oaid = source.readString();
        this.vaid = source.readString();
        this.aaid = source.readString();
        this.timeStamp = source.readLong();
        this.sdkSign = source.readString();
    }

    /**
     * the OaidInfo.
     */
    public OaidInfo(JSONObject json) {
        // optInt returns 0 when the key is missing, so a record from JSON without this key has 0
        // here, not the field default -1; missing strings become "".
        this.sdkInitResult = json.optInt("sdkInitResult");
        isSupport = json.optBoolean("isSupport");
        this.oaid = json.optString("oaid");
        this.vaid = json.optString("vaid");
        this.aaid = json.optString("aaid");
        // Explicit -1 keeps a missing timestamp equal to the field default, which merge then
        // treats as unset.
        this.timeStamp = json.optLong("timeStamp", -1);
        this.sdkSign = json.optString("sdkSign", "");
    }

    /**
     * the toString.
     */
    @Override
    public String toString() {
        // The result is the JSON form read back by the JSONObject constructor; on a JSONException
        // the keys put so far are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("sdkInitResult", this.sdkInitResult);
            json.put("isSupport", this.isSupport);
            json.put("oaid", this.oaid);
            json.put("vaid", this.vaid);
            json.put("aaid", this.aaid);
            json.put("timeStamp", this.timeStamp);
            json.put("sdkSign", this.sdkSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * the isSdkSignChanged.
     */
    public boolean isSdkSignChanged(Context context) {
        // TextUtils.equals handles null, and a record that still has the default "" signature
        // always counts as changed, since the computed value is a hash result.
        String curSdkSign = buildSdkSign(context);
        if (TextUtils.equals(curSdkSign, sdkSign)) {
            return false;
        }
        return true;
    }

    /**
     * the merge.
     */
    public OaidInfo merge(OaidInfo src) {
        // A null source returns null rather than this, so a caller chaining on the result must
        // check it.
        if (src == null) {
            return null;
        }
        try {
            // Only a non-empty source value overwrites; for example this.oaid "a" and src.oaid ""
            // leaves "a" in place.
            if (!TextUtils.isEmpty(src.oaid)) {
                this.oaid = src.oaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(src.vaid)) {
                this.vaid = src.vaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(src.aaid)) {
                this.aaid = src.aaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (src.sdkInitResult > 0) {
                this.sdkInitResult = src.sdkInitResult;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Derived after the oaid merge; for example this.oaid "" with src.oaid "x" gives oaid "x"
        // and isSupport true.
        this.isSupport = !TextUtils.isEmpty(this.oaid);
        try {
            if (!TextUtils.isEmpty(src.sdkSign)) {
                this.sdkSign = src.sdkSign;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (src.timeStamp > 0) {
                this.timeStamp = src.timeStamp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }
}
