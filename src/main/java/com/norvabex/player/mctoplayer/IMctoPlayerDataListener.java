package com.norvabex.player.mctoplayer;

/** Handed the decoded audio, video and the streams' user data of a player. */
public interface IMctoPlayerDataListener {
    void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta);

    void OnGotVideoPicture(MctoPlayerVideoPicture picture);

    void OnGotCommonUserData(int type, byte[] data, int size, String tag);
}
