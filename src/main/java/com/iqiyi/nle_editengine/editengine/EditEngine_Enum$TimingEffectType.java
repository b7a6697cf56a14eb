package com.iqiyi.nle_editengine.editengine;

//时间效果类型
public enum EditEngine_Enum$TimingEffectType {
    /**
     * TimingEffect.Reset defaults to TimingEffectType_NONE, code 0.
     */
    TimingEffectType_NONE(0),      //无变换
    TimingEffectType_Repeat(1),     //重复模式
    TimingEffectType_Rewind(2),      //倒序模式
    TimingEffectType_Speed(3);        //改变播放倍速模式
    private int nCode;

    EditEngine_Enum$TimingEffectType(int _nCode) {
        nCode = _nCode;
    }
};
