/*
 * Plain holder for gray-mode skin settings, marked @Keep so code shrinking does not strip or
 * rename it; toString lists every field for logging.
 */
package org.velreren.context.grayui;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GrayModeUtil$GraySkinBean {
    public String page;
    public double saturation;
    public String disable;
    public long startTime;
    public long endTime;
    public List<String> blackList;
    public List<String> cidList;
    public List<String> tab_list;
    public int firstPage;
    public int enableDialog;

    @Override
    public String toString() {
        // Two labels differ from the field names: tab_list prints as tabidList and firstPage
        // prints as onlyFPage.
        return "GraySkinBean{" +
                "page='" + page + '\'' +
                ", saturation=" + saturation +
                ", disable='" + disable + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", blackList=" + blackList +
                ", cidList=" + cidList +
                ", tabidList=" + tab_list +
                ", onlyFPage=" + firstPage +
                ", enableDialog=" + enableDialog +
                '}';
    }
}
