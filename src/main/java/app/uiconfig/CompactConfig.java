package app.uiconfig;

import config.ThemeConfig;

/**
 * The sign-in pages' dark look: light text on dark panels. While it is the current theme,
 * StringUtils2.isCompactLayout() is true and the pages take the first (dark) of their two
 * resources.
 */
public class CompactConfig extends ThemeConfig {

    public CompactConfig() {
        normalTextColor = "#E6FFFFFF";
        sectionTextColor = "#99FFFFFF";
        hintTextColor = "#99FFFFFF";
        textColor = "#E6FFFFFF";
        rightTextColor = "#E6FFFFFF";
        dividerColor = "#333333";
        darkDividerColor = "#333333";
        dialogBackgroundColor = "#2E2F31";
        pageBgColor = "#1A1A1A";
        panelBgColor = "#2E2F31";
        editBgColor = "#3A3B3D";
        pressedBgColor = "#444547";
        underLoginBgColor = "#1A1A1A";
        defaultColor = "#1A1A1A";
        liteColor = "#1A1A1A";
    }
}
