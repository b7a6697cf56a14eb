/*
 * Parcelable carrier for an arbitrary key-value record, stored as JSON text, plus a url, an int
 * recovery flag and the inherited device and app fields. The map constructor turns every value
 * into its string form before storing it. getCommonDataJson parses the text again on each call.
 * Parcel reading and writing follow one fixed order: JSON text, flag, url, then the eleven base
 * fields.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonModel extends BasePlugModel implements Parcelable {

    /**
     * Set by the map constructor and non-null after it; an instance built from a Parcel carries
     * whatever string was written, null included.
     */
    private String commonJsonString;

    /**
     * A plain int rather than a boolean; it stays 0 until setRecoveryFail changes it.
     */
    private int isRecoveryFail = 0;

    private String url;

    /**
     * Every value goes through String.valueOf, so 5 becomes "5" and a null value becomes the text
     * "null"; values come back as strings, not numbers. An empty map stores "{}", and a null map
     * throws NullPointerException at entrySet.
     */
    public CommonModel(HashMap<String, Object> data) {

        JSONObject json = new JSONObject();


        Iterator iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<String,Object> en = (Map.Entry<String,Object>)iterator.next();
            String key = en.getKey();
            Object value = en.getValue();

            try {
                // A JSONException from put is printed and only that entry is skipped; the
                // remaining entries are still added.
                json.put(key, String.valueOf(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        commonJsonString = json.toString();
    }

    /**
     * Returns null when no text is stored or the text fails to parse. Otherwise it returns a new
     * object on each call, so edits to it are not stored back.
     */
    public JSONObject getCommonDataJson() {

        JSONObject json = null;
        if (commonJsonString != null) {
            try {
                json = new JSONObject(commonJsonString);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * The read order must match writeToParcel exactly, or later fields are read into the wrong
     * slots.
     */
    public CommonModel(Parcel in) {
        this.commonJsonString = in.readString();
        this.isRecoveryFail = in.readInt();
        this.url = in.readString();

        this.setPlatform(in.readString());
        this.setDeviceId(in.readString());
        this.setQyidv2(in.readString());
        this.setUserId(in.readString());
        this.setChannelId(in.readString());
        this.setAppVersion(in.readString());
        this.setPatchVersion(in.readString());
        this.setOsVersion(in.readString());
        this.setDeviceBrand(in.readString());
        this.setDeviceName(in.readString());
        this.setNetWork(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads
        dest.writeString(this.commonJsonString);
        dest.writeInt(this.isRecoveryFail);
        dest.writeString(this.url);

        dest.writeString(this.getPlatform());
        dest.writeString(this.getDeviceId());
        dest.writeString(this.getQyidv2());
        dest.writeString(this.getUserId());
        dest.writeString(this.getChannelId());
        dest.writeString(this.getAppVersion());
        dest.writeString(this.getPatchVersion());
        dest.writeString(this.getOsVersion());
        dest.writeString(this.getDeviceBrand());
        dest.writeString(this.getDeviceName());
        dest.writeString(this.getNetWork());
    }

    public static final Creator<CommonModel> CREATOR = new Creator<CommonModel>() {
        @Override
        public CommonModel createFromParcel(Parcel in) {
            return new CommonModel(in);
        }

        @Override
        public CommonModel[] newArray(int size) {
            return new CommonModel[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns whatever int was set, not just 0 or 1; that value also crosses the Parcel unchanged.
     */
    public int isRecoveryFail() {
        return isRecoveryFail;
    }

    public void setRecoveryFail(int recoveryFail) {
        this.isRecoveryFail = recoveryFail;
    }


}
