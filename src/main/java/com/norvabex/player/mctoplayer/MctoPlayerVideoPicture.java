package com.norvabex.player.mctoplayer;

/** A decoded video frame handed to the data listener. */
public class MctoPlayerVideoPicture {
    public byte[][] data;
    public int format_fourcc;
    public int width;
    public int height;
    public int[] linesize;
    public double pts;
}
