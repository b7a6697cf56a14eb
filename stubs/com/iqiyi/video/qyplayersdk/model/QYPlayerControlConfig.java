package com.iqiyi.video.qyplayersdk.model;

/**
 * Stand-in for the video engine's control settings: surface type, error code version, video scale
 * type and screen orientation, built by a Builder that can start from another config.
 */
public class QYPlayerControlConfig {

    public final int surfaceType;
    public final int errorCodeVersion;
    public final int videoScaleType;
    public final int screenOrientation;

    public QYPlayerControlConfig(Builder builder) {
        this.surfaceType = builder.surfaceType;
        this.errorCodeVersion = builder.errorCodeVersion;
        this.videoScaleType = builder.videoScaleType;
        this.screenOrientation = builder.screenOrientation;
    }

    public static class Builder {
        public int surfaceType = 1;
        public int errorCodeVersion;
        public int videoScaleType;
        public int screenOrientation = 1;

        /** Takes every setting of config; a null config leaves the defaults. */
        public Builder copyFrom(QYPlayerControlConfig config) {
            if (config != null) {
                surfaceType = config.surfaceType;
                errorCodeVersion = config.errorCodeVersion;
                videoScaleType = config.videoScaleType;
                screenOrientation = config.screenOrientation;
            }
            return this;
        }

        public Builder surfaceType(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        public Builder errorCodeVersion(int errorCodeVersion) {
            this.errorCodeVersion = errorCodeVersion;
            return this;
        }

        public Builder videoScaleType(int videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }
    }
}
