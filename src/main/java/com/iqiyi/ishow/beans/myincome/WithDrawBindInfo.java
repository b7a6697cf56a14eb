package com.iqiyi.ishow.beans.myincome;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat account that a withdraw binding linked: its nick name.
 */
public class WithDrawBindInfo {
    @SerializedName("nick_name")
    public String nickName;
}
