package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable {
    /**
     * 下载地址
     */
    public String appDownloadUrl;
    /**
     * 礼包id
     */
    public String appGiftId;
    /**
     * 图片地址
     */
    public String appImgaeUrl;
    /**
     * app包名
     */
    public String appPackageName;
    /**
     * app包大小
     */
    public long appPackageSize;
    /**
     * app版本名
     */
    public String appVersionName;
    /**
     * app版本号
     */
    public int appVersionCode;
    /**
     * app类型
     */
    public String appType;
    /**
     * app名
     */
    public String appName;
    /**
     * md5
     */
    public String md5;
    /**
     * 下载路径
     */
    public String appPath;
    public String recomType;
    public String tunnelData;
    /**
     * taskid
     */
    public String taskid;
    /**
     * 安装按钮展示时机
     */
    public int exitShowInstall;
    /**
     * h5Url
     */
    public String h5Url;
    /**
     * 下载方式
     */
    public int silentDownload;
    /**
     * 产品id
     */
    public String qipu_id;
    /**
     * 记录游戏下载来源
     */
    public int downloadMgrSource = 0;
    /**
     * 记录是否为apk内部广告
     */
    public int adInternal = 0;
    /**
     * 是否上架
     */
    public String onShelf = "";
    /**
     * 记录游戏下载方式
     */
    public int downWay = 2;
    /**
     * 记录游戏点击pingback参数-rpage
     */
    public String rpage = "";
    /**
     * 记录游戏点击pingback参数-rseat
     */
    public String rseat = "";
    /**
     * 记录游戏点击pingback参数-server_id
     */
    public String serverId = "";
    /**
     * 记录游戏点击pingback参数-block
     */
    public String block = "";
    /**
     * 是否通过协议唤起引导下载
     */
    public int jumpMyAppPage = 0;

    /**
     * 游戏安装pingback自动回传标识
     */
    public int sendInstalledPingback = 0;

    /**
     * 用于记录安装pingback中的rpage字段
     */
    public String installPosFrom = "";

    /**
     * 是否允许移动网络下载
     */
    public int allowMobile = 0;

    /**
     * 该apk的总大小
     */
    public long totalsize = 0;

    /**
     * 该apk是从哪个包拆分出来的
     */
    public long packageId = 0;

    /**
     * 记录初始化Game产生的时间
     */
    public long currentTime = System.currentTimeMillis();

    /**
     * Field initializers still run: downWay starts at 2, several strings at "", and currentTime at
     * the moment of construction.
     */
    public Game() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match Game(Parcel) field by field. A new field goes into both
        // at the same position, or every later read shifts. The order differs from declaration
        // order, with qipu_id first.
        dest.writeString(qipu_id);
        dest.writeString(appGiftId);
        dest.writeString(appName);
        dest.writeString(appDownloadUrl);
        dest.writeString(appImgaeUrl);
        dest.writeString(appPackageName);
        dest.writeLong(appPackageSize);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
        dest.writeString(appType);
        dest.writeString(md5);
        dest.writeString(appPath);
        dest.writeString(recomType);
        dest.writeString(tunnelData);
        dest.writeString(taskid);
        dest.writeInt(exitShowInstall);
        dest.writeString(h5Url);
        dest.writeInt(silentDownload);
        dest.writeInt(downloadMgrSource);
        dest.writeInt(adInternal);
        dest.writeString(onShelf);
        dest.writeInt(downWay);
        dest.writeString(rpage);
        dest.writeString(rseat);
        dest.writeString(serverId);
        dest.writeString(block);
        dest.writeInt(jumpMyAppPage);
        dest.writeInt(sendInstalledPingback);
        dest.writeString(installPosFrom);
        dest.writeInt(allowMobile);
        dest.writeLong(totalsize);
        dest.writeLong(packageId);
        dest.writeLong(currentTime);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. readString returns null where null was
     * written, so fields that start as "" can come back null.
     */
    public Game(Parcel in) {
        qipu_id = in.readString();
        appGiftId = in.readString();
        appName = in.readString();
        appDownloadUrl = in.readString();
        appImgaeUrl = in.readString();
        appPackageName = in.readString();
        appPackageSize = in.readLong();
        appVersionName = in.readString();
        appVersionCode = in.readInt();
        appType = in.readString();
        md5 = in.readString();
        appPath = in.readString();
        recomType = in.readString();
        tunnelData = in.readString();
        taskid = in.readString();
        exitShowInstall = in.readInt();
        h5Url = in.readString();
        silentDownload = in.readInt();
        downloadMgrSource = in.readInt();
        adInternal = in.readInt();
        onShelf = in.readString();
        downWay = in.readInt();
        rpage = in.readString();
        rseat = in.readString();
        serverId = in.readString();
        block = in.readString();
        jumpMyAppPage = in.readInt();
        sendInstalledPingback = in.readInt();
        installPosFrom = in.readString();
        allowMobile = in.readInt();
        totalsize = in.readLong();
        packageId = in.readLong();
        // Overwrites the creation time set by the field initializer, so an unparceled copy keeps
        // the sender's timestamp.
        currentTime = in.readLong();
    }

    /**
     * Parcelable requires this; it rebuilds a Game from a Parcel through Game(Parcel).
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            // Array slots start null.
            return new Game[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field in parcel order; unset strings print as 'null'.
        return "Game{" +
                "qipu_id='" + qipu_id + '\'' +
                ", appGiftId='" + appGiftId + '\'' +
                ", appName='" + appName + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appImgaeUrl='" + appImgaeUrl + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appPackageSize=" + appPackageSize +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appType='" + appType + '\'' +
                ", md5='" + md5 + '\'' +
                ", appPath='" + appPath + '\'' +
                ", recomType='" + recomType + '\'' +
                ", tunnelData='" + tunnelData + '\'' +
                ", taskid='" + taskid + '\'' +
                ", exitShowInstall=" + exitShowInstall +
                ", h5Url='" + h5Url + '\'' +
                ", silentDownload=" + silentDownload +
                ", downloadMgrSource=" + downloadMgrSource +
                ", adInternal=" + adInternal +
                ", onShelf='" + onShelf + '\'' +
                ", downWay=" + downWay +
                ", rpage='" + rpage + '\'' +
                ", rseat='" + rseat + '\'' +
                ", serverId='" + serverId + '\'' +
                ", block='" + block + '\'' +
                ", jumpMyAppPage=" + jumpMyAppPage +
                ", sendInstalledPingback=" + sendInstalledPingback +
                ", installPosFrom='" + installPosFrom + '\'' +
                ", allowMobile=" + allowMobile +
                ", totalsize=" + totalsize +
                ", packageId=" + packageId +
                ", currentTime=" + currentTime +
                '}';
    }
}
