package com.iqiyi.ishow.beans;

/**
 * One tab of a rank list: its type, which picks the list, and its title.
 */
public class RankTabBean {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
