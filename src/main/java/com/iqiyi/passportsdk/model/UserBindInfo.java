package com.iqiyi.passportsdk.model;

/** The server's answer about binding a phone: code, message and the guide texts. */
public class UserBindInfo {
    public String code;
    public String msg;
    public String privilegeContent;
    public String chooseContent;
    public String acceptNotice;
    public String bindType;
}
