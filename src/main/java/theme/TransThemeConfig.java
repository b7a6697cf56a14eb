package theme;

import config.ThemeConfig;

/**
 * The sign-in pages' look on a transparent page (a guide login shown over the caller's screen,
 * KEY_GUIDE_LOGIN_BY_TRANS_PAGE): the page behind the panel is clear, the panel keeps its colours.
 */
public class TransThemeConfig extends ThemeConfig {

    public TransThemeConfig() {
        pageBgColor = "#00000000";
        underLoginBgColor = "#00000000";
    }
}
