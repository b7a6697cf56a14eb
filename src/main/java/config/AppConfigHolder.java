package config;

/** Holds the sign-in pages' look: the theme's colours and the app's skin, default and loading colours. */
public class AppConfigHolder {

    public static final AppConfigHolder instance = new AppConfigHolder();

    public ThemeConfig themeConfig = new ThemeConfig();
    public UiConfig uiConfig = new UiConfig();

    public static AppConfigHolder getInstance() {
        return instance;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** The theme the sign-in pages show now (StringUtils2.isCompactLayout tests it). */
    public ThemeConfig getCurrentConfig() {
        return themeConfig;
    }

    /** The skin of the sign-in pages (the same theme; config.AppConfigHolder of the SMS pages). */
    public ThemeConfig getSkin() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public UiConfig getConfig() {
        return uiConfig;
    }

    public static class UiConfig {
        public String skinColor = "#FF00AE";
        public String defaultColor = "#FF00AE";
        public String loadingColor = "#FF00AE";
    }
}
