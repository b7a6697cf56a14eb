/*
 * Gson model of PK mode choices: a title and a list of modes, each with an icon, a name, a numeric
 * type and an optional news tip text.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PkConfig {

    public String name;

    public List<PkMode> items;


    public static class PkMode {

        public String icon;
        public String name;
        public int type;

        @SerializedName("news_tips")
        public NewsTips newsTips;
    }

    public static class NewsTips {

        public String text;

    }
}
