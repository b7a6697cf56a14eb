/*
 * Holds the look and share settings for one web container page: title text and size, colours,
 * whether the navigation bar and progress bar show, loading text, a height limit, full-screen mode
 * and the title, text, image and link to share. The no-argument constructor replaces some field
 * defaults with opaque RGB colours. writeToParcel and the Parcel constructor pass the settings
 * through Android's Parcel, and CREATOR lets the platform rebuild instances from it. Both sides
 * must read and write the fields in the same order.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Webview容器的样式配置
 */
public class QYWebContainerConf  implements Parcelable{
    public int version = 1;//配置版本号

    public String title = "";//标题文案

    public int normalColor = 0;//分割线、外部最底层颜色
    public int tabColor = 0xffb0b0b0;//菜单条背景颜色，不参与序列化
    public int textColor = 0;//菜单文字颜色

    public boolean hideNav = false;//是否隐藏Nav
    public String loadingText = "";//加载文字

    public int maxHeight = -1; //界面高度限制
    public float titleSize = 18; //标题大小
    public boolean fullScreen = false; //全屏

    //文字区域颜色配置
    public int titleColor = 0xff000000;//标题颜色
    //加载条配置
    public boolean showProgress = true; //默认显示加载条
    public int backgroundColor = 0; //web背景色
    public int progressColor = 0; //加载条颜色


    //分享数据
    public String shareTitle = "";
    public String shareContent = "";
    public String shareImage = "";
    public String shareLink = "";


    public QYWebContainerConf(){
        // Color.rgb sets alpha to 0xff, so 176,176,176 gives 0xffb0b0b0, the same value as the
        // tabColor default.
        normalColor = Color.rgb(176,176,176);
        textColor = Color.rgb(100,100,100);
        titleColor = Color.rgb(25,25,25);
        backgroundColor = Color.rgb(0xcc,0xff,0xff);
        progressColor = Color.rgb(48,204,0);
    }

    //序列化
    @Override
    public void writeToParcel(Parcel out, int flag){
        // Writes the fields in a fixed order; any field added here must also be read at the same
        // position in the Parcel constructor, or every later value is read shifted.
        out.writeInt(version);
        out.writeString(title);
        out.writeInt(normalColor);
        out.writeInt(textColor);
        // Booleans go out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        out.writeByte((byte)(hideNav?1:0));
        out.writeString(loadingText);
        out.writeInt(maxHeight);
        out.writeFloat(titleSize);
        out.writeByte((byte)(fullScreen?1:0));
        out.writeInt(titleColor);
        out.writeByte((byte)(showProgress?1:0));
        out.writeInt(backgroundColor);
        out.writeInt(progressColor);
        out.writeString(shareTitle);
        out.writeString(shareContent);
        out.writeString(shareImage);
        out.writeString(shareLink);
    }

    public static final Creator<QYWebContainerConf> CREATOR = new Creator<QYWebContainerConf>() {
        @Override
        public QYWebContainerConf createFromParcel(Parcel parcel) {
            return new QYWebContainerConf(parcel);
        }

        @Override
        public QYWebContainerConf[] newArray(int i) {
            return new QYWebContainerConf[i];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Field initializers run before these reads, so tabColor, which is never written, keeps
     * 0xffb0b0b0 after a round trip.
     */
    public QYWebContainerConf(Parcel in){
        version = in.readInt();
        title = in.readString();
        normalColor = in.readInt();
        textColor = in.readInt();
        hideNav = in.readByte()!=0;
        loadingText = in.readString();
        maxHeight = in.readInt();
        titleSize = in.readFloat();
        fullScreen = in.readByte() != 0;
        titleColor = in.readInt();
        showProgress = in.readByte() != 0;
        backgroundColor = in.readInt();
        progressColor = in.readInt();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImage = in.readString();
        shareLink = in.readString();

    }
}
