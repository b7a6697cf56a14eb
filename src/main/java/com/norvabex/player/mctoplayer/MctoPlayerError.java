package com.norvabex.player.mctoplayer;

/** A player error: the business and kind it belongs to and its details. */
public class MctoPlayerError {
    public int business;
    public int type;
    public String details = "";
    public String extend_info = "";
}
