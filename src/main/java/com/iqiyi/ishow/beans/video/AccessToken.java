package com.iqiyi.ishow.beans.video;

/**
 * The upload token the server hands out before a file upload.
 */
public class AccessToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
