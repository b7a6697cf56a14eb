/*
 * Holds three string fields, each starting empty rather than null.
 */
package com.norvabex.player.nativemediaplayer;

public class PingBackVVParam {
    public String pe;
    public String ce;
    public String de;

    public PingBackVVParam(){
        pe = "";
        ce = "";
        de = "";
    }
}
