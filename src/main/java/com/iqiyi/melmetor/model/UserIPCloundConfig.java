/*
 * Stores cloud-control values that Gson reads from and writes to JSON under short keys. It has
 * plain getters and setters and a toString for display. Every value is kept as a string, including
 * the time.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 执行云控需要保存的数据
 */

public class UserIPCloundConfig {
    @SerializedName("t")
    private String cloundIP;
    @SerializedName("m")
    private String cloundNum;
    @SerializedName("v")
    private String cloundData;
    @SerializedName("l")
    private String cloundLocation;
    @SerializedName("z")
    private String cloundProvience;
    @SerializedName("time")
    private String cloundTime;

    public String getCloundIP() {
        return cloundIP;
    }

    public void setCloundIP(String cloundIP) {
        this.cloundIP = cloundIP;
    }

    public String getCloundNum() {
        return cloundNum;
    }

    public void setCloundNum(String cloundNum) {
        this.cloundNum = cloundNum;
    }

    public String getCloundData() {
        return cloundData;
    }

    public void setCloundData(String cloundData) {
        this.cloundData = cloundData;
    }

    public String getCloundLocation() {
        return cloundLocation;
    }

    public void setCloundLocation(String cloundLocation) {
        this.cloundLocation = cloundLocation;
    }

    public String getCloundProvience() {
        return cloundProvience;
    }

    public void setCloundProvience(String cloundProvience) {
        this.cloundProvience = cloundProvience;
    }

    public String getCloundTime() {
        return cloundTime;
    }

    public void setCloundTime(String cloundTime) {
        this.cloundTime = cloundTime;
    }

    /**
     * Lists cloundTime third rather than in declaration order; null fields print as null inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "UserIPCloundConfig{" +
                "cloundIP='" + cloundIP + '\'' +
                ", cloundNum='" + cloundNum + '\'' +
                ", cloundTime='" + cloundTime + '\'' +
                ", cloundData='" + cloundData + '\'' +
                ", cloundLocation='" + cloundLocation + '\'' +
                ", cloundProvience='" + cloundProvience + '\'' +
                '}';
    }
}
