package config;

/** The sign-in pages' colours, as "#RRGGBB" strings. */
public class ThemeConfig {
    public String normalTextColor = "#333333";
    public String sectionTextColor = "#666666";
    public String errorTextColor = "#FF3B30";
    public String successTextColor = "#1DB954";
    public String enabledTextColor = "#FFFFFF";
    public String disabledTextColor = "#99FFFFFF";
    public String dividerColor = "#E6E6E6";
    public String darkDividerColor = "#333333";
    public String dialogBackgroundColor = "#FFFFFF";
}
