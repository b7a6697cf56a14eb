package org.webrtc;

/**
 * What an RTC session does (RTCPlayer.Start, CallConnect): preview the camera, push audio, video or
 * both, play audio, video or both, or play a cloud game stream.
 */
public enum RTCMode {
    PREVIEW,
    PUSH_AUDIO,
    PUSH_VIDEO,
    PUSH_AUDIO_VIDEO,
    PLAY_AUDIO,
    PLAY_VIDEO,
    PLAY_AUDIO_VIDEO,
    PLAY_GAME
}
