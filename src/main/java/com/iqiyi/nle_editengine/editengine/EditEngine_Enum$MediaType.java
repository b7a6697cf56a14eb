package com.iqiyi.nle_editengine.editengine;

//媒体类型
public enum EditEngine_Enum$MediaType {
    /**
     * Video is the default MediaType_2 of both track info structs.
     */
    MediaType_Video(0),
    MediaType_Audio(1);
    private int nCode;
    EditEngine_Enum$MediaType(int _nCode) {
        nCode = _nCode;
    }
};
