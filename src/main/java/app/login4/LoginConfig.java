package app.login4;

/**
 * The passport's local login config. The static switches are the local half of each rule (the
 * backend's switches are the other): SDK and web login for QQ and Weibo, the device rules (on) and
 * the forced rules (off) for SNS and secondary SNS login, and auth login. The per-channel
 * restrictions (type 1 toast, 2 tips dialog, with their messages) are kept per session.
 */
public class LoginConfig {
    public static boolean qqLoginEnabled = true;
    public static boolean qqSdkEnabled = true;
    public static boolean qqWebEnabled = true;
    public static boolean weiboSdkEnabled = true;
    public static boolean weiboWebEnabled = true;
    public static boolean snsDeviceRuleOn = true;
    public static boolean snsForcedOn = false;
    public static boolean secondaryDeviceRuleOn = true;
    public static boolean secondaryForcedOn = false;
    public static boolean authLoginOn = true;

    public SnsConfig qqSdkConfig;
    public SnsConfig qqWebConfig;
    public SnsConfig weiboSdkConfig;
    public SnsConfig weiboWebConfig;
    public WxConfig wxConfig;

    public static boolean isQqLoginEnabled() {
        return qqLoginEnabled;
    }

    public static boolean isQqSdkEnabled() {
        return qqSdkEnabled;
    }

    public static boolean isQqWebEnabled() {
        return qqWebEnabled;
    }

    public static boolean isWeiboSdkEnabled() {
        return weiboSdkEnabled;
    }

    public static boolean isWeiboWebEnabled() {
        return weiboWebEnabled;
    }

    public static boolean isSnsDeviceRuleOn() {
        return snsDeviceRuleOn;
    }

    public static boolean isSnsForcedOn() {
        return snsForcedOn;
    }

    public static boolean isSecondaryDeviceRuleOn() {
        return secondaryDeviceRuleOn;
    }

    public static boolean isSecondaryForcedOn() {
        return secondaryForcedOn;
    }

    public static boolean isAuthLoginOn() {
        return authLoginOn;
    }

    public static class WxConfig {
        public int type;
        public String message;
    }

    public static class SnsConfig extends WxConfig {
        public String sharePluginMessage;
        public String appMessage;
    }
}
