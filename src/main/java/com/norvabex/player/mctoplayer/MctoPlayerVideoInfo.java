package com.norvabex.player.mctoplayer;

/** What the player knows of the playing video; pano_type tells a panoramic one. */
public class MctoPlayerVideoInfo {
    public int pano_type;
}
