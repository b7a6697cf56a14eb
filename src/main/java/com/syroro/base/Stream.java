package com.syroro.base;

import org.webrtc.MediaStream;

/**
 * A media stream of a conference, local or remote: its media (once there is one), where its video
 * and audio come from, and the user who publishes it.
 */
public abstract class Stream {

    /** Where a stream's video and audio come from. */
    public static class StreamSourceInfo {
        public enum VideoSourceInfo {
            CAMERA,
            SCREEN_CAST,
            OTHERS
        }

        public enum AudioSourceInfo {
            MIC
        }

        /** Null when the stream has no video. */
        public final VideoSourceInfo videoSourceInfo;
        /** Null when the stream has no audio. */
        public final AudioSourceInfo audioSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo, AudioSourceInfo audioSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
            this.audioSourceInfo = audioSourceInfo;
        }
    }

    public MediaStream mediaStream;
    public StreamSourceInfo streamSourceInfo;
    public String streamUid;

    public abstract String id();

    public String getId() {
        return id();
    }

    public String getStreamUid() {
        return streamUid;
    }

    public void setStreamUid(String streamUid) {
        this.streamUid = streamUid;
    }

    public boolean hasVideo() {
        return streamSourceInfo != null && streamSourceInfo.videoSourceInfo != null;
    }

    public boolean hasAudio() {
        return streamSourceInfo != null && streamSourceInfo.audioSourceInfo != null;
    }

    public boolean isCameraStream() {
        return streamSourceInfo != null
                && streamSourceInfo.videoSourceInfo == StreamSourceInfo.VideoSourceInfo.CAMERA;
    }
}
