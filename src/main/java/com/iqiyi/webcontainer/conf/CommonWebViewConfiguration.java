package com.iqiyi.webcontainer.conf;

import android.os.Parcel;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

/**
 * How the web container shows a page, beyond the container's own style (QYWebContainerConf): the address,
 * the title bar, the window and bridge classes, the ad and download settings. The Builder sets what the
 * opening page decides; the other fields are the page's own settings that the container fills in.
 */
public class CommonWebViewConfiguration extends QYWebContainerConf {
    public String tryPlayUrl;
    public String tryPlayText;
    public int appInfoTextColor = -1;
    public boolean lockPortrait;
    public int downloadCoverColor = -1;
    public boolean showBottomButton;
    public int menuStyle;
    public String menuConfig;
    public boolean layerType;
    public String tunnelData;
    public String tunnelReportType;
    public String appName;
    public String appImageUrl;
    public String appPackageName;
    public String source;
    public int adType;
    public boolean noPicture;
    public int bottomButtonType;
    public String soundTagText;
    public boolean hideShareButton;
    public int downloadDialogMode;
    public String configUrl;
    public boolean autoDownload;
    public boolean blockSchemeJump;
    public boolean appendCommonParams = true;
    public boolean backToMainPage;
    public boolean closeButtonVisible = true;
    public boolean navColorEnabled;
    public int navEndColor;
    public int navIconColor;
    public int navStartColor;
    public boolean scrollEnabled = true;
    public boolean showPlusIcon;
    public boolean skipInitialLoad;
    public int statusBarMode;
    public boolean urlEncoded;
    public String adAppIconUrl;
    public String adAppName;
    public String adMonitorExtra;
    public String appUA;
    public String adExtrasInfo;
    public int backTVDrawableLeft = -1;
    public String backTVText;
    public String bridgerClassName;
    public String bridgerClassPackageClassName;
    public int closeTVTextColor;
    public boolean disableAutoAddParams;
    public boolean disableHardwareAcceleration;
    public int downloadBtnColor = -1;
    public String downloadUrl;
    public int enterAnimAnimal;
    public String entrancesClass;
    public int exitAnim;
    public String experienceTitle;
    public String experienceUrl;
    public boolean filterToNativePlayer = true;
    public boolean finishToMainActivity;
    public String firstEntrance;
    public boolean fitSideScroll;
    public boolean forbidDownLoadOrJump;
    public int forbidScheme;
    public boolean hasTitle;
    public boolean hidePregessBar;
    public boolean hideShareBtn;
    public boolean immersion;
    public String injectJSUrl;
    public boolean isCatchJSError = true;
    public int isCommercial;
    public boolean isImmersionMode;
    public boolean isOnlineServie;
    public boolean isOnlyInvokeVideo;
    public boolean defaultCamera;
    public boolean isPortrait;
    public boolean isShouldAddJs;
    public int jumpType = -1;
    public String loadUrl;
    public boolean needAudio = true;
    public boolean destroyAfterJump;
    public String negativeFeedBackData;
    /** The negative feedback's tvid and aid that a commercial page's share panel hands on. */
    public String coverImage;
    public String galleryCounter;
    public String packageName;
    public int permissionTvColor;
    public String playSource;
    public String screenOrientation;
    public String secondEntrance;
    public String serverId;
    public boolean setStatusBarSameColor;
    public boolean shouldDownLoadAuto;
    public boolean shouldLoadPageInBg;
    public boolean showBottomBtn = true;
    public boolean showCloseBtn;
    public boolean showOrigin = true;
    public int statusBarEndColor;
    public int statusBarStartColor;
    public int statusbarFontBlack = -1;
    public boolean supportNewWindow;
    public boolean supportRefresh;
    public boolean supportZoom;
    public boolean themeTransparent;
    public int titleBarColor;
    public int titleBarIconColor;
    public int titleBarStyle;
    public int titleTextColor;
    public boolean useNewMenuColor;
    public boolean useOldJavaScriptOrScheme = true;
    public String wndClassName;
    public String wndClassPackageClassName;

    public CommonWebViewConfiguration() {
    }

    /** Reads the fields in the order writeToParcel writes them, after the container style. */
    public CommonWebViewConfiguration(Parcel in) {
        super(in);
        tryPlayUrl = in.readString();
        tryPlayText = in.readString();
        appInfoTextColor = in.readInt();
        lockPortrait = in.readByte() != 0;
        downloadCoverColor = in.readInt();
        showBottomButton = in.readByte() != 0;
        menuStyle = in.readInt();
        menuConfig = in.readString();
        layerType = in.readInt() != 0;
        tunnelData = in.readString();
        tunnelReportType = in.readString();
        appName = in.readString();
        appImageUrl = in.readString();
        appPackageName = in.readString();
        source = in.readString();
        adType = in.readInt();
        noPicture = in.readByte() != 0;
        bottomButtonType = in.readInt();
        soundTagText = in.readString();
        hideShareButton = in.readByte() != 0;
        downloadDialogMode = in.readInt();
        configUrl = in.readString();
        autoDownload = in.readByte() != 0;
        blockSchemeJump = in.readByte() != 0;
        appendCommonParams = in.readByte() != 0;
        backToMainPage = in.readByte() != 0;
        closeButtonVisible = in.readByte() != 0;
        navColorEnabled = in.readByte() != 0;
        navEndColor = in.readInt();
        navIconColor = in.readInt();
        navStartColor = in.readInt();
        scrollEnabled = in.readByte() != 0;
        showPlusIcon = in.readByte() != 0;
        skipInitialLoad = in.readByte() != 0;
        statusBarMode = in.readInt();
        urlEncoded = in.readByte() != 0;
        adAppIconUrl = in.readString();
        adAppName = in.readString();
        adMonitorExtra = in.readString();
        appUA = in.readString();
        adExtrasInfo = in.readString();
        backTVDrawableLeft = in.readInt();
        backTVText = in.readString();
        bridgerClassName = in.readString();
        bridgerClassPackageClassName = in.readString();
        closeTVTextColor = in.readInt();
        disableAutoAddParams = in.readByte() != 0;
        disableHardwareAcceleration = in.readByte() != 0;
        downloadBtnColor = in.readInt();
        downloadUrl = in.readString();
        enterAnimAnimal = in.readInt();
        entrancesClass = in.readString();
        exitAnim = in.readInt();
        experienceTitle = in.readString();
        experienceUrl = in.readString();
        filterToNativePlayer = in.readByte() != 0;
        finishToMainActivity = in.readByte() != 0;
        firstEntrance = in.readString();
        fitSideScroll = in.readByte() != 0;
        forbidDownLoadOrJump = in.readByte() != 0;
        forbidScheme = in.readInt();
        hasTitle = in.readByte() != 0;
        hidePregessBar = in.readByte() != 0;
        hideShareBtn = in.readByte() != 0;
        immersion = in.readByte() != 0;
        injectJSUrl = in.readString();
        isCatchJSError = in.readByte() != 0;
        isCommercial = in.readInt();
        isImmersionMode = in.readByte() != 0;
        isOnlineServie = in.readByte() != 0;
        isOnlyInvokeVideo = in.readByte() != 0;
        defaultCamera = in.readByte() != 0;
        isPortrait = in.readByte() != 0;
        isShouldAddJs = in.readByte() != 0;
        jumpType = in.readInt();
        loadUrl = in.readString();
        needAudio = in.readByte() != 0;
        destroyAfterJump = in.readByte() != 0;
        negativeFeedBackData = in.readString();
        packageName = in.readString();
        permissionTvColor = in.readInt();
        playSource = in.readString();
        screenOrientation = in.readString();
        secondEntrance = in.readString();
        serverId = in.readString();
        setStatusBarSameColor = in.readByte() != 0;
        shouldDownLoadAuto = in.readByte() != 0;
        shouldLoadPageInBg = in.readByte() != 0;
        showBottomBtn = in.readByte() != 0;
        showCloseBtn = in.readByte() != 0;
        showOrigin = in.readByte() != 0;
        statusBarEndColor = in.readInt();
        statusBarStartColor = in.readInt();
        statusbarFontBlack = in.readInt();
        supportRefresh = in.readByte() != 0;
        themeTransparent = in.readByte() != 0;
        titleBarColor = in.readInt();
        titleBarIconColor = in.readInt();
        titleBarStyle = in.readInt();
        titleTextColor = in.readInt();
        useNewMenuColor = in.readByte() != 0;
        useOldJavaScriptOrScheme = in.readByte() != 0;
        wndClassName = in.readString();
        wndClassPackageClassName = in.readString();
        supportNewWindow = in.readByte() != 0;
        supportZoom = in.readByte() != 0;
        coverImage = in.readString();
        galleryCounter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        super.writeToParcel(out, flag);
        out.writeString(tryPlayUrl);
        out.writeString(tryPlayText);
        out.writeInt(appInfoTextColor);
        out.writeByte((byte) (lockPortrait ? 1 : 0));
        out.writeInt(downloadCoverColor);
        out.writeByte((byte) (showBottomButton ? 1 : 0));
        out.writeInt(menuStyle);
        out.writeString(menuConfig);
        out.writeInt(layerType ? 1 : 0);
        out.writeString(tunnelData);
        out.writeString(tunnelReportType);
        out.writeString(appName);
        out.writeString(appImageUrl);
        out.writeString(appPackageName);
        out.writeString(source);
        out.writeInt(adType);
        out.writeByte((byte) (noPicture ? 1 : 0));
        out.writeInt(bottomButtonType);
        out.writeString(soundTagText);
        out.writeByte((byte) (hideShareButton ? 1 : 0));
        out.writeInt(downloadDialogMode);
        out.writeString(configUrl);
        out.writeByte((byte) (autoDownload ? 1 : 0));
        out.writeByte((byte) (blockSchemeJump ? 1 : 0));
        out.writeByte((byte) (appendCommonParams ? 1 : 0));
        out.writeByte((byte) (backToMainPage ? 1 : 0));
        out.writeByte((byte) (closeButtonVisible ? 1 : 0));
        out.writeByte((byte) (navColorEnabled ? 1 : 0));
        out.writeInt(navEndColor);
        out.writeInt(navIconColor);
        out.writeInt(navStartColor);
        out.writeByte((byte) (scrollEnabled ? 1 : 0));
        out.writeByte((byte) (showPlusIcon ? 1 : 0));
        out.writeByte((byte) (skipInitialLoad ? 1 : 0));
        out.writeInt(statusBarMode);
        out.writeByte((byte) (urlEncoded ? 1 : 0));
        out.writeString(adAppIconUrl);
        out.writeString(adAppName);
        out.writeString(adMonitorExtra);
        out.writeString(appUA);
        out.writeString(adExtrasInfo);
        out.writeInt(backTVDrawableLeft);
        out.writeString(backTVText);
        out.writeString(bridgerClassName);
        out.writeString(bridgerClassPackageClassName);
        out.writeInt(closeTVTextColor);
        out.writeByte((byte) (disableAutoAddParams ? 1 : 0));
        out.writeByte((byte) (disableHardwareAcceleration ? 1 : 0));
        out.writeInt(downloadBtnColor);
        out.writeString(downloadUrl);
        out.writeInt(enterAnimAnimal);
        out.writeString(entrancesClass);
        out.writeInt(exitAnim);
        out.writeString(experienceTitle);
        out.writeString(experienceUrl);
        out.writeByte((byte) (filterToNativePlayer ? 1 : 0));
        out.writeByte((byte) (finishToMainActivity ? 1 : 0));
        out.writeString(firstEntrance);
        out.writeByte((byte) (fitSideScroll ? 1 : 0));
        out.writeByte((byte) (forbidDownLoadOrJump ? 1 : 0));
        out.writeInt(forbidScheme);
        out.writeByte((byte) (hasTitle ? 1 : 0));
        out.writeByte((byte) (hidePregessBar ? 1 : 0));
        out.writeByte((byte) (hideShareBtn ? 1 : 0));
        out.writeByte((byte) (immersion ? 1 : 0));
        out.writeString(injectJSUrl);
        out.writeByte((byte) (isCatchJSError ? 1 : 0));
        out.writeInt(isCommercial);
        out.writeByte((byte) (isImmersionMode ? 1 : 0));
        out.writeByte((byte) (isOnlineServie ? 1 : 0));
        out.writeByte((byte) (isOnlyInvokeVideo ? 1 : 0));
        out.writeByte((byte) (defaultCamera ? 1 : 0));
        out.writeByte((byte) (isPortrait ? 1 : 0));
        out.writeByte((byte) (isShouldAddJs ? 1 : 0));
        out.writeInt(jumpType);
        out.writeString(loadUrl);
        out.writeByte((byte) (needAudio ? 1 : 0));
        out.writeByte((byte) (destroyAfterJump ? 1 : 0));
        out.writeString(negativeFeedBackData);
        out.writeString(packageName);
        out.writeInt(permissionTvColor);
        out.writeString(playSource);
        out.writeString(screenOrientation);
        out.writeString(secondEntrance);
        out.writeString(serverId);
        out.writeByte((byte) (setStatusBarSameColor ? 1 : 0));
        out.writeByte((byte) (shouldDownLoadAuto ? 1 : 0));
        out.writeByte((byte) (shouldLoadPageInBg ? 1 : 0));
        out.writeByte((byte) (showBottomBtn ? 1 : 0));
        out.writeByte((byte) (showCloseBtn ? 1 : 0));
        out.writeByte((byte) (showOrigin ? 1 : 0));
        out.writeInt(statusBarEndColor);
        out.writeInt(statusBarStartColor);
        out.writeInt(statusbarFontBlack);
        out.writeByte((byte) (supportRefresh ? 1 : 0));
        out.writeByte((byte) (themeTransparent ? 1 : 0));
        out.writeInt(titleBarColor);
        out.writeInt(titleBarIconColor);
        out.writeInt(titleBarStyle);
        out.writeInt(titleTextColor);
        out.writeByte((byte) (useNewMenuColor ? 1 : 0));
        out.writeByte((byte) (useOldJavaScriptOrScheme ? 1 : 0));
        out.writeString(wndClassName);
        out.writeString(wndClassPackageClassName);
        out.writeByte((byte) (supportNewWindow ? 1 : 0));
        out.writeByte((byte) (supportZoom ? 1 : 0));
        out.writeString(coverImage);
        out.writeString(galleryCounter);
    }

    public static final Creator<CommonWebViewConfiguration> CREATOR = new Creator<CommonWebViewConfiguration>() {
        @Override
        public CommonWebViewConfiguration createFromParcel(Parcel in) {
            return new CommonWebViewConfiguration(in);
        }

        @Override
        public CommonWebViewConfiguration[] newArray(int size) {
            return new CommonWebViewConfiguration[size];
        }
    };

    @Override
    public String toString() {
        return "CommonWebViewConfiguration{loadUrl=" + loadUrl + ", title=" + title + ", version=" + version
                + ", packageName=" + packageName + ", downloadUrl=" + downloadUrl + "}";
    }

    public static class Builder {
        private final CommonWebViewConfiguration conf = new CommonWebViewConfiguration();

        public Builder setADAppIconUrl(String value) {
            conf.adAppIconUrl = value;
            return this;
        }

        public Builder setADAppName(String value) {
            conf.adAppName = value;
            return this;
        }

        public Builder setADMonitorExtra(String value) {
            conf.adMonitorExtra = value;
            return this;
        }

        public Builder setAPPUA(String value) {
            conf.appUA = value;
            return this;
        }

        public Builder setAdExtrasInfo(String value) {
            conf.adExtrasInfo = value;
            return this;
        }

        public Builder setBackTVDrawableLeft(int value) {
            conf.backTVDrawableLeft = value;
            return this;
        }

        public Builder setBackTVText(String value) {
            conf.backTVText = value;
            return this;
        }

        public Builder setBridgerClassName(String value) {
            conf.bridgerClassName = value;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String value) {
            conf.bridgerClassPackageClassName = value;
            return this;
        }

        public Builder setCloseTVTextColor(int value) {
            conf.closeTVTextColor = value;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean value) {
            conf.disableAutoAddParams = value;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean value) {
            conf.disableHardwareAcceleration = value;
            return this;
        }

        public Builder setDownloadBtnColor(int value) {
            conf.downloadBtnColor = value;
            return this;
        }

        public Builder setDownloadUrl(String value) {
            conf.downloadUrl = value;
            return this;
        }

        public Builder setEnterAnimAnimal(int value) {
            conf.enterAnimAnimal = value;
            return this;
        }

        public Builder setEntrancesClass(String value) {
            conf.entrancesClass = value;
            return this;
        }

        public Builder setExitAnim(int value) {
            conf.exitAnim = value;
            return this;
        }

        public Builder setExperienceTitle(String value) {
            conf.experienceTitle = value;
            return this;
        }

        public Builder setExperienceUrl(String value) {
            conf.experienceUrl = value;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean value) {
            conf.filterToNativePlayer = value;
            return this;
        }

        public Builder setFinishToMainActivity(boolean value) {
            conf.finishToMainActivity = value;
            return this;
        }

        public Builder setFirstEntrance(String value) {
            conf.firstEntrance = value;
            return this;
        }

        public Builder setFitSideScroll(boolean value) {
            conf.fitSideScroll = value;
            return this;
        }

        public Builder setForbidDownLoadOrJump(boolean value) {
            conf.forbidDownLoadOrJump = value;
            return this;
        }

        public Builder setForbidScheme(int value) {
            conf.forbidScheme = value;
            return this;
        }

        public Builder setHasTitle(boolean value) {
            conf.hasTitle = value;
            return this;
        }

        public Builder setHidePregessBar(boolean value) {
            conf.hidePregessBar = value;
            return this;
        }

        public Builder setHideShareBtn(boolean value) {
            conf.hideShareBtn = value;
            return this;
        }

        public Builder setImmersion(boolean value) {
            conf.immersion = value;
            return this;
        }

        public Builder setInjectJSUrl(String value) {
            conf.injectJSUrl = value;
            return this;
        }

        public Builder setIsCatchJSError(boolean value) {
            conf.isCatchJSError = value;
            return this;
        }

        public Builder setIsCommercial(int value) {
            conf.isCommercial = value;
            return this;
        }

        public Builder setIsImmersionMode(boolean value) {
            conf.isImmersionMode = value;
            return this;
        }

        public Builder setIsOnlineServie(boolean value) {
            conf.isOnlineServie = value;
            return this;
        }

        public Builder setIsOnlyInvokeVideo(boolean value) {
            conf.isOnlyInvokeVideo = value;
            return this;
        }

        public Builder setIsPortrait(boolean value) {
            conf.isPortrait = value;
            return this;
        }

        public Builder setIsShouldAddJs(boolean value) {
            conf.isShouldAddJs = value;
            return this;
        }

        public Builder setJumpType(int value) {
            conf.jumpType = value;
            return this;
        }

        public Builder setLoadUrl(String value) {
            conf.loadUrl = value;
            return this;
        }

        public Builder setNeedAudio(boolean value) {
            conf.needAudio = value;
            return this;
        }

        public Builder setNeedFinishWebKit(boolean value) {
            conf.destroyAfterJump = value;
            return this;
        }

        public Builder setNegativeFeedBackData(String value) {
            conf.negativeFeedBackData = value;
            return this;
        }

        public Builder setPackageName(String value) {
            conf.packageName = value;
            return this;
        }

        public Builder setPermissionTvColor(int value) {
            conf.permissionTvColor = value;
            return this;
        }

        public Builder setPlaySource(String value) {
            conf.playSource = value;
            return this;
        }

        public Builder setScreenOrientation(String value) {
            conf.screenOrientation = value;
            return this;
        }

        public Builder setSecondEntrance(String value) {
            conf.secondEntrance = value;
            return this;
        }

        public Builder setServerId(String value) {
            conf.serverId = value;
            return this;
        }

        public Builder setSetStatusBarSameColor(boolean value) {
            conf.setStatusBarSameColor = value;
            return this;
        }

        public Builder setShouldDownLoadAuto(boolean value) {
            conf.shouldDownLoadAuto = value;
            return this;
        }

        public Builder setShouldLoadPageInBg(boolean value) {
            conf.shouldLoadPageInBg = value;
            return this;
        }

        public Builder setShowBottomBtn(boolean value) {
            conf.showBottomBtn = value;
            return this;
        }

        public Builder setShowCloseBtn(boolean value) {
            conf.showCloseBtn = value;
            return this;
        }

        public Builder setShowOrigin(boolean value) {
            conf.showOrigin = value;
            return this;
        }

        public Builder setStatusBarEndColor(int value) {
            conf.statusBarEndColor = value;
            return this;
        }

        public Builder setStatusBarStartColor(int value) {
            conf.statusBarStartColor = value;
            return this;
        }

        public Builder setStatusbarFontBlack(int value) {
            conf.statusbarFontBlack = value;
            return this;
        }

        public Builder setSupportRefresh(boolean value) {
            conf.supportRefresh = value;
            return this;
        }

        public Builder setThemeTransparent(boolean value) {
            conf.themeTransparent = value;
            return this;
        }

        public Builder setTitle(String value) {
            conf.title = value;
            return this;
        }

        public Builder setTitleBarColor(int value) {
            conf.titleBarColor = value;
            return this;
        }

        public Builder setTitleBarIconColor(int value) {
            conf.titleBarIconColor = value;
            return this;
        }

        public Builder setTitleBarStyle(int value) {
            conf.titleBarStyle = value;
            return this;
        }

        public Builder setSupportNewWindow(boolean value) {
            conf.supportNewWindow = value;
            return this;
        }

        public Builder setSupportZoom(boolean value) {
            conf.supportZoom = value;
            return this;
        }

        public Builder setTitleTextColor(int value) {
            conf.titleTextColor = value;
            return this;
        }

        public Builder setUseNewMenuColor(boolean value) {
            conf.useNewMenuColor = value;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean value) {
            conf.useOldJavaScriptOrScheme = value;
            return this;
        }

        public Builder setWndClassName(String value) {
            conf.wndClassName = value;
            return this;
        }

        public Builder setWndClassPackageClassName(String value) {
            conf.wndClassPackageClassName = value;
            return this;
        }

        public CommonWebViewConfiguration build() {
            return conf;
        }
    }
}
