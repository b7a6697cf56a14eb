package com.syroro.api;

/**
 * Chooses which of bitrate, frame rate and resolution the engine may lower when the network gets
 * worse.
 */
public enum RTCDegradationType {

    /**
     * 画质网络自动降级策略,关闭品质自动降级.
     * 此策略下引擎禁止根据网络情况自动调整视频码率,帧率,分辨率.
     * 但是如果在调用 startRTC 方法前调用 setVideoParam 接口设置过低分辨率或者码率, 那么在后续的编码过程中,引擎仍有可能自动调高码率以适
     * 应当前的分辨率.
     */
    DEGRADATION_DISABLED(0),

    /**
     * 画质网络自动降级策略,保证分辨率,降低码率,降低帧率.
     * 此策略下禁止引擎改变视频的分辨率,只能降低码率和/或调低帧率.
     */
    MAINTAIN_RESOLUTION(1),

    /**
     * 画质网络自动降级策略,保证帧率,降低分辨率,降低码率.
     * 此策略下禁止引擎改变视频的帧率,只能降低码率和/或调低分辨率.
     */
    MAINTAIN_FRAMERATE(2),

    /**
     * 画质网络自动降级策略,动态降低分辨率,码率,帧率.
     * 此策略下引擎可能改变视频的分辨率,码率,帧率.
     */
    BALANCED(3);

    /**
     * Codes run 0 to 3 in declaration order.
     */
    public int value;


    RTCDegradationType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
