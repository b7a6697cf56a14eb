/*
 * Supplies the two flags ThemeUtils combines to choose the night theme.
 */
package app.theme4;

/**
 * 夜间模式数据提供者
 */
public interface NightModeProvider {
    boolean isSettingNight();

    boolean isSkinMode();
}
