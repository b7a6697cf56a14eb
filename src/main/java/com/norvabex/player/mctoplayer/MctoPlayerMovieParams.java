package com.norvabex.player.mctoplayer;

/** What to play: the movie's ids or file, where to start, and its stream setting. */
public class MctoPlayerMovieParams {
    public int type;
    public String tvid = "";
    public String vid = "";
    public int cupid_vvid;
    public long start_time = -1L;
    public String filename = "";
    public boolean is_charge;
    public boolean is_video_offline;
    public String vrs_param = "";
    public String vrs_vd_data = "";
    public String extend_info = "";
    public MctoPlayerMovieSetting player_movie_setting;
}
