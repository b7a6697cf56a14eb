package com.iqiyi.passportsdk.interflow.core;

/** An app allowed to sign in through this one: its package, keys, icon, name (shown on the auth button) and signed-in user. */
public class CallerInfo {
    public String packageName;
    public String appKey;
    public String callerKey;
    public String iconUrl;
    public String appName;
    public String uid;
}
