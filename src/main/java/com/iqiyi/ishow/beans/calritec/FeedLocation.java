package com.iqiyi.ishow.beans.calritec;

/**
 * Where a feed was posted: longitude and latitude as text, and the province that it shows as city.
 */
public class FeedLocation {
    private String longitude;
    private String latitude;
    private String province;

    public FeedLocation(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
