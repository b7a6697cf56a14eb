/*
 * Decides whether an activity intent can instead be shown as a page inside a PageContainer, and
 * caches an HD-package check. startMixActivity requires a container with swipe-back enabled and an
 * explicit component. It also needs a rule match from SplitContainerUtils: split rules for
 * transparent containers and start rules otherwise. It then loads the target class by reflection.
 * A WrapperCallbacks subclass is opened as a new page when allowed and replaces the current page
 * otherwise. It returns true only when the container took the intent.
 */
package split;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.device.FoldDeviceUtil;
import app.container.PageContainer;
import app.log3.Logger2;
import app.util6.PlatformConfig;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import app.prilatra.WrapperCallbacks;

public class MixLaunchHelper {

    /**
     * Cached result of isHdDevice; meaningful only once hdChecked is true. Both fields are written
     * without locking.
     */
    public static boolean isHdPackage;
    public static boolean hdChecked;

    // The result is computed once and cached
    public static boolean isHdDevice(Context context) {
        if (!hdChecked) {
            // A null context falls back to the process application context.
            if (context == null) context = QyContext.getAppContext();
            boolean qiyiHdPackage = ApkInfoUtil.isQiyiHdPackage(context);

            if (PlatformConfig.isPadDevice()) {
                Logger2.isDebug();
            }
            if (PlatformConfig.isPadScreen(context)) {
                Logger2.isDebug();
            }
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Logger2.isDebug();
            }
            // Only the package check decides the cached value.
            isHdPackage = qiyiHdPackage;
            hdChecked = true;
        }
        return isHdPackage;
    }

    public static boolean startMixActivity(boolean isAllow, PageContainer pageManager, Intent intent, Bundle args) {
        if (pageManager != null && pageManager.isSwipeBackEnabled()) {
            if (intent.getComponent() == null) {
                return false;
            }
            if (pageManager.isTransparent()) {
                if (!SplitContainerUtils.checkAnyRuleSplit(intent)) {
                    return false;
                }
            } else {
                if (!SplitContainerUtils.checkAnyRuleStart(intent)) {
                    return false;
                }
            }
            // The non-short-circuit & always runs checkAllRulesPass. For example, isAllow true
            // with one failing rule gives false, so the page is replaced rather than opened.
            boolean isAllowed = isAllow & SplitContainerUtils.checkAllRulesPass(intent);

            try {
                Class<WrapperCallbacks> baseClass = WrapperCallbacks.class;
                // A class that cannot be loaded throws; the catch below logs it and the method
                // returns false.
                Class<?> mixClass = Class.forName(intent.getComponent().getClassName());
                // Components that do not extend WrapperCallbacks fall through to return false.
                if (baseClass.isAssignableFrom(mixClass)) {
                    if (isAllowed) {
                        pageManager.openPage(mixClass.asSubclass(baseClass), intent.getExtras());
                    } else {
                        pageManager.replacePage(mixClass.asSubclass(baseClass), intent.getExtras());
                    }
                    return true;
                }
            } catch (Exception e) {
                Logger2.log("MixUIUtils", e.getMessage());
            }
        }
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        // Treats a foldable device as a large screen by delegating to FoldDeviceUtil.
        return FoldDeviceUtil.isFoldDevice(context);
    }
}
