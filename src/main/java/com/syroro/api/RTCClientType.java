/*
 * Gives each client kind a fixed integer code and converts codes back to constants. The codes are
 * sparse (0, 1, 100, 200, 210, 300, 400), so the reverse lookup uses a switch rather than ordinal
 * positions.
 */
package com.syroro.api;

public enum RTCClientType {
    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * 云游戏
     */
    CLOUD_GAME(1),

    /**
     * 直播
     */
    LIVE_SHOW(100),

    /**
     * 带货直播(fuyoo)
     */
    FUYOO(200),

    /**
     * 带货直播主播push流(fuyoo)
     */
    FUYOO_PUSH(210),

    /**
     * 一起看
     */
    WATCH_TOGETHER(300),

    /**
     * 视频通话
     */
    VIDEO_CALL(400);

    public int value;


    RTCClientType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Any code not listed maps to UNKNOWN instead of throwing: for example 0, 250 or -1. This
     * differs from the enum's built-in valueOf(String), which throws on an unknown name.
     */
    public static RTCClientType valueOf(int value) {
        switch (value) {
            case 1:
                return CLOUD_GAME;
            case 100:
                return LIVE_SHOW;
            case 200:
                return FUYOO;
            case 210:
                return FUYOO_PUSH;
            case 300:
                return WATCH_TOGETHER;
            case 400:
                return VIDEO_CALL;
            default:
                return UNKNOWN;
        }
    }
}
