package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$MaterialTrackInfo {
    public int TrackZorder;            //轨道Zorder，可选,与媒体类型一起定位修改媒体轨道
    public EditEngine_Enum$MediaType MediaType_2;      //媒体类型，可选,与轨道Zorder一起定位修改媒体轨道

    public EditEngine_Struct$MaterialTrackInfo() {
        Reset();
    }

    /**
     * Zorder -1 with video type is the default locator for a media track.
     */
    public void Reset() {
        TrackZorder = -1;
        MediaType_2= EditEngine_Enum$MediaType.MediaType_Video;
    }
}
