/*
 * Holds what a return-to-caller popup shows and where it sends the user back to in another app.
 * Setters ignore empty input, so earlier values stay; setContent also switches on shouldShow, and
 * setPackageName fills sourceId when that is still empty. The object crosses Parcels with only its
 * text fields and three display flags, so shouldShow, priority, icons and height fall back to
 * defaults on the other side. getHeight works out and caches a default height on first use.
 * jumpToThirdParty builds an Intent from action and packageName and starts it only when it
 * resolves to a permitted activity.
 */
package org.velreren.context.back;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;

import device.DisplayUtils;
import device.DisplayUtils;

import app.log3.Logger2;

import java.net.URISyntaxException;

import org.velreren.context.QyContext;

/**
 该类用于设置返回浮层展示内容：包括跳转目标地址、返回文本等，专用于外部应用的跳转传参
 */
public class BackPopupInfo implements Parcelable {
    public boolean shouldShow = false;
    public String content = "";
    public String action = "";
    public String sourceId = "";
    /** 展示文本 */
    public String title = "";
    /** 接收跳转数据的APP包名 */
    public String packageName = "";
    /** 优先级 */
    public int priority;

    public Drawable icon = null;
    public Drawable secondIcon = null;

    public String subtitle = "";
    /** 是否展示关闭 */
    public boolean showClose = true;
    public boolean showSlideClose = true;
    /** 是否展示在所有页面 */
    public boolean displayAll = false;
    /** 浮层所占的高度 */
    public int height = -9999;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together. Fields not read keep their declared defaults, so shouldShow is false after
     * unparceling.
     */
    public BackPopupInfo(Parcel in) {
        sourceId = in.readString();
        title = in.readString();
        packageName = in.readString();
        action = in.readString();
        content = in.readString();
        subtitle = in.readString();
        showClose = in.readByte() > 0;
        showSlideClose = in.readByte() > 0;
        displayAll = in.readByte() > 0;
    }

    public static final Creator<BackPopupInfo> CREATOR = new Creator<BackPopupInfo>() {
        @Override
        public BackPopupInfo createFromParcel(Parcel in) {
            return new BackPopupInfo(in);
        }

        @Override
        public BackPopupInfo[] newArray(int size) {
            return new BackPopupInfo[size];
        }
    };

    /**
     * 是否有效
     */
    public boolean isValid() {
        // Valid means a non-empty action plus at least one of sourceId or packageName.
        return (!StringCodec.isEmpty(sourceId) || !StringCodec.isEmpty(packageName))
                && (!StringCodec.isEmpty(action));
    }

    /**
     * This leaves title, sourceId, height, priority and the display flags as they are, so they
     * carry over to the next use.
     */
    public void reset() {
        shouldShow = false;
        packageName = "";
        action = "";
        content = "";
        icon = null;
        secondIcon = null;
        subtitle = "";
    }

    public BackPopupInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeight() {
        // The value -9999 marks the height as not yet worked out. The first call stores 85 dp for
        // one specific package name or 73 dp otherwise, converted to px, plus the status bar
        // height. A later setHeight replaces it.
        if (height == -9999) {
            height = DisplayUtils.dpToPx(QyContext.getAppContext(), "com.baidu.tieba".equals(packageName) ? 85.0F : 73.0F)
                    + DisplayUtils.getStatusBarHeight(QyContext.getAppContext());
        }
        return height;
    }

    public void setIcon(Drawable iconDrawble) {
        this.icon = iconDrawble;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecondIcon(Drawable dr) {
        this.secondIcon = dr;
    }

    public void setSubtitle(String mSubTitle) {
        this.subtitle = mSubTitle;
    }

    public void setHeight(int mHeight) {
        this.height = mHeight;
    }

    public boolean canShow() {
        // Since shouldShow is set true only in setContent, this depends on setContent having been
        // called with text.
        return this.shouldShow && !StringCodec.isEmpty(content);
    }

    /**
     * 跳转到第三方应用
     * @param ctx 用于解析和启动Intent
     * @return 是否成功跳转到第三方
     */
    public boolean jumpToThirdParty(Context ctx) {
        if (!StringCodec.isEmpty(action)) {
            Intent intent;
            try {
                // From Android 5.1, android-app: URIs are parsed as well as intent: URIs.
                int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                        ? Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME;
                intent = Intent.parseUri(action, flag);
                // Clearing the selector lets the intent's own package and component pick the
                // target, not a selector parsed from the URI.
                intent.setSelector(null);
            } catch (URISyntaxException e) {
                // An action that cannot be parsed as an intent URI is opened as a plain data URI
                // with ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action));
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // setFlags replaces any flags parsed from the URI with NEW_TASK alone. That flag lets
            // startActivity work when ctx is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger2.logParams("TaldeNexLayerManager", "go back third party,action:", action);
            Logger2.logParams("TaldeNexLayerManager", "go back third party,packagename:", packageName);
            ActivityInfo target = intent.resolveActivityInfo(ctx.getPackageManager(), 0);
            // The intent starts only if an activity resolves and is exported or belongs to another
            // package. An unexported activity of this app is refused and false is returned.
            if (target != null && (target.exported || !ctx.getPackageName().equals(target.packageName))) {
                ctx.startActivity(intent);
                Logger2.log("TaldeNexLayerManager", "go back third party success");
                return true;
            }
            Logger2.log("TaldeNexLayerManager", "go back third party failed");
            return false;
        }
        return false;
    }

    /**
     * 设置第三方行为
     */
    public void setAction(String action) {
        // Null or empty input is ignored, so the previous action stays.
        if (!StringCodec.isEmpty(action)) {
            this.action = action;
        }
    }

    /**
     * 点击"返回"后，浮层上需要显示的文本
     */
    public void setContent(String content) {
        if (!StringCodec.isEmpty(content)) {
            this.content = content;
            shouldShow = true;
        }
    }

    /**
     * 设置接收跳转参数的第三方应用包名
     */
    public void setPackageName(String packageName) {
        // sourceId takes the package name only while it is still empty. Calling setSourceId first
        // keeps its value, and calling it later overrides this fallback.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
            if (TextUtils.isEmpty(sourceId)) {
                sourceId = packageName;
            }
        }
    }

    /**
     * 对于这个源的声明
     */
    public void setSourceId(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            this.sourceId = sourceId;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, and each boolean is written as one byte, 1
        // or 0.
        dest.writeString(sourceId);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(action);
        dest.writeString(content);
        dest.writeString(subtitle);
        dest.writeByte((byte) (showClose ? 1 : 0));
        dest.writeByte((byte) (showSlideClose ? 1 : 0));
        dest.writeByte((byte) (displayAll ? 1 : 0));
    }

    @Override
    public String toString() {
        return "BackPopupInfo = mShouldShow:" + shouldShow + "; mAction:" + action +
                "; mContent:" + content + "; mSourceId: " + sourceId + "; mPackageName: " + packageName +
                "; mShowClose: " + showClose + ": mShowSlideClose: " + showSlideClose + "; mDisplayAll: " + displayAll;
    }
}
