package com.iqiyi.nle_editengine.editengine;

//预加载类型
public enum EditEngine_Enum$PreloadResourceType {
    /**
     * Codes 0 to 2 follow declaration order.
     */
    PreloadResourceType_GIF(0),
    PreloadResourceType_PNGZIP(1),
    PreloadResourceType_GEZIP(2);
    private int nCode;
    EditEngine_Enum$PreloadResourceType(int _nCode) {
        nCode = _nCode;
    }
};
