package app.theme4;

/**
 * 夜间模式状态监听者
 */
public interface NightModeListener {
}
