/*
 * Static routing helpers for the lite account screen that decide what follows a login step. They
 * read AccountSettings: if the self-info switch is off, or neither the nickname guide nor the
 * avatar guide is enabled, the activity finishes; otherwise a guide or edit page is launched.
 */
package account.profile;

import com.iqiyi.passportsdk.utils.LogUtils2;

import account.ui.lite.LiteGuideUserInfoUI;
import account.ui.lite.LiteModifyInfoPage;
import account.ui.lite.NicknameEditFragment;

import app.util7.AccountSettings;

import activity.PassportSession;

import login.LoginManager;
import login.SuccessCallback;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class SelfInfoShowHelper {

    /**
     * Tells the registered login listener of success, passing null, before closing the activity;
     * with no listener set, it only finishes.
     */
    public static void finishWithSuccess(LiteAccountActivity activity) {
        SuccessCallback callback = LoginManager.getInstance().getLoginListenerValue();
        if (callback != null) {
            callback.onSuccess(null);
        }
        activity.finish();

        LogUtils2.log("LiteSelfInfoShowHelper", "enter showSelfIntroDialogForPaopao default, so finish");
    }

    /**
     * True only when the switch is on and at least one of the nickname and avatar guides is
     * enabled, which is the same test the route methods use before launching a page.
     */
    public static boolean isSelfInfoEnabled() {
        boolean switchOn = AccountSettings.isSelfInfoSwitchOn();
        boolean shouldShowNickname = AccountSettings.isNicknameGuideEnabled();
        boolean shouldShowAvatar = AccountSettings.isAvatarGuideEnabled();
        return
                switchOn
                        && (
                        shouldShowNickname
                                || shouldShowAvatar
                );
    }

    public static void openEditInfo(LiteAccountActivity activity) {
        NicknameEditFragment.showWithUpgrade(activity, true);
        LogUtils2.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");

        // Records the time of this visit as epoch milliseconds.
        AccountSettings.setLastEditInfoTime(System.currentTimeMillis());
    }

    /**
     * Unlike routeAfterSwitch, this route finishes without calling the login listener.
     */
    public static void routeAfterSelfInfo(LiteAccountActivity activity) {
        if (!AccountSettings.isSelfInfoSwitchOn()) {
            activity.finish();

            LogUtils2.log("LiteSelfInfoShowHelper", "switch is  off, so finish");
            return;
        }

        if (AccountSettings.isNicknameGuideEnabled() || AccountSettings.isAvatarGuideEnabled()) {
            LiteGuideUserInfoUI.Companion.launch(activity);
            LogUtils2.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
        } else {
            activity.finish();
            LogUtils2.log("LiteSelfInfoShowHelper", "enter default, so finish");
        }
    }

    public static void routeAfterSwitch(LiteAccountActivity activity) {
        // Marks the login as verified, using the plain flag when the session has not agreed and
        // the SMS flag when it has, before any routing.
        if (!PassportSession.getInstance().isAgreed()) {
            LoginManager.getInstance().setVerified(true);
        } else {
            LoginManager.getInstance().setSmsVerified(true);
        }

        if (!AccountSettings.isSelfInfoSwitchOn()) {
            finishWithSuccess(activity);
            return;
        }

        if (!AccountSettings.isNicknameGuideEnabled() && !AccountSettings.isAvatarGuideEnabled()) {
            finishWithSuccess(activity);
            return;
        }

        LiteGuideUserInfoUI.Companion.launch(activity);
        LogUtils2.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
    }

    /**
     * With the switch off, this returns without finishing, so the activity stays open.
     */
    public static void routeEditInfoOnly(LiteAccountActivity activity) {
        if (!AccountSettings.isSelfInfoSwitchOn()) {
            return;
        }

        if (AccountSettings.isNicknameGuideEnabled() || AccountSettings.isAvatarGuideEnabled()) {
            LiteModifyInfoPage.Companion.launch(activity);
            LogUtils2.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
            return;
        }

        finishWithSuccess(activity);
    }
}
