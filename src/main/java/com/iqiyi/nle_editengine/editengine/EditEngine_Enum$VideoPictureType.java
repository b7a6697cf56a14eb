package com.iqiyi.nle_editengine.editengine;

//视频图像类型
public enum EditEngine_Enum$VideoPictureType {
    /**
     * A fresh VideoFramePicture starts as VideoPictureType_NONE (0).
     */
    VideoPictureType_NONE(0),
    VideoPictureType_YUV420P(1),
    VideoPictureType_RGB32(2),
    VideoPictureType_RGB565(3),
    VideoPictureType_RGBA32(4);
    private int nCode;
    EditEngine_Enum$VideoPictureType(int _nCode) {
        nCode = _nCode;
    }
};
