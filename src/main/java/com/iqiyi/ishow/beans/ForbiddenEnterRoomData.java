package com.iqiyi.ishow.beans;

/**
 * Why entering a room was refused: the server's code and message, and for risk control the alert
 * type and the url of the auth page.
 */
public class ForbiddenEnterRoomData {
    public static final String CODE_ROOM_RISK_CONTROL = "E00004";
    public static final String CODE_ROOM_RIST_CONTROL_ACTTIION_TYPE = "60000";

    public String code;
    public String msg;
    public String alertType;
    public String authUrl;
}
