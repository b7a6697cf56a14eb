package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$EffectTrackInfo {
    public EditEngine_Enum$EffectTrackType  TrackType;  //效果轨道类型 ,可选,与媒体Zorder一起定位修改效果轨道
    public int TrackZorder;              //轨道Zorder，可选,与媒体类型一起定位修改效果轨道
    public EditEngine_Enum$MediaType MediaType_2;        //媒体类型，可选,与轨道Zorder一起定位修改效果轨道

    public EditEngine_Struct$EffectTrackInfo() {
        Reset();
    }
    /**
     * A track is found by type, Zorder and media type together. The defaults are ImageEffect,
     * Zorder -1 and video.
     */
    public void Reset() {
        TrackType = EditEngine_Enum$EffectTrackType.EffectTrackType_ImageEffect;
        TrackZorder= -1;
        MediaType_2= EditEngine_Enum$MediaType.MediaType_Video;
    }
}
