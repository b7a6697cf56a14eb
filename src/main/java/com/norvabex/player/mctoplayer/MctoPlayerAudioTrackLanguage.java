package com.norvabex.player.mctoplayer;

/** An audio track of a movie: its language, kind, channel layout. */
public class MctoPlayerAudioTrackLanguage {
    public int lang;
    public int type;
    public int channel_type;
    public String extend_info = "";
}
