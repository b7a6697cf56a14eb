package com.norvabex.player.mctoplayer;

/** The streams chosen for a movie: video, audio track, subtitle language. */
public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream bitstream;
    public MctoPlayerAudioTrackLanguage audiotrack_lang;
    public int subtitle_lang;
}
