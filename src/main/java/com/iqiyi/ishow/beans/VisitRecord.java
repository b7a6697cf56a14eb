/*
 * Records one visit to an anchor's room as a UserCenterData item that can be written to and
 * rebuilt from a Parcel. The no-arg constructor presets terminalId and type. The Parcel
 * constructor takes every written value from the stream, in the order writeToParcel used.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisitRecord extends UserCenterData {

    private static final int TYPE_ROOM = 4;

    public int type;
    public String tvId;
    public String anchorId;
    public String anchorName;
    public String anchorImageUrl;
    public String ext;
    public int status;
    public int terminalId;
    public long visitTime;
    public long anchorLevel;
    public long intimateLevel;
    public boolean isMultiPlayerAudio; //是否是多人语音
    /**
     * Sets terminalId to 32 and type to TYPE_ROOM (4). The Parcel constructor does not call this,
     * so these defaults apply only to records created here.
     */
    public VisitRecord() {
        terminalId = 32;
        type = TYPE_ROOM;
    }

    /**
     * Always returns 6, whatever the type field holds; the field and this method are separate
     * values.
     */
    @Override
    public int getType() {
        return 6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isMultiPlayerAudio is not written, so a record rebuilt from a Parcel has it false. Add any
     * new field to both this method and the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tvId);
        dest.writeString(this.anchorId);
        dest.writeString(this.anchorName);
        dest.writeString(this.anchorImageUrl);
        dest.writeString(this.ext);
        dest.writeInt(this.status);
        dest.writeInt(this.terminalId);
        dest.writeInt(this.type);
        dest.writeLong(this.visitTime);
        dest.writeLong(this.anchorLevel);
        dest.writeLong(this.intimateLevel);
    }

    public VisitRecord(Parcel in) {
        this.tvId = in.readString();
        this.anchorId = in.readString();
        this.anchorName = in.readString();
        this.anchorImageUrl = in.readString();
        this.ext = in.readString();
        this.status = in.readInt();
        this.terminalId = in.readInt();
        this.type = in.readInt();
        this.visitTime = in.readLong();
        this.anchorLevel = in.readLong();
        this.intimateLevel = in.readLong();
    }

    public static final Parcelable.Creator<VisitRecord> CREATOR = new Parcelable.Creator<VisitRecord>() {
        @Override
        public VisitRecord createFromParcel(Parcel source) {return new VisitRecord(source);}

        @Override
        public VisitRecord[] newArray(int size) {return new VisitRecord[size];}
    };

    public String string() {
        return "VisitRecord{" +
                "tvId='" + tvId + '\'' +
                ", anchorId='" + anchorId + '\'' +
                ", anchorName='" + anchorName + '\'' +
                ", anchorImageUrl='" + anchorImageUrl + '\'' +
                ", ext='" + ext + '\'' +
                ", status=" + status +
                ", terminalId=" + terminalId +
                ", type=" + type +
                ", visitTime=" + visitTime +
                '}';
    }

    /**
     * Returns only anchorId, null if unset; string() gives the fuller text, without the level
     * fields.
     */
    @Override
    public String toString() {
        return anchorId;
    }
}
