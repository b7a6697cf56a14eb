package org.webrtc;

import com.syroro.api.FilterCallback;

/**
 * Interface for frame filter and frame processor.
 *
 * 帧过滤器对应的接口，用于帧过滤
 */
public interface VideoFrameFilterInterface {

    enum OrientationType {
        ALL,
        PORTRAIT,
        LANDSCAPE
    }

    //支持OES纹理数据过滤
    int FILTER_TYPE_OES_TEXTURE = 101;
    //支持 byte[] 数据过滤
    int FILTER_TYPE_BYTE_BUFFER = 102;
    //支持同时过滤纹理和 byte[] 数据
    int FILTER_TYPE_BYTE_BUFFER_WITH_OES_TEXTURE = 103;

    // orientation of the camera frames to process
    OrientationType filterCameraOrientationType();

    /**
     * Should return one of the FILTER_TYPE_* constants (101 to 103). The value chooses whether
     * texture frames, byte[] frames, or both are passed to this filter.
     */
    int filterType();

    int filterCameraFormat();

    /**
     * 释放资源
     */
    void filterFrameClear();

    /**
     * 纹理过滤
     *
     * @param textureId        纹理
     * @param width            纹理数据宽
     * @param height           纹理数据高
     * @param rotation         渲染角度
     * @param transformMatrix  纹理变换矩阵
     * @param callback         回调
     */
    void filterTextureFrame(int textureId, int width, int height, int rotation, float[] transformMatrix, FilterCallback callback);

    /**
     * ByteBuffer 过滤
     *
     * @param nv21Bytes        数据
     * @param width            纹理数据宽
     * @param height           纹理数据高
     * @param rotationDegrees  渲染角度
     * @param timeStampMs      时间戳
     * @param callback         回调
     */
    void filterByteBufferFrame(byte[] nv21Bytes, int width, int height, int rotationDegrees, int timeStampMs, FilterCallback callback);

    /**
     * Entry point for FILTER_TYPE_BYTE_BUFFER_WITH_OES_TEXTURE. It takes the NV21 bytes and an OES
     * texture id in one call.
     */
    void filterByteBufferFrameWithOesTextureId(byte[] nv21Bytes, int width, int height, int rotationDegrees, int oesTextureId, int timeStampMs, FilterCallback callback);

}
