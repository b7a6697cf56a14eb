package com.norvabex.player.mctoplayer;

/** A video stream (bit stream) of a movie: its quality code, HDR kind, frame rate. */
public class MctoPlayerVideostream {
    public int bitstream;
    public int hdr_type;
    public int frame_rate;
    public String extend_info = "";
}
