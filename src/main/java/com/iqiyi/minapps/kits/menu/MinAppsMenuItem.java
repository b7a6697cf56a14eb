package com.iqiyi.minapps.kits.menu;

/** The ids of the items a mini-app title bar's menu can hold. */
public class MinAppsMenuItem {
    public static final int SHARE_ID = 1;
    public static final int ABOUT_ID = 2;
}
