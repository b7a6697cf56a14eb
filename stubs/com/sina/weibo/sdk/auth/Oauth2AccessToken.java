// Stand-in for the Weibo SDK (not served by any registry): the token of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid;
    private String accessToken;
    private String refreshToken;
    private String screenName;
    private long expiresTime;

    public String getUid() { return uid; }
    public String getAccessToken() { return accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public String getScreenName() { return screenName; }
    public long getExpiresTime() { return expiresTime; }
}
