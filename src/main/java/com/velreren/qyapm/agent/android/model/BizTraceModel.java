/*
 * Parcelable holder for one business trace record, kept as a JSON string next to the device and
 * app fields inherited from BasePlugModel. The JSON constructor serializes its object once, and
 * getBizTraceJSON parses the string again on each call, returning a fresh object. writeToParcel
 * and the Parcel constructor must keep the same order: the trace string first, then eleven base
 * fields from platform to network.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BizTraceModel extends BasePlugModel implements Parcelable {

    /**
     * biztrace analy data
     */
    private String bizTraceData;

    public BizTraceModel(JSONObject json) {
        this.bizTraceData = json.toString();
    }

    /**
     * Returns null, after printing the stack trace, when the stored text does not parse.
     */
    public JSONObject getBizTraceJSON() {

        JSONObject json = null;
        try {
            json = new JSONObject(bizTraceData);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Length in chars of the stored JSON text, or 0 when none is set; for example, {"a":1} gives
     * 7.
     */
    public long getLength() {
        return bizTraceData == null ? 0 : bizTraceData.length();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later field is read into the wrong slot.
     */
    public BizTraceModel(Parcel in) {
        this.bizTraceData = in.readString();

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
        dest.writeString(this.bizTraceData);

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

    /**
     * Android needs this CREATOR to rebuild Parcelable instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<BizTraceModel> CREATOR = new Creator<BizTraceModel>() {
        @Override
        public BizTraceModel createFromParcel(Parcel in) {
            return new BizTraceModel(in);
        }

        @Override
        public BizTraceModel[] newArray(int size) {
            return new BizTraceModel[size];
        }
    };

    public String getBizTraceData() {
        return bizTraceData;
    }

    public void setBizTraceData(String bizTraceData) {
        this.bizTraceData = bizTraceData;
    }
}
