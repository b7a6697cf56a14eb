// Stand-in for the video player SDK's control config (see view/QYVideoView): scale type, orientation,
// surface type and error-code version, as the app sets them.
package com.iqiyi.video.qyplayersdk.model;

public class QYPlayerControlConfig {
    private final int videoScaleType;
    private final int screenOrientation;
    private final int surfaceType;
    private final int errorCodeVersion;

    QYPlayerControlConfig(Builder builder) {
        videoScaleType = builder.videoScaleType;
        screenOrientation = builder.screenOrientation;
        surfaceType = builder.surfaceType;
        errorCodeVersion = builder.errorCodeVersion;
    }

    public static class Builder {
        int videoScaleType;
        int screenOrientation;
        int surfaceType;
        int errorCodeVersion;

        public Builder copyFrom(QYPlayerControlConfig config) {
            if (config != null) {
                videoScaleType = config.videoScaleType;
                screenOrientation = config.screenOrientation;
                surfaceType = config.surfaceType;
                errorCodeVersion = config.errorCodeVersion;
            }
            return this;
        }

        public Builder videoScaleType(int type) {
            videoScaleType = type;
            return this;
        }

        public Builder screenOrientation(int orientation) {
            screenOrientation = orientation;
            return this;
        }

        public Builder surfaceType(int type) {
            surfaceType = type;
            return this;
        }

        public Builder errorCodeVersion(int version) {
            errorCodeVersion = version;
            return this;
        }

        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }
    }
}
