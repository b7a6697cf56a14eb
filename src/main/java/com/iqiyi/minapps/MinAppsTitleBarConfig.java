package com.iqiyi.minapps;

/** How an activity's mini-app title bar looks, set in a chain; enable(false) turns the bar off. */
public class MinAppsTitleBarConfig {
    public int backgroundColor;
    public String title;
    public int backStyle;
    public int menuStyle;
    public boolean floatOn;
    public int theme;
    public boolean enabled = true;

    public MinAppsTitleBarConfig setBackgroundColor(int color) { backgroundColor = color; return this; }
    public MinAppsTitleBarConfig setTitle(String text) { title = text; return this; }
    public MinAppsTitleBarConfig setBackStyle(int style) { backStyle = style; return this; }
    public MinAppsTitleBarConfig setMenuStyle(int style) { menuStyle = style; return this; }
    public MinAppsTitleBarConfig setFloatOn(boolean on) { floatOn = on; return this; }
    public MinAppsTitleBarConfig setTheme(int value) { theme = value; return this; }
    public MinAppsTitleBarConfig enable(boolean enable) { enabled = enable; return this; }
}
