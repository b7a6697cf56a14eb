package com.iqiyi.ishow.beans;

import java.util.List;

/**
 * One page of user search results.
 */
public class SearchData {
    public List<UserInfo> items;
    public PageInfo page_info;

    public static class UserInfo {
        public String user_id;
        public String nick_name;
        public String fans_num;
        public String popularity;
        public String user_icon;
        public String anchor_level;
        public String is_live;
        public String live_desc;
    }
}
