/*
 * Two string fields: follow state and fan count.
 */
package com.iqiyi.ishow.beans;

public class ExtensionSend{
    //用户是否已经关注了直播间
    public String is_follow;

    //粉丝数量
    public String fans_follow;
}
