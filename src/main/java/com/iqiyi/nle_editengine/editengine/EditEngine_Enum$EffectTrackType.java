package com.iqiyi.nle_editengine.editengine;

//效果轨道类型
public enum EditEngine_Enum$EffectTrackType {

    /**
     * Codes run 0 to 5 in declaration order, so each equals ordinal().
     */
    EffectTrackType_Filter(0),         //滤镜轨道
    EffectTrackType_ImageEffect(1),        //基于素材帧的局部效果轨道
    EffectTrackType_Overlay(2),        //画面叠加效果轨道
    EffectTrackType_Transition(3),     //转场效果
    EffectTrackType_Composite(4),      //基于时间轴的视频混合特效
    EffectTrackType_AudioEffect(5);    //本底音轨变声滤镜

    private int nCode;
    EditEngine_Enum$EffectTrackType(int _nCode) {
        nCode = _nCode;
    }
}
