package com.syroro.api;

/**
 * Chooses where call video frames come from. Every type is encoded before sending.
 */
public enum RTCCallCaptureType {
    /**
     * 通过相机采集视频帧，编码后发送
     */
    CAMERA_CAPTURE,

    /**
     * 通过自定义方式采集视频帧，编码后发送
     * 方式1. 自定义编码后的视频帧codebuffer, 由引擎decode后再编码发送
     * 方式2. 自定义原始视频帧，由引擎编码后发送
     */
    CUSTOM_CAPTURE,

    /**
     * 通过屏幕采集视频帧，编码后发送
     */
    SCREEN_CAPTURE,

    /**
     * 通过图片采集视频帧，编码后发送
     */
    IMAGE_CAPTURE
}
