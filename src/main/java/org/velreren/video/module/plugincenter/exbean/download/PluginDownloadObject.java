/*
 * Describes one plugin file download: its source and target location, configuration, byte
 * progress, status and error. It turns this into JSON for toString, or into a Parcel for crossing
 * processes. The two nested types hold the plugin identity kept in onlineInstance and the download
 * settings. Both go into the Parcel through Java serialization rather than as Parcelables.
 * Equality and hash code depend only on downloadUrl, so collections treat objects with the same
 * actual URL as one download whatever their progress.
 */
package org.velreren.video.module.plugincenter.exbean.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 下载文件信息的javabean
 */
public class PluginDownloadObject implements Parcelable, Serializable{
    /** 联网相关信息,用于分辨具体插件 */
    public Serializable onlineInstance;
    /**原始下载url*/
    public String originalUrl ;
    /**转换后用于实际下载的url*/
    public String downloadUrl;
    /**文件下载目录*/
    public String downloadPath ;
    /**文件名*/
    public String fileName ;
    /** 下载配置信息 */
    public PluginDownloadConfig pluginDownloadConfig;
    /**下载的文件的总大小*/
    public long totalSizeBytes = 0l;
    /**下载的进度(字节数)*/
    public long downloadedBytes = 0l;
    /**当前状态*/
    public int currentStatus = -1;
    /** 当前错误码*/
    public String errorCode ;
    public int reason;
    public boolean isPatch;

    /**
     * The no-arg constructor keeps the field defaults: both byte counts 0, currentStatus -1 and
     * the references null.
     */
    public PluginDownloadObject(){}


    public JSONObject toJson(){
        JSONObject json ;
        try{
            json = new JSONObject();
            // The instance is stored as its toString text, so a TinyOnlineInstance appears as a
            // JSON string inside this object rather than as a nested object.
            if(onlineInstance != null)
                json.put("onlineInstance",onlineInstance.toString());

            // JSONObject.put with a null value removes the key, so a null URL, path, file name or
            // errorCode is absent from the output.
            json.put("originalUrl", originalUrl)
                    .put("downloadUrl", downloadUrl)
                    .put("downloadPath", downloadPath)
                    .put("fileName", fileName);

            if(pluginDownloadConfig != null)
                json.put("pluginDownloadConfig", pluginDownloadConfig.toJson());

            json.put("totalSizeBytes", totalSizeBytes)
                    .put("downloadedBytes", downloadedBytes)
                    .put("currentStatus", currentStatus)
                    .put("errorCode", errorCode)
                    .put("reason", reason)
                    .put("isPatch", isPatch);
        } catch (JSONException e){
            // On a JSONException every field is dropped and an empty object is returned, so
            // toString yields "{}".
            json = new JSONObject();
        }

        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PluginDownloadObject that = (PluginDownloadObject) o;
        // Two objects whose downloadUrl is null are equal, which matches hashCode giving 0 for a
        // null URL.
        return TextUtils.equals(downloadUrl,  that.downloadUrl);
    }

    @Override
    public int hashCode() {
        return this.downloadUrl != null ? this.downloadUrl.hashCode() : 0;
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Field order here must match the Parcel constructor. onlineInstance and
        // pluginDownloadConfig go through Java serialization, so their classes must stay
        // Serializable.
        parcel.writeSerializable(this.onlineInstance);
        parcel.writeString(this.originalUrl);
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.downloadPath);
        parcel.writeString(this.fileName);
        parcel.writeSerializable(this.pluginDownloadConfig);
        parcel.writeLong(this.totalSizeBytes);
        parcel.writeLong(this.downloadedBytes);
        parcel.writeInt(this.currentStatus);
        parcel.writeString(this.errorCode);
        parcel.writeInt(reason);
        // isPatch is stored as 1 or 0, and the reader treats any value above 0 as true.
        parcel.writeInt(isPatch ? 1 : 0);

    }


    public PluginDownloadObject(Parcel in){
        this.onlineInstance = in.readSerializable();
        this.originalUrl = in.readString();
        this.downloadUrl = in.readString();
        this.downloadPath = in.readString();
        this.fileName = in.readString();
        // A config written as null reads back as null, so the cast needs no check.
        this.pluginDownloadConfig = (PluginDownloadConfig)in.readSerializable();
        this.totalSizeBytes = in.readLong();
        this.downloadedBytes = in.readLong();
        this.currentStatus = in.readInt();
        this.errorCode = in.readString();
        this.reason = in.readInt();
        this.isPatch = in.readInt() > 0 ;
    }

    public static final Creator<PluginDownloadObject> CREATOR = new Creator<PluginDownloadObject>() {
        public PluginDownloadObject[] newArray(int paramInt){return new PluginDownloadObject[paramInt];}

        public PluginDownloadObject createFromParcel(Parcel paramParcel){return new PluginDownloadObject(paramParcel);}
    };

    /**
     * Identifies the plugin a download belongs to and can travel as a Parcelable or by Java
     * serialization. Its only constructor reads from a Parcel.
     */
    public static class TinyOnlineInstance implements Parcelable, Serializable {
        public String pluginId;
        public String pluginPkg;
        public String pluginVer;
        public String pluginGrayVer;
        public long downloadSize;//下载总大小

        public TinyOnlineInstance(Parcel in){
            this.pluginId = in.readString();
            this.pluginPkg = in.readString();
            this.pluginVer = in.readString();
            this.pluginGrayVer = in.readString();
            this.downloadSize = in.readLong();
        }

        /**
         * downloadSize is left out, and a JSONException yields an empty object.
         */
        public JSONObject toJson(){

            JSONObject jsonObject ;

            try {
                jsonObject = new JSONObject()
                        .put("pluginId", pluginId)
                        .put("pluginPkg", pluginPkg)
                        .put("pluginVer", pluginVer)
                        .put("pluginGrayVer", pluginGrayVer)
                        ;
            } catch (JSONException e){
                jsonObject = new JSONObject();
            }

            return jsonObject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order matches the Parcel constructor: id, package, version, gray version, then
            // size.
            parcel.writeString(pluginId);
            parcel.writeString(pluginPkg);
            parcel.writeString(pluginVer);
            parcel.writeString(pluginGrayVer);
            parcel.writeLong(this.downloadSize);
        }

        public static final Creator<TinyOnlineInstance> CREATOR = new Creator<TinyOnlineInstance>() {
            public TinyOnlineInstance[] newArray(int paramInt){return new TinyOnlineInstance[paramInt];}

            public TinyOnlineInstance createFromParcel(Parcel paramParcel){return new TinyOnlineInstance(paramParcel);}
        };

        @Override
        public String toString() {
            return this.toJson().toString();
        }

    }

    /**
     * Settings for one download. The class is not Parcelable, so the outer object parcels it with
     * writeSerializable.
     */
    public static class PluginDownloadConfig implements Serializable {
        /**下载优先级*/
        public int priority = 0;
        /**最大重试次数*/
        public int maxRetryTimes = -1;
        /**是否需要断点续传, 默认是需要断点续传*/
        public boolean needResume = true;

        /**是否允许在移动网络下下载*/
        public boolean allowedInMobile;
        /**是否支持越级下载*/
        public boolean supportJumpQueue;
        /**手动更新*/
        public boolean isManual;
        /**是否需要校验*/
        public boolean needVerify = false;
        public int verifyWay;

        public JSONObject toJson(){
            // The null start is always replaced, by the filled object or by an empty one on a
            // JSONException, so callers never get null.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject()
                        .put("priority", priority)
                        .put("maxRetryTimes", maxRetryTimes)
                        .put("needResume", needResume)
                        .put("allowedInMobile", allowedInMobile)
                        .put("supportJumpQueue", supportJumpQueue)
                        .put("isManual", isManual)
                        .put("needVerify", needVerify)
                        .put("verifyWay", verifyWay)
                ;
            } catch (JSONException e){
                jsonObject = new JSONObject();
            }

            return jsonObject;
        }

        @Override
        public String toString() {
            return this.toJson().toString();
        }
    }
}
