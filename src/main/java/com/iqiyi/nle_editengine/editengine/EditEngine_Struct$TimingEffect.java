package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$TimingEffect {
    public EditEngine_Enum$TimingEffectType Type;       //时间效果类型
    public int StartPos;                //开始位置，可选，毫秒为单位
    public int RepeatCount;             //重复次数，可选，TimingEffectType_Repeat模式有效
    public float Speed;                 //倍速，可选，TimingEffectType_Speed模式有效
    public int MaterialTrackZOrder;     //素材轨道ID
    public int TimeDuration;            //效果持续时间

    public EditEngine_Struct$TimingEffect() {
        Reset();
    }
    /**
     * The defaults are NONE with -1 positions, count and duration. By the field comments, Speed
     * counts only in Speed mode and RepeatCount only in Repeat mode.
     */
    public void Reset() {
        Type = EditEngine_Enum$TimingEffectType.TimingEffectType_NONE;
        StartPos = -1;
        RepeatCount =  -1;
        Speed =  0;
        MaterialTrackZOrder = -1;
        TimeDuration =	-1;
    }
}
