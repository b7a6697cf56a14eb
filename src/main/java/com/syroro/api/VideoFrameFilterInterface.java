package com.syroro.api;

/**
 * 视频过滤器, 输入可为GL纹理或者是ByteBuffer
 */
public interface VideoFrameFilterInterface {

    /**
     * This is the type returned by filterCameraOrientationType(). ALL covers both portrait and
     * landscape.
     */
    public enum OrientationType {
        ALL, PORTRAIT, LANDSCAPE
    }

    /**
     * filterType() should return one of these three. Each names the input form of a matching
     * method: 101 for an OES texture, used by filterTextureFrame.
     */
    public static final int FILTER_TYPE_OES_TEXTURE = 101;

    /**
     * A byte array frame, as used by filterByteBufferFrame.
     */
    public static final int FILTER_TYPE_BYTE_BUFFER = 102;

    /**
     * Both the byte array and an OES texture id, as used by filterByteBufferFrameWithOesTextureId.
     */
    public static final int FILTER_TYPE_BYTE_BUFFER_WITH_OES_TEXTURE = 103;

    /**
     * @return 返回过滤器期望的屏幕方向
     */
    public OrientationType filterCameraOrientationType();

    /**
     * @return 过滤器期望的相机格式
     */
    public int filterCameraFormat();

    /**
     * 视频过滤处理器过滤类型
     *
     * @return 过滤类型, FILTER_TYPE_OES_TEXTURE, FILTER_TYPE_BYTE_BUFFER 或 FILTER_TYPE_BYTE_BUFFER_WITH_OES_TEXTURE
     */
    public int filterType();

    /**
     * 通过回调函数对视频数据进行处理
     *
     * @param byteBuffer   输入ByteBuffer数据
     * @param bufferLength 输入数据的长度
     * @param width        源视频宽度
     * @param height       源视频高度
     * @param rotation     旋转角度
     * @param textureID    输入纹理对象
     * @param callback     输出结果的回调
     */
    public void filterByteBufferFrameWithOesTextureId(final byte[] byteBuffer, final int bufferLength,
                                                      final int width, final int height, int rotation,
                                                      int textureID, FilterCallback callback);

    /**
     * 通过回调函数对视频数据进行处理
     *
     * @param byteBuffer   输入ByteBuffer数据
     * @param bufferLength 输入数据的长度
     * @param width        视频宽度
     * @param height       视频高度
     * @param rotation     旋转角度
     * @param callback     输出结果的回调
     */
    public void filterByteBufferFrame(byte[] byteBuffer, int bufferLength, int width, int height,
                                      int rotation, FilterCallback callback);

    /**
     * 通过回调函数对视频数据进行处理
     *
     * @param textureID       输入纹理对象
     * @param textureWidth    视频宽度
     * @param textureHeight   视频高度
     * @param rotation        旋转角度
     * @param transformMatrix 纹理采样矩阵
     * @param callback        输出结果的回调
     */
    public void filterTextureFrame(int textureID, int textureWidth, int textureHeight,
                                   int rotation, float[] transformMatrix, FilterCallback callback);

    /**
     * 资源清理
     */
    public void filterFrameClear();


}
