/*
 * Gray-skin configuration entry that Gson fills from JSON; the snake_case keys start_time,
 * end_time and black_list reach their fields through SerializedName, and @Keep stops code
 * shrinking from removing or renaming the class.
 */
package org.velreren.video.qyskin.utils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * description : 置灰皮肤配置对应的 bean 类
 */
@Keep
class GraySkinUtils$GraySkinBean {
    /**
     * 页面名
     */
    public String page;
    /**
     * 饱和度
     */
    public double saturation;

    /**
     * 是否禁用
     */
    public String disable;
    /**
     * 开始时间
     */
    @SerializedName("start_time")
    public long startTime;
    /**
     * 结束时间
     */
    @SerializedName("end_time")
    public long endTime;
    /**
     * 黑名单
     */
    @SerializedName("black_list")
    public List<String> blackList;

    /**
     * Gives Gson a public no-argument constructor to create instances with.
     */
    public GraySkinUtils$GraySkinBean() {}

    @Override
    public String toString() {
        // Builds a debug string in which any null field prints as the word null.
        return "GraySkinBean{" +
                "page='" + page + '\'' +
                ", saturation=" + saturation +
                ", disable='" + disable + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", blackList=" + blackList +
                '}';
    }
}
