// Stand-in for the Weibo SDK (not served by any registry): whether the user agreed to its data use.
package com.sina.weibo.sdk.openapi;

public class SdkConfig {
    public void setUserAgree(boolean agree) {
    }

    public void setUserAgreeWifiInfo(boolean agree) {
    }
}
