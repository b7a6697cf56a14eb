/*
 * Holds the image id and upload URL from a report upload, read through camelCase getters.
 */
package com.iqiyi.ishow.beans;

public class IllegalReportResult {

    private String image_id;
    private String ftp_url;

    public String getFtpUrl() {
        return ftp_url;
    }

    public String getImageId() {
        return image_id;
    }
}
