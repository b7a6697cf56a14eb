/*
 * Holds the settings for a common web view screen as public fields, created through the nested
 * Builder and passed between Android components as a Parcelable. A caller makes a Builder, calls
 * any of its chained setters, then calls build(), which hands every Builder field by position to
 * the all-arguments constructor. writeToParcel writes the fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the two
 * lists have to change together. toString joins the fields into one label-and-value text for
 * display.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.velreren.baselib.utils.StringCodec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PLS use the static {@link Builder} to create a configuration instance.
 */
public class WebViewConfiguration implements Parcelable {
    // common
    public boolean mHaveMoreOperationView = true;
    /**
     * The initial values on these outer fields never reach an instance, because both constructors
     * assign every field. A built instance starts from the Builder's defaults, and an unparceled
     * one from the parcel. For example, mShowBottomBtn starts true here, but a freshly built
     * configuration holds false unless setShowBottomBtn(true) was called.
     */
    public boolean mShouldLoadPageInBg = false;
    public boolean mFinishToMainActivity = false;
    public boolean mSupportZoom = false;
    public boolean mDisableHardwareAcceleration = false;
    public boolean mUseOldJavaScriptOrScheme = true;
    public boolean mDisableAutoAddParams = false;
    public boolean mAllowFileAccess = false; //是否允许webview加载本地网页
    public boolean mFilterToNativePlayer = true;
    public boolean mShowOrigin = true;
    public boolean mTextSelectable = true;

    /**
     * Set by Builder.setImmersionMode. It is a separate flag from mImmersion, which
     * Builder.setImmersion fills, and each is written to and read from the parcel on its own.
     */
    public boolean mIsImmersionMode = false;
    public boolean mIsShouldAddJs = false;
    public boolean mIsOnlyInvokeVideo = false;
    public boolean mIsCatchJSError = true;

    /**
     * These strings default to null. Parcel.writeString and readString carry a null through
     * unchanged, so a title that was never set is still null after the instance is unparceled.
     */
    public String mTitle = null;
    public String mTipsTitle = null;
    public String mScreenOrientation = null;
    /**
     * When built through the Builder, this is null if setLoadUrl was never called. Otherwise it
     * holds the empty string or the trimmed input, as setLoadUrl decides.
     */
    public String mLoadUrl = null;
    public String mPostData = null;
    /**
     * Both this field and the Builder's copy default to the literal text "undefined", so an unset
     * back label shows up as that word rather than as null or an empty string.
     */
    public String mBackTVText = "undefined";

    /**
     * Filled from Builder.setOrientation(boolean). It is independent of the string
     * mScreenOrientation, which setScreenOrientation fills.
     */
    public boolean mIsPortrait;
    public boolean mShowCloseBtn;
    public boolean mShowBottomBtn = true;

    //title bar right button.
    public String mTitleBarRightText = null;
    /**
     * Filled together with mTitleBarRightText by Builder.setTitleBarRightBtn. The three-argument
     * form of that setter also stores mActionParaMeters in the same chained call.
     */
    public String mTitleBarRightAction = null;

    /**
     * Defaults to null, like the other advertising strings in this group, and has its own Builder
     * setter.
     */
    public String mPlaySource = null;
    //广告监播秘数
    public String mADMonitorExtra = null;
    public String mServerId = null;

    public String mADAppName = null;
    public String mADAppIconUrl = null;

    /**
     * These class-name and URL strings default to the empty string instead of null, both here and
     * in the Builder. A configuration built without calling their setters therefore holds "" for
     * them.
     */
    public String mWndClassName = "";
    public String mWndClassPackageClassName = "";
    public String mBridgerClassName = "";
    public String mBridgerClassPackageClassName = "";
    public String mInjectJSUrl = "";
    public String mDownloadUrl = "";

    /**
     * Carried as a plain int, not a boolean, through the Builder's setIsCommercia, the constructor
     * and the parcel. It is 0 when never set, because the Builder field has no initializer.
     */
    public int mIsCommercial;
    public int mForbidScheme;
    /**
     * Null when Builder.setPackageName is never called, since the Builder field has no
     * initializer.
     */
    public String mPackageName;

    /**
     * Color fields hold packed ARGB ints in the form Android uses. In these defaults the top byte
     * FF makes each color fully opaque. The Builder repeats the same four defaults, and those are
     * the ones a built instance actually gets.
     */
    public int mTitleBarColor = 0xFF191919;
    public int mBackTVTextColor = 0xFFB0B0B0;
    public int mTitleTextColor = 0xFFFFFFFF;
    public int mCloseTVTextColor = 0xFFB0B0B0;

    /**
     * These drawable fields default to -1, here and in the Builder, and keep that value when the
     * matching setter is never called.
     */
    public int mBackTVDrawableLeft = -1;
    public int mTitleBarBackgroundDrawable = -1;
    public int mCloseTVDrawableLeft = -1;
    public int mShareButtonDrawable = -1;

    /**
     * Defaults to View.VISIBLE. Builder.setTitleBarVisibility takes the value through an int
     * parameter marked with the Builder's Visibility annotation.
     */
    public int mTitleBarVisibility = View.VISIBLE;
    /**
     * Set only by the three-argument Builder.setTitleBarRightBtn. build() passes the Builder's
     * Bundle reference straight through, so the Builder and the built instance share one Bundle
     * object. An instance read back from a parcel holds a new Bundle instead.
     */
    public Bundle mActionParaMeters = null;

    public String mAdExtrasInfo = "";

    public boolean mNeedAudio = true;
    /**
     * False here but true in the Builder, so a built configuration has this flag on unless
     * setStatusBarSameColor(false) is called.
     */
    public boolean mSetStatusBarSameColor = false;
    public boolean mImmersion = false;
    /**
     * Filled by Builder.setIsOnlineService. The field keeps its own spelling, which the setter,
     * constructor, parcel code and toString all use as is.
     */
    public boolean mIsOnlineServie = false;
    public boolean mNeedFinishWebKit = false;
    /**
     * False here but true in the Builder, so a built configuration has this flag on unless
     * setUseNewMenuColor(false) is called.
     */
    public boolean mUseNewMenuColor = false;
    public String mEntrancesClass = "";
    public String mFirstEntrance = "";
    public String mSecondEntrance = "";

    /**
     * Held as an int rather than a boolean, with -1 as the default in both places. Any int passes
     * through the Builder and the parcel unchanged.
     */
    public int mStatusbarFontBlack = -1;
    /**
     * The start and end status bar colors and the title bar icon color all default to 0, both here
     * and in the Builder.
     */
    public int mStatusBarStartColor = 0;
    public int mStatusBarEndColor = 0;
    public int mTitleBarIconColor = 0;

    public boolean mThemeTransparent = false;

    public String mExperienceUrl = "";
    public String mExperienceTitle = "";
    public boolean mHideShareBtn = false;
    public boolean mShouldDownLoadAuto = false;
    public boolean mForbidDownLoadOrJump = false;
    /**
     * Filled by Builder.setEnterAnimAnimal, while mExitAnim is filled by Builder.setExitAnimal.
     * Both default to 0 and are stored as given.
     */
    public int mEnterAnimAnimal = 0;
    public int mExitAnim = 0;
    public String mNegativeFeedBackData = "";
    public boolean mHidePregessBar = false;
    public String mAPPUA = "";
    /**
     * Filled only by the int overload of Builder.setJumpType.
     */
    public int mJumpType = -1;
    /**
     * Filled by the boolean overload of Builder.setJumpType, not by a setter named after this
     * field.
     */
    public boolean mFitSideScroll = false;

    public boolean mSupportRefresh = false;

    //button color
    public int mDownloadBtnColor = -1;
    public int mPermissionTvColor = -1;

    /**
     * Assigns every field from its positional argument, so nothing keeps the outer field defaults.
     * Most parameters share a type with their neighbours, and swapping two boolean or String
     * arguments would still compile. That is why this parameter list and the argument list in
     * Builder.build() must stay in the same order.
     */
    public WebViewConfiguration(boolean mHaveMoreOperationView, boolean mShouldLoadPageInBg,
            boolean mFinishToMainActivity, boolean mSupportZoom, boolean mDisableHardwareAcceleration,
            boolean mUseOldJavaScriptOrScheme, boolean mDisableAutoAddParams, boolean mAllowFileAccess,
            boolean mFilterToNativePlayer, boolean mShowOrigin, boolean mTextSelectable, boolean mIsImmersionMode,
            boolean mIsShouldAddJs, boolean mIsOnlyInvokeVideo, boolean mIsCatchJSError, String mTitle,
            String mTipsTitle, String mScreenOrientation, String mLoadUrl, String mPostData, String mBackTVText,
            String mTitleBarRightText, String mTitleBarRightAction, String mPlaySource, String mADMonitorExtra,
            String mServerId, String mADAppName, String mADAppIconUrl, String mWndClassName,
            String mWndClassPackageClassName, String mBridgerClassName, String mBridgerClassPackageClassName,
            String mInjectJSUrl, String mDownloadUrl, int mIsCommercial, int mForbidScheme, String mPackageName,
            int mTitleBarColor, int mBackTVTextColor, int mTitleTextColor, int mCloseTVTextColor,
            int mBackTVDrawableLeft, int mTitleBarBackgroundDrawable, int mCloseTVDrawableLeft,
            int mShareButtonDrawable, int mTitleBarVisibility, Bundle mActionParaMeters, boolean mIsPortrait,
            boolean mShowCloseBtn, boolean mShowBottomBtn, String mAdExtrasInfo, boolean mNeedAudio,
            boolean mSetStatusBarSameColor, boolean mNeedFinishWebKit, boolean mUseNewMenuColor, String mEntrancesClass,
            String mFirstEntrance, String mSecondEntrance, boolean mImmersion, boolean mIsOnlineServie,
            int mStatusbarFontBlack, int mStatusBarStartColor, int mStatusBarEndColor, int mTitleBarIconColor,
            boolean mThemeTransparent, String mExperienceUrl, String mExperienceTitle, boolean mHideShareBtn,
            boolean mShouldDownLoadAuto, boolean mForbidDownLoadOrJump, int mEnterAnimAnimal, int mExitAnim,
            String mNegativeFeedBackData, boolean mHidePregessBar, String mAPPUA, int mJumpType, boolean mFitSideScroll,
            boolean mSupportRefresh, int mDownloadBtnColor, int mPermissionTvColor) {
        this.mHaveMoreOperationView = mHaveMoreOperationView;
        this.mShouldLoadPageInBg = mShouldLoadPageInBg;
        this.mFinishToMainActivity = mFinishToMainActivity;
        this.mSupportZoom = mSupportZoom;
        this.mDisableHardwareAcceleration = mDisableHardwareAcceleration;
        this.mUseOldJavaScriptOrScheme = mUseOldJavaScriptOrScheme;
        this.mDisableAutoAddParams = mDisableAutoAddParams;
        this.mAllowFileAccess = mAllowFileAccess;
        this.mTitleBarVisibility = mTitleBarVisibility;
        this.mFilterToNativePlayer = mFilterToNativePlayer;
        this.mShowOrigin = mShowOrigin;
        this.mTextSelectable = mTextSelectable;
        this.mIsImmersionMode = mIsImmersionMode;
        this.mIsShouldAddJs = mIsShouldAddJs;
        this.mIsOnlyInvokeVideo = mIsOnlyInvokeVideo;
        this.mIsCatchJSError = mIsCatchJSError;
        this.mTitle = mTitle;
        this.mTipsTitle = mTipsTitle;
        this.mScreenOrientation = mScreenOrientation;
        this.mLoadUrl = mLoadUrl;
        this.mPostData = mPostData;
        this.mBackTVText = mBackTVText;
        this.mTitleBarRightText = mTitleBarRightText;
        this.mTitleBarRightAction = mTitleBarRightAction;
        this.mPlaySource = mPlaySource;
        this.mADMonitorExtra = mADMonitorExtra;
        this.mServerId = mServerId;
        this.mADAppName = mADAppName;
        this.mADAppIconUrl = mADAppIconUrl;
        this.mWndClassName = mWndClassName;
        this.mWndClassPackageClassName = mWndClassPackageClassName;
        this.mBridgerClassName = mBridgerClassName;
        this.mBridgerClassPackageClassName = mBridgerClassPackageClassName;
        this.mInjectJSUrl = mInjectJSUrl;
        this.mDownloadUrl = mDownloadUrl;
        this.mIsCommercial = mIsCommercial;
        this.mForbidScheme = mForbidScheme;
        this.mPackageName = mPackageName;
        this.mTitleBarColor = mTitleBarColor;
        this.mBackTVTextColor = mBackTVTextColor;
        this.mTitleTextColor = mTitleTextColor;
        this.mCloseTVTextColor = mCloseTVTextColor;
        this.mBackTVDrawableLeft = mBackTVDrawableLeft;
        this.mTitleBarBackgroundDrawable = mTitleBarBackgroundDrawable;
        this.mCloseTVDrawableLeft = mCloseTVDrawableLeft;
        this.mShareButtonDrawable = mShareButtonDrawable;
        // Stores the caller's Bundle reference as it is, without copying, so later changes made
        // through the Builder's reference are visible here.
        this.mActionParaMeters = mActionParaMeters;
        this.mIsPortrait = mIsPortrait;
        this.mShowCloseBtn = mShowCloseBtn;
        this.mShowBottomBtn = mShowBottomBtn;
        this.mAdExtrasInfo = mAdExtrasInfo;
        this.mNeedAudio = mNeedAudio;
        this.mSetStatusBarSameColor = mSetStatusBarSameColor;
        this.mNeedFinishWebKit = mNeedFinishWebKit;
        this.mUseNewMenuColor = mUseNewMenuColor;
        this.mEntrancesClass = mEntrancesClass;
        this.mFirstEntrance = mFirstEntrance;
        this.mSecondEntrance = mSecondEntrance;
        this.mImmersion = mImmersion;
        this.mIsOnlineServie = mIsOnlineServie;
        this.mStatusbarFontBlack = mStatusbarFontBlack;
        this.mStatusBarStartColor = mStatusBarStartColor;
        this.mStatusBarEndColor = mStatusBarEndColor;
        this.mTitleBarIconColor = mTitleBarIconColor;
        this.mThemeTransparent = mThemeTransparent;
        this.mExperienceUrl = mExperienceUrl;
        this.mExperienceTitle = mExperienceTitle;
        this.mHideShareBtn = mHideShareBtn;
        this.mShouldDownLoadAuto = mShouldDownLoadAuto;
        this.mForbidDownLoadOrJump = mForbidDownLoadOrJump;
        this.mEnterAnimAnimal = mEnterAnimAnimal;
        this.mExitAnim = mExitAnim;
        this.mNegativeFeedBackData = mNegativeFeedBackData;
        this.mHidePregessBar = mHidePregessBar;
        this.mAPPUA = mAPPUA;
        this.mJumpType = mJumpType;
        this.mFitSideScroll = mFitSideScroll;
        this.mSupportRefresh = mSupportRefresh;
        this.mDownloadBtnColor = mDownloadBtnColor;
        this.mPermissionTvColor = mPermissionTvColor;
    }

    /**
     * Collects settings in its own fields, each with a default, and returns itself from every
     * setter so calls can be chained before build(). The fields from mFirstEntrance on are public,
     * so they can also be assigned directly on a Builder instance. Each build() call makes a new
     * configuration from the current field values, so one Builder can produce several instances.
     */
    public static class Builder {
        /**
         * These fields have no initializer, so Java gives them null, 0 or false. For example,
         * mIsCommercial and mForbidScheme reach the built instance as 0, and mPackageName as null,
         * unless their setters run.
         */
        private String mADAppIconUrl;
        private String mADAppName;
        private String mADMonitorExtra;
        private int mForbidScheme;
        private int mIsCommercial;
        private boolean mIsPortrait;
        private String mLoadUrl;
        private String mPackageName;
        private String mPostData;
        private String mServerId;
        private boolean mHaveMoreOperationView = true;
        private boolean mShouldLoadPageInBg = false;
        private boolean mFinishToMainActivity = false;
        private boolean mSupportZoom = false;
        private boolean mDisableHardwareAcceleration = false;
        private boolean mUseOldJavaScriptOrScheme = true;
        private boolean mDisableAutoAddParams = false;
        private boolean mAllowFileAccess = false;
        private boolean mFilterToNativePlayer = true;
        private boolean mShowOrigin = true;
        private boolean mTextSelectable = true;
        private boolean mIsImmersionMode = false;
        private boolean mIsShouldAddJs = false;
        private boolean mIsOnlyInvokeVideo = false;
        private boolean mIsCatchJSError = true;
        private String mTitle = null;
        private String mTipsTitle = null;
        private String mScreenOrientation = null;
        private String mBackTVText = "undefined";
        private String mTitleBarRightText = null;
        private String mTitleBarRightAction = null;
        private String mPlaySource = null;
        private String mWndClassName = "";
        private String mWndClassPackageClassName = "";
        private String mBridgerClassName = "";
        private String mBridgerClassPackageClassName = "";
        private String mInjectJSUrl = "";
        private String mDownloadUrl = "";
        private int mTitleBarColor = 0xFF191919;
        private int mBackTVTextColor = 0xFFB0B0B0;
        private int mTitleTextColor = 0xFFFFFFFF;
        private int mCloseTVTextColor = 0xFFB0B0B0;
        private int mBackTVDrawableLeft = -1;
        private int mTitleBarBackgroundDrawable = -1;
        private int mCloseTVDrawableLeft = -1;
        private int mShareButtonDrawable = -1;
        private int mTitleBarVisibility = View.VISIBLE;
        private Bundle mActionParaMeters = null;
        /**
         * The close button is off by default, and the bottom button below is also off, unlike the
         * outer class's true initializer for mShowBottomBtn.
         */
        private boolean mShowCloseBtn = false;
        private boolean mShowBottomBtn = false;
        private String mAdExtrasInfo = "";
        private boolean mNeedAudio = true;
        /**
         * This default and the one for mUseNewMenuColor are true here, while the outer fields
         * start false. The Builder's values are the ones a built configuration actually receives.
         */
        private boolean mSetStatusBarSameColor = true;
        private boolean mNeedFinishWebKit = false;
        private boolean mUseNewMenuColor = true;
        private String mEntrancesClass = "";
        /**
         * Public, unlike the fields above it, so callers may set this and the fields that follow
         * either through setters or by direct assignment.
         */
        public String mFirstEntrance = "";
        public String mSecondEntrance = "";
        private boolean mImmersion = false;
        private boolean mIsOnlineServie = false;
        public int mStatusbarFontBlack = -1;
        public int mStatusBarStartColor = 0;
        public int mStatusBarEndColor = 0;
        public int mTitleBarIconColor = 0;
        public boolean mThemeTransparent = false;
        public String mExperienceUrl = "";
        public String mExperienceTitle = "";
        public boolean mHideShareBtn = false;
        public boolean mShouldDownLoadAuto = false;
        public boolean mForbidDownLoadOrJump = false;
        public int mEnterAnimAnimal = 0;
        public int mExitAnim = 0;
        public String mNegativeFeedBackData = "";
        public boolean mHidePregessBar = false;
        public String mAPPUA = "";
        public int mJumpType = -1;
        public boolean mFitSideScroll = false;
        public boolean mSupportRefresh = false;
        public int mDownloadBtnColor = -1;
        public int mPermissionTvColor = -1;

        /**
         * A source-retention annotation with no members and no list of allowed values. It marks
         * the parameter of setTitleBarVisibility, but the compiler still accepts any int there.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Visibility {
        }

        /**
         * 跳转类型：默认为-1
         */
        public Builder setJumpType(int JumpType) {
            // Stores any int as given, with no range check.
            mJumpType = JumpType;
            return this;
        }

        /**
         * Replaces both the label and the action, and accepts null for either one.
         */
        public Builder setTitleBarRightBtn(String title, String action) {
            mTitleBarRightText = title;
            mTitleBarRightAction = action;

            return this;
        }

        /**
         * This overload takes a boolean and writes mFitSideScroll, while the int overload writes
         * mJumpType. Java chooses by argument type, so setJumpType(true) and setJumpType(1) change
         * different fields.
         */
        public Builder setJumpType(boolean fitSideSroll) {
            mFitSideScroll = fitSideSroll;
            return this;
        }

        /**
         * Stores the Bundle first and then delegates to the two-argument form for the label and
         * action. Passing null replaces any Bundle set earlier.
         */
        public Builder setTitleBarRightBtn(String title, String action, Bundle karamete) {
            mActionParaMeters = karamete;
            setTitleBarRightBtn(title, action);
            return this;
        }

        /**
         * Passes every Builder field by position to the all-arguments constructor. The Bundle
         * reference is shared rather than copied, and the Builder stays usable afterwards.
         */
        public WebViewConfiguration build() {
            return new WebViewConfiguration(mHaveMoreOperationView, mShouldLoadPageInBg, mFinishToMainActivity,
                    mSupportZoom, mDisableHardwareAcceleration, mUseOldJavaScriptOrScheme, mDisableAutoAddParams,
                    mAllowFileAccess, mFilterToNativePlayer, mShowOrigin, mTextSelectable, mIsImmersionMode,
                    mIsShouldAddJs, mIsOnlyInvokeVideo, mIsCatchJSError, mTitle, mTipsTitle, mScreenOrientation,
                    mLoadUrl, mPostData, mBackTVText, mTitleBarRightText, mTitleBarRightAction, mPlaySource,
                    mADMonitorExtra, mServerId, mADAppName, mADAppIconUrl, mWndClassName, mWndClassPackageClassName,
                    mBridgerClassName, mBridgerClassPackageClassName, mInjectJSUrl, mDownloadUrl, mIsCommercial,
                    mForbidScheme, mPackageName, mTitleBarColor, mBackTVTextColor, mTitleTextColor, mCloseTVTextColor,
                    mBackTVDrawableLeft, mTitleBarBackgroundDrawable, mCloseTVDrawableLeft, mShareButtonDrawable,
                    mTitleBarVisibility, mActionParaMeters, mIsPortrait, mShowCloseBtn, mShowBottomBtn, mAdExtrasInfo,
                    mNeedAudio, mSetStatusBarSameColor, mNeedFinishWebKit, mUseNewMenuColor, mEntrancesClass,
                    mFirstEntrance, mSecondEntrance, mImmersion, mIsOnlineServie, mStatusbarFontBlack,
                    mStatusBarStartColor, mStatusBarEndColor, mTitleBarIconColor, mThemeTransparent, mExperienceUrl,
                    mExperienceTitle, mHideShareBtn, mShouldDownLoadAuto, mForbidDownLoadOrJump, mEnterAnimAnimal,
                    mExitAnim, mNegativeFeedBackData, mHidePregessBar, mAPPUA, mJumpType, mFitSideScroll,
                    mSupportRefresh, mDownloadBtnColor, mPermissionTvColor);
        }

        /**
         * Like the other plain setters below, this overwrites the single matching field, accepts
         * null, and returns the same Builder for chaining.
         */
        public Builder setADAppIconUrl(String adAppIconUrl) {
            this.mADAppIconUrl = adAppIconUrl;
            return this;
        }

        public Builder setADAppName(String adAppName) {
            this.mADAppName = adAppName;
            return this;
        }

        public Builder setADMonitorExtra(String adMonitorExtra) {
            this.mADMonitorExtra = adMonitorExtra;
            return this;
        }

        /**
         * Stores the value as given into mAPPUA, which the parcel carries as a string and toString
         * prints.
         */
        public Builder setAPPUA(String mAPPUA) {
            this.mAPPUA = mAPPUA;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            this.mAdExtrasInfo = adExtrasInfo;
            return this;
        }

        /**
         * Writes mIsShouldAddJs, whose setter name differs from the field name.
         */
        public Builder setAddJs(boolean addjs) {
            this.mIsShouldAddJs = addjs;
            return this;
        }

        public Builder setAllowFileAccess(boolean allowFileAccess) {
            this.mAllowFileAccess = allowFileAccess;
            return this;
        }

        public Builder setBackTVDrawableLeft(int backTVDrawableLeft) {
            this.mBackTVDrawableLeft = backTVDrawableLeft;
            return this;
        }

        public Builder setBackTVText(String backText) {
            this.mBackTVText = backText;
            return this;
        }

        public Builder setBackTVTextColor(int backTVTextColor) {
            this.mBackTVTextColor = backTVTextColor;
            return this;
        }

        public Builder setBridgerClassName(String bridgerClassName) {
            this.mBridgerClassName = bridgerClassName;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String bridgerClassPackageClassName) {
            this.mBridgerClassPackageClassName = bridgerClassPackageClassName;
            return this;
        }

        public Builder setCloseTVDrawableLeft(int closeTVDrawableLeft) {
            this.mCloseTVDrawableLeft = closeTVDrawableLeft;
            return this;
        }

        public Builder setCloseTVTextColor(int closeTVTextColor) {
            this.mCloseTVTextColor = closeTVTextColor;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disableAutoAddParams) {
            this.mDisableAutoAddParams = disableAutoAddParams;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean disableHardwareAcceleration) {
            this.mDisableHardwareAcceleration = disableHardwareAcceleration;
            return this;
        }

        public Builder setDownloadBtnColor(int downloadBtnColor) {
            this.mDownloadBtnColor = downloadBtnColor;
            return this;
        }

        /**
         * Overwrites the empty-string default with the value given, null included.
         */
        public Builder setDownloadUrl(String DownloadUrl) {
            this.mDownloadUrl = DownloadUrl;
            return this;
        }

        public Builder setEnterAnimAnimal(int enterAnimal) {
            this.mEnterAnimAnimal = enterAnimal;
            return this;
        }

        public Builder setEntrancesClass(String entrancesClass) {
            this.mEntrancesClass = entrancesClass;
            return this;
        }

        /**
         * Writes mExitAnim, which later goes into the parcel right after mEnterAnimAnimal.
         */
        public Builder setExitAnimal(int exitAnim) {
            this.mExitAnim = exitAnim;
            return this;
        }

        public Builder setExperienceTitle(String experienceTitle) {
            this.mExperienceTitle = experienceTitle;
            return this;
        }

        public Builder setExperienceUrl(String experienceUrl) {
            this.mExperienceUrl = experienceUrl;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean filterToNativePlayer) {
            this.mFilterToNativePlayer = filterToNativePlayer;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMainActivity) {
            this.mFinishToMainActivity = finishToMainActivity;
            return this;
        }

        public Builder setFirstEntrance(String firstEntrance) {
            this.mFirstEntrance = firstEntrance;
            return this;
        }

        public Builder setForbidDownLoadOrJump(boolean forbidDownLoadOrJump) {
            this.mForbidDownLoadOrJump = forbidDownLoadOrJump;
            return this;
        }

        public Builder setForbidScheme(int forbidScheme) {
            this.mForbidScheme = forbidScheme;
            return this;
        }

        public Builder setHaveMoreOperationView(boolean haveMoreOperationView) {
            this.mHaveMoreOperationView = haveMoreOperationView;
            return this;
        }

        public Builder setHidePregessBar(boolean hidePregessBar) {
            this.mHidePregessBar = hidePregessBar;
            return this;
        }

        public Builder setHideShareBtn(boolean hideShareBtn) {
            this.mHideShareBtn = hideShareBtn;
            return this;
        }

        /**
         * Writes mImmersion. This is a different field from the one setImmersionMode writes.
         */
        public Builder setImmersion(boolean immersion) {
            this.mImmersion = immersion;
            return this;
        }

        public Builder setImmersionMode(boolean immersionMode) {
            this.mIsImmersionMode = immersionMode;
            return this;
        }

        public Builder setInjectJSUrl(String injectJSUrl) {
            this.mInjectJSUrl = injectJSUrl;
            return this;
        }

        public Builder setIsCatchJSError(boolean isCatchJSError) {
            this.mIsCatchJSError = isCatchJSError;
            return this;
        }

        /**
         * Stores the int as given into mIsCommercial. No value is mapped or checked.
         */
        public Builder setIsCommercia(int isCommercial) {
            this.mIsCommercial = isCommercial;
            return this;
        }

        /**
         * Writes the field spelled mIsOnlineServie.
         */
        public Builder setIsOnlineService(boolean isOnlineService) {
            this.mIsOnlineServie = isOnlineService;
            return this;
        }

        public Builder setLoadUrl(String loadUrl) {
            // StringCodec.isEmpty decides whether the input is empty. An empty input is stored as
            // "", anything else has its leading and trailing whitespace trimmed. For example, "
            // page  " becomes "page". When this setter is never called, the field stays null.
            this.mLoadUrl = StringCodec.isEmpty(loadUrl) ? "" : loadUrl.trim();
            return this;
        }

        public Builder setNeedAudio(boolean needAudio) {
            this.mNeedAudio = needAudio;
            return this;
        }

        /**
         * Writes mNeedFinishWebKit, whose spelling of WebKit differs from this setter's name.
         */
        public Builder setNeedFinishWebkit(boolean needFinishWebkit) {
            this.mNeedFinishWebKit = needFinishWebkit;
            return this;
        }

        public Builder setNegativeFeedBackData(String negativeFeedBackData) {
            this.mNegativeFeedBackData = negativeFeedBackData;
            return this;
        }

        public Builder setOnlyInvokeVideo(boolean onlyInvokeVideo) {
            this.mIsOnlyInvokeVideo = onlyInvokeVideo;
            return this;
        }

        /**
         * The boolean goes into mIsPortrait. The setter's name says nothing about which value
         * means portrait; the field name does.
         */
        public Builder setOrientation(boolean orientation) {
            this.mIsPortrait = orientation;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.mPackageName = packageName;
            return this;
        }

        public Builder setPermissionTvColor(int permissionTvColor) {
            this.mPermissionTvColor = permissionTvColor;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            this.mPlaySource = playSource;
            return this;
        }

        public Builder setPostData(String postData) {
            this.mPostData = postData;
            return this;
        }

        /**
         * Stores the orientation text as given. It does not touch mIsPortrait, which
         * setOrientation handles.
         */
        public Builder setScreenOrientation(String screenOrientation) {
            this.mScreenOrientation = screenOrientation;
            return this;
        }

        public Builder setSecondEntrance(String secondEntrance) {
            this.mSecondEntrance = secondEntrance;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.mServerId = serverId;
            return this;
        }

        public Builder setShareButtonDrawable(int shareButtonDrawable) {
            this.mShareButtonDrawable = shareButtonDrawable;
            return this;
        }

        public Builder setShouldDownLoadAuto(boolean shouldDownLoadAuto) {
            this.mShouldDownLoadAuto = shouldDownLoadAuto;
            return this;
        }

        public Builder setShouldLoadPageInBg(boolean shouldLoadPageInBg) {
            this.mShouldLoadPageInBg = shouldLoadPageInBg;
            return this;
        }

        public Builder setShowBottomBtn(boolean showBottomBtn) {
            this.mShowBottomBtn = showBottomBtn;
            return this;
        }

        public Builder setShowCloseBtn(boolean showCloseBtn) {
            this.mShowCloseBtn = showCloseBtn;
            return this;
        }

        public Builder setShowOrigin(boolean showOrigin) {
            this.mShowOrigin = showOrigin;
            return this;
        }

        public Builder setStatusBarEndColor(int statusBarEndColor) {
            this.mStatusBarEndColor = statusBarEndColor;
            return this;
        }

        /**
         * Writes mSetStatusBarSameColor, whose Builder default is true.
         */
        public Builder setStatusBarSameColor(boolean statusBarSameColor) {
            this.mSetStatusBarSameColor = statusBarSameColor;
            return this;
        }

        public Builder setStatusBarStartColor(int statusBarStartColor) {
            this.mStatusBarStartColor = statusBarStartColor;
            return this;
        }

        public Builder setStatusbarFontBlack(int statusbarFontBlack) {
            this.mStatusbarFontBlack = statusbarFontBlack;
            return this;
        }

        public Builder setSupportRefresh(boolean supportRefresh) {
            this.mSupportRefresh = supportRefresh;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            this.mSupportZoom = supportZoom;
            return this;
        }

        public Builder setTextSelectable(boolean textSelectable) {
            this.mTextSelectable = textSelectable;
            return this;
        }

        public Builder setThemeTransparent(boolean themeTransparent) {
            this.mThemeTransparent = themeTransparent;
            return this;
        }

        public Builder setTipsTitle(String tipsTitle) {
            this.mTipsTitle = tipsTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setTitleBarBackgroundDrawable(int titleBarBackgroundDrawable) {
            this.mTitleBarBackgroundDrawable = titleBarBackgroundDrawable;
            return this;
        }

        public Builder setTitleBarColor(int titleBarColor) {
            this.mTitleBarColor = titleBarColor;
            return this;
        }

        public Builder setTitleBarIconColor(int titleBarIconColor) {
            this.mTitleBarIconColor = titleBarIconColor;
            return this;
        }

        /**
         * The Visibility annotation on the parameter documents intent only. The int is stored
         * unchecked and defaults to View.VISIBLE.
         */
        public Builder setTitleBarVisibility(@Visibility int visibility) {
            this.mTitleBarVisibility = visibility;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.mTitleTextColor = titleTextColor;
            return this;
        }

        public Builder setUseNewMenuColor(boolean useNewMenuColor) {
            this.mUseNewMenuColor = useNewMenuColor;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean useOldJavaScriptOrScheme) {
            this.mUseOldJavaScriptOrScheme = useOldJavaScriptOrScheme;
            return this;
        }

        public Builder setWndClassName(String wndClassName) {
            this.mWndClassName = wndClassName;
            return this;
        }

        public Builder setWndClassPackageClassName(String wndClassPackageClassName) {
            this.mWndClassPackageClassName = wndClassPackageClassName;
            return this;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors among the parcel
        // contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as the int 1 or 0, and the Parcel constructor turns it back with
        // a test for 1. Every write here must keep exactly the position and type of its matching
        // read in that constructor.
        dest.writeInt(mHaveMoreOperationView ? 1 : 0);
        dest.writeInt(mShouldLoadPageInBg ? 1 : 0);
        dest.writeInt(mFinishToMainActivity ? 1 : 0);
        dest.writeInt(mSupportZoom ? 1 : 0);
        dest.writeInt(mDisableHardwareAcceleration ? 1 : 0);
        dest.writeInt(mUseOldJavaScriptOrScheme ? 1 : 0);
        dest.writeInt(mDisableAutoAddParams ? 1 : 0);
        dest.writeInt(mAllowFileAccess ? 1 : 0);
        dest.writeInt(mFilterToNativePlayer ? 1 : 0);
        dest.writeInt(mShowOrigin ? 1 : 0);
        dest.writeInt(mTextSelectable ? 1 : 0);
        dest.writeInt(mIsImmersionMode ? 1 : 0);
        dest.writeInt(mIsShouldAddJs ? 1 : 0);
        dest.writeInt(mIsOnlyInvokeVideo ? 1 : 0);
        dest.writeInt(mIsCatchJSError ? 1 : 0);

        // Strings may be null. Parcel.writeString records null, and readString returns it as null.
        dest.writeString(mTitle);
        dest.writeString(mTipsTitle);
        dest.writeString(mScreenOrientation);
        dest.writeString(mLoadUrl);
        dest.writeString(mPostData);
        dest.writeString(mBackTVText);

        dest.writeString(mTitleBarRightText);
        dest.writeString(mTitleBarRightAction);

        dest.writeString(mPlaySource);
        dest.writeString(mADMonitorExtra);
        dest.writeString(mServerId);
        dest.writeString(mADAppName);
        dest.writeString(mADAppIconUrl);

        dest.writeString(mWndClassName);
        dest.writeString(mWndClassPackageClassName);
        dest.writeString(mBridgerClassName);
        dest.writeString(mBridgerClassPackageClassName);
        dest.writeString(mInjectJSUrl);
        dest.writeString(mDownloadUrl);

        // From here on, ints, strings and booleans are mixed. Writing a field with the wrong
        // method, for example writeString where the reader calls readInt, would shift every value
        // read after it.
        dest.writeInt(this.mIsCommercial);
        dest.writeInt(this.mForbidScheme);
        dest.writeString(this.mPackageName);

        dest.writeInt(this.mTitleBarColor);

        dest.writeInt(this.mBackTVTextColor);
        dest.writeInt(this.mTitleTextColor);
        dest.writeInt(this.mCloseTVTextColor);

        dest.writeInt(this.mBackTVDrawableLeft);
        dest.writeInt(this.mTitleBarBackgroundDrawable);
        dest.writeInt(this.mCloseTVDrawableLeft);
        dest.writeInt(this.mShareButtonDrawable);

        dest.writeInt(mTitleBarVisibility);

        // writeBundle accepts a null Bundle, and readBundle then returns null on the reading side.
        dest.writeBundle(mActionParaMeters);
        dest.writeInt(this.mIsPortrait ? 1 : 0);
        dest.writeInt(this.mShowCloseBtn ? 1 : 0);
        dest.writeInt(this.mShowBottomBtn ? 1 : 0);
        dest.writeString(this.mAdExtrasInfo);
        dest.writeInt(mNeedAudio ? 1 : 0);
        dest.writeInt(mSetStatusBarSameColor ? 1 : 0);
        dest.writeInt(mNeedFinishWebKit ? 1 : 0);
        dest.writeInt(mUseNewMenuColor ? 1 : 0);
        dest.writeString(mEntrancesClass);
        dest.writeString(mFirstEntrance);
        dest.writeString(mSecondEntrance);
        dest.writeInt(mImmersion ? 1 : 0);
        dest.writeInt(mIsOnlineServie ? 1 : 0);
        dest.writeInt(mStatusbarFontBlack);
        dest.writeInt(mStatusBarStartColor);
        dest.writeInt(mStatusBarEndColor);
        dest.writeInt(mTitleBarIconColor);
        dest.writeInt(mThemeTransparent ? 1 : 0);
        dest.writeString(mExperienceUrl);
        dest.writeString(mExperienceTitle);
        dest.writeInt(mHideShareBtn ? 1 : 0);
        dest.writeInt(mShouldDownLoadAuto ? 1 : 0);
        dest.writeInt(mForbidDownLoadOrJump ? 1 : 0);
        dest.writeInt(mEnterAnimAnimal);
        dest.writeInt(mExitAnim);
        dest.writeString(mNegativeFeedBackData);
        dest.writeInt(mHidePregessBar ? 1 : 0);
        dest.writeString(mAPPUA);
        dest.writeInt(mJumpType);
        dest.writeInt(mFitSideScroll ? 1 : 0);
        // The last two writes are the button colors, matching the last two reads in the Parcel
        // constructor.
        dest.writeInt(mSupportRefresh ? 1 : 0);
        dest.writeInt(mDownloadBtnColor);
        dest.writeInt(mPermissionTvColor);
    }

    /**
     * Rebuilds an instance by reading the values in exactly the order writeToParcel wrote them.
     * Adding a field to one method but not the other misaligns every later read, and can make it
     * fail with the wrong type or run past the written data.
     */
    public WebViewConfiguration(Parcel in) {
        // A boolean is true only when the stored int is exactly 1, so any other int, such as 2 or
        // -1, reads back as false.
        this.mHaveMoreOperationView = in.readInt() == 1;
        this.mShouldLoadPageInBg = in.readInt() == 1;
        this.mFinishToMainActivity = in.readInt() == 1;
        this.mSupportZoom = in.readInt() == 1;
        this.mDisableHardwareAcceleration = in.readInt() == 1;
        this.mUseOldJavaScriptOrScheme = in.readInt() == 1;
        this.mDisableAutoAddParams = in.readInt() == 1;
        this.mAllowFileAccess = in.readInt() == 1;
        this.mFilterToNativePlayer = in.readInt() == 1;
        this.mShowOrigin = in.readInt() == 1;
        this.mTextSelectable = in.readInt() == 1;
        this.mIsImmersionMode = in.readInt() == 1;
        this.mIsShouldAddJs = in.readInt() == 1;
        this.mIsOnlyInvokeVideo = in.readInt() == 1;
        this.mIsCatchJSError = in.readInt() == 1;

        // readString returns null where a null was written, so an unset title or URL stays null
        // after the round trip.
        this.mTitle = in.readString();
        this.mTipsTitle = in.readString();
        this.mScreenOrientation = in.readString();
        this.mLoadUrl = in.readString();
        this.mPostData = in.readString();
        this.mBackTVText = in.readString();

        this.mTitleBarRightText = in.readString();
        this.mTitleBarRightAction = in.readString();

        this.mPlaySource = in.readString();
        this.mADMonitorExtra = in.readString();
        this.mServerId = in.readString();
        this.mADAppName = in.readString();
        this.mADAppIconUrl = in.readString();

        this.mWndClassName = in.readString();
        this.mWndClassPackageClassName = in.readString();
        this.mBridgerClassName = in.readString();
        this.mBridgerClassPackageClassName = in.readString();
        this.mInjectJSUrl = in.readString();
        this.mDownloadUrl = in.readString();

        this.mIsCommercial = in.readInt();
        this.mForbidScheme = in.readInt();
        this.mPackageName = in.readString();

        this.mTitleBarColor = in.readInt();

        this.mBackTVTextColor = in.readInt();
        this.mTitleTextColor = in.readInt();
        this.mCloseTVTextColor = in.readInt();

        this.mBackTVDrawableLeft = in.readInt();
        this.mTitleBarBackgroundDrawable = in.readInt();
        this.mCloseTVDrawableLeft = in.readInt();
        this.mShareButtonDrawable = in.readInt();

        this.mTitleBarVisibility = in.readInt();

        // Reads the Bundle with this class's class loader so that Parcelable values stored inside
        // it can be resolved. The result is a new Bundle object, not the sender's instance.
        this.mActionParaMeters = in.readBundle(getClass().getClassLoader());
        this.mIsPortrait = in.readInt() == 1;
        this.mShowCloseBtn = in.readInt() == 1;
        this.mShowBottomBtn = in.readInt() == 1;
        this.mAdExtrasInfo = in.readString();
        this.mNeedAudio = in.readInt() == 1;
        this.mSetStatusBarSameColor = in.readInt() == 1;
        this.mNeedFinishWebKit = in.readInt() == 1;
        this.mUseNewMenuColor = in.readInt() == 1;
        this.mEntrancesClass = in.readString();
        this.mFirstEntrance = in.readString();
        this.mSecondEntrance = in.readString();
        this.mImmersion = in.readInt() == 1;
        this.mIsOnlineServie = in.readInt() == 1;
        this.mStatusbarFontBlack = in.readInt();
        this.mStatusBarStartColor = in.readInt();
        this.mStatusBarEndColor = in.readInt();
        this.mTitleBarIconColor = in.readInt();
        this.mThemeTransparent = in.readInt() == 1;
        this.mExperienceUrl = in.readString();
        this.mExperienceTitle = in.readString();
        this.mHideShareBtn = in.readInt() == 1;
        this.mShouldDownLoadAuto = in.readInt() == 1;
        this.mForbidDownLoadOrJump = in.readInt() == 1;
        this.mEnterAnimAnimal = in.readInt();
        this.mExitAnim = in.readInt();
        this.mNegativeFeedBackData = in.readString();
        this.mHidePregessBar = in.readInt() == 1;
        this.mAPPUA = in.readString();
        this.mJumpType = in.readInt();
        this.mFitSideScroll = in.readInt() == 1;
        this.mSupportRefresh = in.readInt() == 1;
        this.mDownloadBtnColor = in.readInt();
        // The final read matches the final write of mPermissionTvColor. Anything read after it
        // would find no more written data.
        this.mPermissionTvColor = in.readInt();
    }

    /**
     * The Parcelable contract requires this static CREATOR. Android uses it to rebuild instances
     * from a parcel, for example when the configuration arrives in an Intent extra.
     */
    public static final Creator<WebViewConfiguration> CREATOR = new Creator<WebViewConfiguration>() {
        @Override
        public WebViewConfiguration createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in writeToParcel's
            // order.
            return new WebViewConfiguration(source);
        }

        @Override
        public WebViewConfiguration[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null. The caller fills
            // them.
            return new WebViewConfiguration[size];
        }
    };

    @Override
    public String toString() {
        // Appends each field's label and value for logging or debugging. Most entries follow a
        // "label:value;" shape, though labels and separators vary from entry to entry.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mHaveMoreOperationView:").append(mHaveMoreOperationView).append(";");
        stringBuilder.append("mShouldLoadPageInBg:").append(mShouldLoadPageInBg).append(";");
        stringBuilder.append("mFinishToMainActivity:").append(mFinishToMainActivity).append(";");
        stringBuilder.append("mSupportZoom:").append(mSupportZoom).append(";");
        stringBuilder.append("mDisableHardwareAcceleration:").append(mDisableHardwareAcceleration).append(";");
        stringBuilder.append("mUseOldJavaScriptOrScheme:").append(mUseOldJavaScriptOrScheme).append(";");
        stringBuilder.append("mDisableAutoAddParams:").append(mDisableAutoAddParams).append(";");
        stringBuilder.append("mAllowFileAccess:").append(mAllowFileAccess).append(";");
        stringBuilder.append("mFilterToNativePlayer:").append(mFilterToNativePlayer).append(";");
        stringBuilder.append("mShowOrigin:").append(mShowOrigin).append(";");
        stringBuilder.append("mTextSelectable:").append(mTextSelectable).append(";");
        stringBuilder.append("mIsImmersion:").append(mIsImmersionMode).append(";");
        stringBuilder.append("mIsShouldAddJs:").append(mIsShouldAddJs).append(";");
        stringBuilder.append("mIsOnlyInvokeVideo:").append(mIsOnlyInvokeVideo).append(";");
        stringBuilder.append("mIsCatchJSError").append(mIsCatchJSError).append(";");

        stringBuilder.append("mTitle:").append(mTitle).append(";");
        stringBuilder.append("mTipsTitle:").append(mTipsTitle).append(";");
        stringBuilder.append("mScreenOrientation:").append(mScreenOrientation).append(";");
        stringBuilder.append("mLoadUrl:").append(mLoadUrl).append(";");
        stringBuilder.append("mPostData:").append(mPostData).append(";");

        stringBuilder.append("mBackTVText:").append(mBackTVText).append(";");
        stringBuilder.append("mIsPortrait").append(mIsPortrait);

        stringBuilder.append("mTitleBarRightText:").append(mTitleBarRightText).append(";");
        stringBuilder.append("mTitleBarRightAction:").append(mTitleBarRightAction).append(";");

        stringBuilder.append("mPlaySource:").append(mPlaySource).append(";");
        stringBuilder.append("mADMonitorExtra:").append(mADMonitorExtra).append(";");
        stringBuilder.append("mServerId:").append(mServerId).append(";");
        stringBuilder.append("mADAppName:").append(mADAppName).append(";");
        stringBuilder.append("mADAppIconUrl:").append(mADAppIconUrl).append(";");
        stringBuilder.append("mWndClassName:").append(mWndClassName).append(";");
        stringBuilder.append("mWndClassPackageClassName:").append(mWndClassPackageClassName).append(";");
        stringBuilder.append("mBridgerClassName:").append(mBridgerClassName).append(";");
        stringBuilder.append("mInjectJSUrl:").append(mInjectJSUrl).append(";");
        stringBuilder.append("mDownloadUrl:").append(mDownloadUrl).append(";");
        stringBuilder.append("mIsCommercia:").append(mIsCommercial).append(";");
        stringBuilder.append("mForbidScheme:").append(mForbidScheme).append(";");
        stringBuilder.append("mPackageName:").append(mPackageName).append(";");
        stringBuilder.append("mBridgerClassPackageClassName:").append(mBridgerClassPackageClassName).append(";");

        stringBuilder.append("mTitleBarColor:").append(mTitleBarColor).append(";");
        stringBuilder.append("mBackTVTextColor:").append(mBackTVTextColor).append(";");
        stringBuilder.append("mTitleTextColor:").append(mTitleTextColor).append(";");
        stringBuilder.append("mCloseTVTextColor:").append(mCloseTVTextColor).append(";");
        stringBuilder.append("mBackTVDrawableLeft:").append(mBackTVDrawableLeft).append(";");
        stringBuilder.append("mTitleBarBackgroundDrawable:").append(mTitleBarBackgroundDrawable).append(";");
        stringBuilder.append("mCloseTVDrawableLeft:").append(mCloseTVDrawableLeft).append(";");
        stringBuilder.append("mShareButtonDrawable:").append(mShareButtonDrawable).append(";");
        stringBuilder.append("mTitleBarVisibility:").append(mTitleBarVisibility).append(";");
        stringBuilder.append("mActionParaMeters").append(mActionParaMeters).append(";");
        stringBuilder.append("mShowCloseBtn").append(mShowCloseBtn).append(";");
        stringBuilder.append("mShowBottomBtn").append(mShowBottomBtn);
        stringBuilder.append("mNeedAudio").append(mNeedAudio).append(";");
        stringBuilder.append("mSetStatusBarSameColor").append(mSetStatusBarSameColor).append(";");
        stringBuilder.append("mNeedFinishWebKit").append(mNeedFinishWebKit).append(";");
        stringBuilder.append("mUseNewMenuColor").append(mUseNewMenuColor).append(";");
        stringBuilder.append("mEntrancesClass").append(mEntrancesClass).append(";");
        stringBuilder.append("mFirstEntrance").append(mFirstEntrance).append(";");
        stringBuilder.append("mSecondEntrance").append(mSecondEntrance).append(";");
        stringBuilder.append("mImmersion").append(mImmersion).append(";");
        stringBuilder.append("mIsOnlineServie").append(mIsOnlineServie);
        stringBuilder.append("mStatusbarFontBlack").append(mStatusbarFontBlack);
        stringBuilder.append("mStatusBarStartColor").append(mStatusBarStartColor);
        stringBuilder.append("mStatusBarEndColor").append(mStatusBarEndColor);
        stringBuilder.append("mTitleBarIconColor").append(mTitleBarIconColor);

        stringBuilder.append("mThemeTransparent").append(mThemeTransparent);

        stringBuilder.append("mExperienceUrl").append(mExperienceUrl);
        stringBuilder.append("mExperienceTitle").append(mExperienceTitle);
        stringBuilder.append("mHideShareBtn").append(mHideShareBtn);
        stringBuilder.append("mShouldDownLoadAuto").append(mShouldDownLoadAuto);
        stringBuilder.append("mForbidDownLoadOrJump").append(mForbidDownLoadOrJump);
        stringBuilder.append(";mEnterAnimAnimal ").append(mEnterAnimAnimal);
        stringBuilder.append(";mExitAnim ").append(mExitAnim);

        stringBuilder.append(";mNegativeFeedBackData").append(mNegativeFeedBackData);
        stringBuilder.append(";").append(";mHidePregessBar").append(mHidePregessBar);
        stringBuilder.append(";mHidePregessBar").append(mHidePregessBar);
        stringBuilder.append(";").append(";mAPPUA").append(mAPPUA);
        stringBuilder.append(";mFitSideScroll").append(mFitSideScroll).append("mJumpType").append(mJumpType);

        stringBuilder.append(";mAdExtrasInfo").append(mAdExtrasInfo);
        stringBuilder.append(";mSupportRefresh ").append(mSupportRefresh);
        stringBuilder.append(";mDownloadBtnColor ").append(mDownloadBtnColor);
        stringBuilder.append(";mPermissionTvColor ").append(mPermissionTvColor);
        stringBuilder.append(";");

        // Produces the joined text. The result is never parsed back into a configuration; only the
        // parcel methods restore an instance.
        return stringBuilder.toString();
    }
}
