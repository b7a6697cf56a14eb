package com.iqiyi.ishow.beans;

/**
 * An anchor found by a PK search: status 3 means the anchor can be invited, is_recent 1 marks a
 * recent opponent.
 */
public class SearchAnchorData {
    public String user_icon;
    public String nick_name;
    public int status;
    public int is_recent;

}
