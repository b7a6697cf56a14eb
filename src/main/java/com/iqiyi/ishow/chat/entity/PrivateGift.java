/*
 * Plain holder for a gift's name and icon string.
 */
package com.iqiyi.ishow.chat.entity;

public class PrivateGift {
    public String name;
    public String icon;
}
