/*
 * Holds share content, plus an rpage string, under JSON keys equal to the field names.
 */
package com.iqiyi.ishow.beans;

public class ShareInfo {
    public String url;
    public String title;
    public String desc;  //描述
    public String img;   //图片

    public String rpage;

}
