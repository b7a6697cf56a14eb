package com.syroro.api;

import org.webrtc.VideoCapturer;

/**
 * 视频原始帧生成接口
 * <p> 开发者需要实现此接口, 生成原始视频帧
 */
public interface VideoFrameGeneratorInterface {

    /**
     * 返回接下来要生成的一帧原始视频图像
     * @return 原始视频帧数据
     */
    public byte[] generateNextFrame();

    /**
     * 原始视频帧分辨率宽度
     */
    public int getWidth();

    /**
     * 原始视频帧分辨率高度
     */
    public int getHeight();

    /**
     * 原始视频帧FPS
     */
    public int getFps();

    /**
     * 释放资源
     */
    public void dispose();

    /**
     * 原始视频帧颜色格式
     * @return 原始视频帧颜色格式
     */
    VideoCapturer.ColorFormat getColorFormat();

}
