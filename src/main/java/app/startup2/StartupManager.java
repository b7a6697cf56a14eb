package app.startup2;

/**
 * 启动类
 */
public class StartupManager {
}
