/*
 * Describes a tagged image tip: picture, title, click action, a usage limit and greyed-out image
 * variants.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class ImageTipBean {

    /**
     * JSON key is spelled coner; the field is named corner, so the annotation must keep the key as
     * spelled.
     */
    @SerializedName("coner")
    public String corner;//标签图片
    public String img;//图片链接
    public String title;// 标题文本
    public String action;//标题点击事件
    /**
     * Int limit that defaults to 0 when absent.
     */
    public int limit;//标签限制次数
    @SerializedName("disable_img")
    public String disableImg;//置灰标签
    @SerializedName("disable_coner")
    public String disableCorner;// 置灰角标
}
