/*
 * Holds four restriction flags for a user, read by Gson from the JSON keys "1" to "4", and answers
 * each as a boolean through forbiddenEnter, forbiddenSpeak, forbiddenBroadcast and forbiddenOnMic.
 * It is also carried in a Parcel. writeToParcel and the Parcel constructor must keep the same int
 * order (enter, speak, broadcast, on-mic), or values land in the wrong fields.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPermissionEntity implements IQXParcelableEntity {


    /**
     * 禁止进入直播间
     */
    @SerializedName("1")
    private int permissionEnter;

    /**
     * 禁止发送公屏
     */
    @SerializedName("2")
    private int permissionSpeak;

    /**
     * 禁止给所有人发送弹幕(包括上麦)
     */
    @SerializedName("3")
    private int permissionBroadcast;


    /**
     * 禁止上麦(包括语聊和视频)
     */
    @SerializedName("4")
    private int permissionOnMic;

    /**
     * Gives an instance with every flag at 0, which the checks below read as not forbidden.
     */
    public UserPermissionEntity() {
    }

     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(permissionEnter);
        dest.writeInt(permissionSpeak);
        dest.writeInt(permissionBroadcast);
        dest.writeInt(permissionOnMic);
    }

    /**
     * Reads the four ints in exactly the order writeToParcel wrote them; CREATOR calls this to
     * rebuild an instance.
     */
    public UserPermissionEntity(Parcel in) {
        this.permissionEnter = in.readInt();
        this.permissionSpeak = in.readInt();
        this.permissionBroadcast = in.readInt();
        this.permissionOnMic = in.readInt();
    }

    public static final Parcelable.Creator<UserPermissionEntity> CREATOR = new
            Parcelable.Creator<UserPermissionEntity>() {
                @Override
                public UserPermissionEntity createFromParcel(Parcel source) {
                    return new UserPermissionEntity(source);
                }

                @Override
                public UserPermissionEntity[] newArray(int size) {
                    return new UserPermissionEntity[size];
                }
            };

    /**
     * Only the value 1 counts as forbidden. 0, a missing key left at 0, or any other number such
     * as 2 gives false.
     */
    private boolean isForbidden(int permission){
        return permission == 1;
    }

    public boolean forbiddenEnter(){
        return isForbidden(permissionEnter);
    }

    public boolean forbiddenSpeak(){
        return isForbidden(permissionSpeak);
    }

    public boolean forbiddenBroadcast(){
        return isForbidden(permissionBroadcast);
    }
    public boolean forbiddenOnMic(){
        return isForbidden(permissionOnMic);
    }

    @Override
    public String toString() {
        return "UserPermission{" +
                "permissionEnter=" + permissionEnter +
                ", permissionSpeak=" + permissionSpeak +
                ", permissionBroadcast=" + permissionBroadcast +
                ", permissionOnMic=" + permissionOnMic +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
