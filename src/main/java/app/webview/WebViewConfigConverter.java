/*
 * Copies a WebViewConfiguration into a CommonWebViewConfiguration.Builder field by field, and
 * convert builds the result. A null configuration leaves the builder untouched, so convert then
 * returns the builder's defaults. Most fields pass through unchanged; the title, the title-bar
 * style and the window and bridge class names are derived. For the class names the order of steps
 * decides the outcome: defaults first, then the QYWebWndClassImple2CouponCenter pair when a
 * right-side title bar action exists, then the QYWebWndClassImpleForRN window when action
 * parameters are present, and last any names given in the configuration.
 */
package app.webview;

import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class WebViewConfigConverter {
    /**
     * Returns the unbuilt builder; convert is the shortcut that builds it.
     */
    public static CommonWebViewConfiguration.Builder toBuilder(final WebViewConfiguration configuration) {
        final CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        if (configuration != null) {
            builder.setLoadUrl(configuration.mLoadUrl);
            // Title and hasTitle are set only for a non-empty title; otherwise both keep the
            // builder's defaults.
            if (!TextUtils.isEmpty(configuration.mTitle)) {
                builder.setTitle(configuration.mTitle);
                builder.setHasTitle(true);
            }
            builder.setDisableAutoAddParams(configuration.mDisableAutoAddParams);
            builder.setShouldLoadPageInBg(configuration.mShouldLoadPageInBg);
            builder.setPlaySource(configuration.mPlaySource);
            builder.setIsOnlyInvokeVideo(configuration.mIsOnlyInvokeVideo);
            // Visibility 0 gives style 3 when the extra operation view is wanted and 1 when not;
            // any other visibility, such as 8, gives 0 in both cases.
            if (configuration.mHaveMoreOperationView) {
                builder.setTitleBarStyle((configuration.mTitleBarVisibility == 0) ? 3 : 0);
            }
            else {
                builder.setTitleBarStyle((configuration.mTitleBarVisibility == 0) ? 1 : 0);
            }
            // Default window and bridge classes, set for every non-null configuration and possibly
            // replaced by the blocks below.
            builder.setWndClassName("QYWebWndClassImpleAll");
            builder.setWndClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            builder.setBridgerClassName("QYWebWndClassImpleAll");
            builder.setBridgerClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            // Plain copies with no checks; their values do not affect the class-name steps.
            builder.setFinishToMainActivity(configuration.mFinishToMainActivity);
            builder.setFilterToNativePlayer(configuration.mFilterToNativePlayer);
            builder.setShowOrigin(configuration.mShowOrigin);
            builder.setUseOldJavaScriptOrScheme(configuration.mUseOldJavaScriptOrScheme);
            builder.setScreenOrientation(configuration.mScreenOrientation);
            builder.setADMonitorExtra(configuration.mADMonitorExtra);
            builder.setServerId(configuration.mServerId);
            builder.setADAppName(configuration.mADAppName);
            builder.setIsShouldAddJs(configuration.mIsShouldAddJs);
            builder.setIsImmersionMode(configuration.mIsImmersionMode);
            builder.setDisableHardwareAcceleration(configuration.mDisableHardwareAcceleration);
            builder.setBackTVText(configuration.mBackTVText);
            builder.setTitleBarColor(configuration.mTitleBarColor);
            builder.setTitleTextColor(configuration.mTitleTextColor);
            builder.setCloseTVTextColor(configuration.mCloseTVTextColor);
            builder.setBackTVDrawableLeft(configuration.mBackTVDrawableLeft);
            builder.setIsCatchJSError(configuration.mIsCatchJSError);
            // Right-side text and action must both be non-empty to switch window and bridge to the
            // QYWebWndClassImple2CouponCenter names.
            if (!TextUtils.isEmpty(configuration.mTitleBarRightText) && !TextUtils.isEmpty(configuration.mTitleBarRightAction)) {
                builder.setWndClassName("QYWebWndClassImple2CouponCenter");
                builder.setWndClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");
                builder.setBridgerClassName("QYWebWndClassImple2CouponCenter");
                builder.setBridgerClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter.QYWebWndClassImple2CouponCenter");
                // With action parameters present only the window class switches; the bridge keeps
                // the names set just above.
                if (configuration.mActionParaMeters != null) {
                    builder.setWndClassName("QYWebWndClassImpleForRN");
                    builder.setWndClassPackageClassName("com.iqiyi.webcontainer.commonwebview.QYWebWndClassImpleForRN");
                }
            }
            // Explicit names win over everything above. Either name being non-empty sets both, so
            // a given class name with an empty package name replaces the package with that empty
            // value.
            if (!TextUtils.isEmpty(configuration.mWndClassName) || !TextUtils.isEmpty(configuration.mWndClassPackageClassName)) {
                builder.setWndClassName(configuration.mWndClassName);
                builder.setWndClassPackageClassName(configuration.mWndClassPackageClassName);
            }
            // Same rule for the bridge pair, checked separately from the window pair.
            if (!TextUtils.isEmpty(configuration.mBridgerClassName) || !TextUtils.isEmpty(configuration.mBridgerClassPackageClassName)) {
                builder.setBridgerClassName(configuration.mBridgerClassName);
                builder.setBridgerClassPackageClassName(configuration.mBridgerClassPackageClassName);
            }
            // From here every field is copied as-is, with no checks or defaults applied.
            builder.setInjectJSUrl(configuration.mInjectJSUrl);
            builder.setDownloadUrl(configuration.mDownloadUrl);
            builder.setADAppIconUrl(configuration.mADAppIconUrl);
            builder.setIsCommercial(configuration.mIsCommercial);
            builder.setForbidScheme(configuration.mForbidScheme);
            builder.setPackageName(configuration.mPackageName);
            builder.setIsPortrait(configuration.mIsPortrait);
            builder.setShowCloseBtn(configuration.mShowCloseBtn);
            builder.setShowBottomBtn(configuration.mShowBottomBtn);
            // Ad extras, audio and status-bar options are copied unchanged, nulls included.
            builder.setAdExtrasInfo(configuration.mAdExtrasInfo);
            builder.setNeedAudio(configuration.mNeedAudio);
            builder.setSetStatusBarSameColor(configuration.mSetStatusBarSameColor);
            builder.setNeedFinishWebKit(configuration.mNeedFinishWebKit);
            builder.setUseNewMenuColor(configuration.mUseNewMenuColor);
            builder.setImmersion(configuration.mImmersion);
            builder.setIsOnlineServie(configuration.mIsOnlineServie);
            builder.setEntrancesClass(configuration.mEntrancesClass);
            builder.setFirstEntrance(configuration.mFirstEntrance);
            builder.setSecondEntrance(configuration.mSecondEntrance);
            builder.setStatusbarFontBlack(configuration.mStatusbarFontBlack);
            builder.setStatusBarStartColor(configuration.mStatusBarStartColor);
            builder.setStatusBarEndColor(configuration.mStatusBarEndColor);
            builder.setTitleBarIconColor(configuration.mTitleBarIconColor);
            builder.setThemeTransparent(configuration.mThemeTransparent);
            builder.setExperienceUrl(configuration.mExperienceUrl);
            builder.setExperienceTitle(configuration.mExperienceTitle);
            builder.setHideShareBtn(configuration.mHideShareBtn);
            builder.setShouldDownLoadAuto(configuration.mShouldDownLoadAuto);
            builder.setForbidDownLoadOrJump(configuration.mForbidDownLoadOrJump);
            builder.setEnterAnimAnimal(configuration.mEnterAnimAnimal);
            builder.setExitAnim(configuration.mExitAnim);
            builder.setNegativeFeedBackData(configuration.mNegativeFeedBackData);
            builder.setHidePregessBar(configuration.mHidePregessBar);
            builder.setAPPUA(configuration.mAPPUA);
            builder.setJumpType(configuration.mJumpType);
            builder.setFitSideScroll(configuration.mFitSideScroll);
            builder.setSupportRefresh(configuration.mSupportRefresh);
            builder.setDownloadBtnColor(configuration.mDownloadBtnColor);
            builder.setPermissionTvColor(configuration.mPermissionTvColor);
        }
        // A null configuration reaches this point with nothing set.
        return builder;
    }
    
    /**
     * Builds the converted builder at once; a null configuration gives one with builder defaults.
     */
    public static CommonWebViewConfiguration convert(final WebViewConfiguration configuration) {
        return toBuilder(configuration).build();
    }
}
