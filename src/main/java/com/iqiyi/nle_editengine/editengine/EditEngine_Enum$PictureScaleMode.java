package com.iqiyi.nle_editengine.editengine;

//图片缩放模式
public enum EditEngine_Enum$PictureScaleMode {
    /**
     * VideoInfo.Reset picks KeepRatio (1) as the default mode.
     */
    FullFilled(0),//全屏填充
    KeepRatio(1),//不裁剪
    KeepRatioClipped(2);//裁剪填充
    private int nCode;
    EditEngine_Enum$PictureScaleMode(int _nCode) {
        nCode = _nCode;
    }
};
