package app.login2;

import android.content.Context;

import app.login4.LoginConfig;
import app.util7.AccountSettings;
import app.util7.StringUtils2;
import app2.PassportSession;
import passport.api.PassportBridge;

/**
 * 判断是否需要进行SNS登录的依据
 */
public class LoginChecks {

    /**
     * @return true if the registration source contains "qq"
     */
    public static boolean isQqSource() {
        String source = AccountSettings.getRegisterSource();
        // contains is case-sensitive, so a source holding only "QQ" gives false. An empty source
        // also gives false.
        return !StringUtils2.isEmpty(source) && source.contains("qq");
    }

    /**
     * @return true if the registration source contains "wechat"
     */
    public static boolean isWechatSource() {
        String source = AccountSettings.getRegisterSource();
        return !StringUtils2.isEmpty(source) && source.contains("wechat");
    }

    public static boolean isSnsLoginEnabled(Context context) {
        // The backend switch gates everything. After it, either the device rule with a supported
        // device or the forced flag is enough.
        if (!PassportSession.getAccountService().getLoginSwitches().isSnsLoginEnabled()) {
            return false;
        }

        if (LoginConfig.isSnsDeviceRuleOn() && PassportSession.getAccountService().getLoginSwitches().isDeviceSupported(context)) {
            return true;
        }

        return LoginConfig.isSnsForcedOn();
    }

    /**
     * Same as {@link #isSnsLoginEnabled(Context)} without the forced rule.
     */
    public static boolean isSnsRuleAllowed(Context context) {
        if (!PassportSession.getAccountService().getLoginSwitches().isSnsLoginEnabled()) {
            return false;
        }

        return LoginConfig.isSnsDeviceRuleOn() && PassportSession.getAccountService().getLoginSwitches().isDeviceSupported(context);
    }

    public static boolean isSecondarySnsEnabled(Context context) {
        if (!PassportSession.getAccountService().getLoginSwitches().isSecondarySnsEnabled()) {
            return false;
        }
        return (LoginConfig.isSecondaryDeviceRuleOn() && PassportSession.getAccountService().getLoginSwitches().isSecondaryDeviceSupported(context)) || LoginConfig.isSecondaryForcedOn();
    }

    /**
     * In lite mode only the forced rule applies, otherwise only the device rule.
     *
     * @param context Context
     * @return true if condition satisfied
     */
    public static boolean canUseSecondarySns(Context context) {
        // Unlike isSecondarySnsEnabled, the two rules never combine here. Lite mode ignores the
        // device rule, and other modes ignore the forced flag.
        boolean backendLoginSwitch = PassportSession.getAccountService().getLoginSwitches().isSecondarySnsEnabled();
        if (StringUtils2.isLiteMode(context)) {
            return backendLoginSwitch && LoginConfig.isSecondaryForcedOn();
        } else {
            return backendLoginSwitch && LoginConfig.isSecondaryDeviceRuleOn() && PassportSession.getAccountService().getLoginSwitches().isSecondaryDeviceSupported(context);
        }
    }

    public static boolean isSmsLoginAllowed(Context context) {
        return !PassportSession.getAccountService().getLoginSwitches().isSmsLoginDisabled() && PassportSession.getAccountService().getLoginSwitches().isDeviceSupported(context);
    }

    public static boolean isQqLoginAllowed(Context context) {
        // QQ login also requires the registration source to contain "qq".
        return !PassportSession.getAccountService().getLoginSwitches().isQqLoginDisabled() && isQqSource() && PassportSession.getAccountService().getLoginSwitches().isDeviceSupported(context);
    }

    public static boolean isPasswordLoginAllowed(Context context) {
        return !PassportSession.getAccountService().getLoginSwitches().isPasswordLoginDisabled() && StringUtils2.isDeviceSecure(context);
    }

    public static boolean isWechatLoginAllowed(Context context) {
        // WeChat login also requires the registration source to contain "wechat" and a secure
        // device.
        return !PassportSession.getAccountService().getLoginSwitches().isWechatLoginDisabled() && isWechatSource() && StringUtils2.isDeviceSecure(context);
    }

    /**
     * @param checkSecure also require {@link #checkDeviceSecure(Context)}
     */
    public static boolean needsAuthCheck(Context context, boolean checkSecure) {
        // Both the backend switch and the local config must be on. ResnsLoginFragment calls this
        // with checkSecure false.
        boolean needs = PassportSession.getAccountService().getLoginSwitches().isAuthLoginEnabled() && LoginConfig.isAuthLoginOn();
        if (checkSecure) {
            return needs && checkDeviceSecure(context);
        } else {
            return needs;
        }
    }

    public static boolean checkDeviceSecure(Context context) {
        return StringUtils2.isDeviceSecure(context);
    }

    /** The WeChat entry: the host supports WeChat and WeChat is installed (a host without a delegate offers none). */
    public static boolean isWechatSupported(Context context) {
        PassportBridge.PassportDelegate delegate = PassportSession.getAccountService().getDelegate();
        return delegate != null && delegate.isWechatSupported() && StringUtils2.isAppInstalled(context, "com.tencent.mm");
    }

    /** The QQ entry: the host supports QQ and QQ is installed. */
    public static boolean isQQSupported(Context context) {
        PassportBridge.PassportDelegate delegate = PassportSession.getAccountService().getDelegate();
        return delegate != null && delegate.isQqSupported() && delegate.isQqInstalled(context);
    }

    /** QQ sign-in is offered when it is on and either its SDK works here or its web login is on. */
    public static boolean isQqLoginEnabled(Context context) {
        boolean sdk = LoginConfig.isQqSdkEnabled() && PassportSession.getAccountService().getLoginSdk().isQqSdkSupported(context);
        return LoginConfig.isQqLoginEnabled() && (sdk || LoginConfig.isQqWebEnabled());
    }

    /** Weibo sign-in is offered when its SDK works here or its web login is on. */
    public static boolean isWeiboLoginEnabled(Context context) {
        boolean sdk = LoginConfig.isWeiboSdkEnabled() && PassportSession.getAccountService().getLoginSdk().isWeiboSdkSupported(context);
        return sdk || LoginConfig.isWeiboWebEnabled();
    }

    /**
     * @param checkSecure also require {@link #checkDeviceSecure(Context)}
     */
    public static boolean isWechatLoginEnabled(Context context, boolean checkSecure) {
        return isWechatSupported(context) && (!checkSecure || checkDeviceSecure(context));
    }
}
