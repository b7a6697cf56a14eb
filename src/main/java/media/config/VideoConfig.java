/*
 * Holds video encoding settings in immutable fields and is Serializable; every field is an int or
 * a String. VideoConfigBuilder starts from defaults and offers chainable setters for bitrate
 * range, dimensions, frame rate and I-frame interval; build() hands the builder to the
 * constructor, which copies each field through static getters. createDefault() returns the
 * untouched defaults.
 */
package media.config;

import java.io.Serializable;

/**
 * 视频的相关编码参数
 */

public final class VideoConfig implements Serializable {
    /**
     * Encoded video frame width.
     */
    public final int width;
    /**
     * Encoded video frame height.
     */
    public final int height;

    /**
     * Minimum video bitrate
     */
    public final int minBitrate;

    /**
     * Maximum video bitrate.
     */
    public final int maxBitrate;
    /**
     * Stream frame rate.
     */
    public final int frameRate;
    /**
     * I-frame interval.
     */
    public final int iFrameInterval;
    /**
     * H/W encoding mime type.
     */
    public final String mimeType;


    /**
     * Copies without validation, so a minimum above the maximum or a zero frame rate is kept as
     * given.
     */
    public VideoConfig(VideoConfigBuilder configBuilder) {
        this.width = VideoConfigBuilder.getWidth(configBuilder);
        this.height = VideoConfigBuilder.getHeight(configBuilder);
        this.minBitrate = VideoConfigBuilder.getMinBitrate(configBuilder);
        this.maxBitrate = VideoConfigBuilder.getMaxBitrate(configBuilder);
        this.frameRate = VideoConfigBuilder.getFrameRate(configBuilder);
        this.iFrameInterval = VideoConfigBuilder.getIFrameInterval(configBuilder);
        this.mimeType = VideoConfigBuilder.getMimeType(configBuilder);
    }

    public static VideoConfig createDefault() {
        return new VideoConfigBuilder().build();
    }

    public static class VideoConfigBuilder {
        // output
        public int width = 640;
        public int height = 360;
        /**
         * Default bitrate range is 400 to 1300; setBitrateRange replaces both ends together.
         */
        public int  minBitrate= 400;
        public int maxBitrate = 1300;  //1.3M
        public int frameRate = 15;
        public int iFrameInterval = 2;
        /**
         * No setter exists for this field; video/avc is the MIME type Android's MediaFormat uses
         * for H.264 AVC.
         */
        public String mimeType = "video/avc";

        /**
         * set min max bitrate
         */
        public VideoConfigBuilder setBitrateRange(int minBitrate, int maxBitrate) {
            // Neither bound is checked against the other.
            this.minBitrate = minBitrate;
            this.maxBitrate = maxBitrate;
            return this;
        }


        /**
         * Set capture dimension.
         *
         * @param height Capture height.
         * @param width  Capture width.
         */
        public VideoConfigBuilder setDimensions(int height, int width) {
            // Height comes first in the parameter list: setDimensions(360, 640) gives width 640
            // and height 360.
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Set frame rate.
         *
         * @param frameRate frames per second
         */
        public VideoConfigBuilder setFrameRate(int frameRate) {
            // Each setter returns this, so calls can be chained before build().
            this.frameRate = frameRate;
            return this;
        }

        /**
         * I frame interval of AVC compression.
         *
         * @param iFrameInterval I frame interval in seconds.
         */
        public VideoConfigBuilder setIFrameInterval(int iFrameInterval) {
            // With the default of 2, one I-frame is asked for every two seconds.
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        /**
         * Static accessors the VideoConfig constructor uses to read each builder field.
         */
        public static int getWidth(VideoConfigBuilder builder) {
            return builder.width;
        }

        public static int getHeight(VideoConfigBuilder builder) {
            return builder.height;
        }

        public static int getMinBitrate(VideoConfigBuilder builder) {
            return builder.minBitrate;
        }

        public static int getMaxBitrate(VideoConfigBuilder builder) {
            return builder.maxBitrate;
        }

        public static int getFrameRate(VideoConfigBuilder builder) {
            return builder.frameRate;
        }


        public static int getIFrameInterval(VideoConfigBuilder builder) {
            return builder.iFrameInterval;
        }

        public static String getMimeType(VideoConfigBuilder builder) {
            return builder.mimeType;
        }

        public VideoConfig build() {
            return new VideoConfig(this);
        }
    }
}
