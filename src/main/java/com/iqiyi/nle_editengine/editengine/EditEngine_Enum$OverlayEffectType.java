package com.iqiyi.nle_editengine.editengine;

//画面叠加特效类型
public enum EditEngine_Enum$OverlayEffectType {
    /**
     * Codes 0 to 2 follow declaration order.
     */
    OverlayEffectType_Image(0),
    OverlayEffectType_GIF(1),
    OverlayEffectType_Sticker(2);
    private int nCode;
    EditEngine_Enum$OverlayEffectType(int _nCode) {
        nCode = _nCode;
    }
};
