package app.webview.download;

/**
 * The colours of the web container's download button and share panel, as "#RRGGBB" strings;
 * buttonRadius and elevation are in dp. An empty progressTextColor keeps the button's own.
 */
public class ThemeColors {

    private static final ThemeColors INSTANCE = getDefault();

    public String backgroundColor;
    public String backgroundCoverColor;
    public String textColor;
    public String textCoverColor;
    public String progressTextColor;
    public String primaryColor;
    public String titleColor;
    public int buttonRadius;
    public int elevation;

    public static ThemeColors getInstance() {
        return INSTANCE;
    }

    public static ThemeColors getDefault() {
        ThemeColors colors = new ThemeColors();
        colors.backgroundColor = "#F5F5F5";
        colors.backgroundCoverColor = "#FF00AE";
        colors.textColor = "#FF00AE";
        colors.textCoverColor = "#FFFFFF";
        colors.progressTextColor = "";
        colors.primaryColor = "#FF00AE";
        colors.titleColor = "#333333";
        colors.buttonRadius = 4;
        return colors;
    }
}
