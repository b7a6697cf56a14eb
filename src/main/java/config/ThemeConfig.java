package config;

/** The sign-in pages' colours, as "#RRGGBB" strings. */
public class ThemeConfig {
    public String normalTextColor = "#333333";
    public String sectionTextColor = "#666666";
    /** An empty input's hint (the passport's inputs, psdk.otherway.PE). */
    public String hintTextColor = "#99000000";
    public String errorTextColor = "#FF3B30";
    public String successTextColor = "#1DB954";
    public String enabledTextColor = "#FFFFFF";
    public String disabledTextColor = "#99FFFFFF";
    public String dividerColor = "#E6E6E6";
    /** The lite area code page's dividers and its pinned section title's band. */
    public String darkDividerColor = "#F5F5F5";
    public String dialogBackgroundColor = "#FFFFFF";
    public String textColor = "#333333";
    /** The two ends of the gradient of a highlighted title (the profile guide's). */
    public String startColor = "#FF00AE";
    public String endColor = "#FF7E00";
    public String highlightTextColor = "#FF00AE";
    public String checkedTextColor = "#FF00AE";
    public String protocolColor = "#FF00AE";
    /** The area code page's list and index bar (the full and the lite page's), under its rows' and titles' text. */
    public String defaultColor = "#FFFFFF";
    public String liteColor = "#FFFFFF";
    public String loadingColor = "#FF00AE";
    public String rightTextColor = "#333333";
    public String rightTextDisabledColor = "#999999";
    public String rightTextPressedColor = "#666666";
    public String pageBgColor = "#FFFFFF";
    public String panelBgColor = "#FFFFFF";
    public String editBgColor = "#F5F5F5";
    public String pressedBgColor = "#EEEEEE";
    public String underLoginBgColor = "#FFFFFF";
    public String rippleColor = "#1F000000";
    public String liteButtonBgColor = "#FF00AE";
    public String liteButtonAltBgColor = "#FFFFFF";
    public String liteButtonPressedColor = "#CC008B";
    public String cornerLineStartColor = "#FF00AE";
    public String cornerLineEndColor = "#FF7E00";
    public String cornerLinePressedColor = "#CC008B";
    public String completeProgressColor = "#FF00AE";
    public String importButtonColor = "#FF00AE";
    /** A list row action's text (the online devices' delete) and a plain label's (the primary device mark). */
    public String actionTextColor = "#FF00AE";
    public String labelTextColor = "#999999";
}
