package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$MediaInfo {
    public EditEngine_Struct$VideoInfo Video_Info;
    public EditEngine_Struct$AudioInfo Audio_Info;
    public EditEngine_Struct$MediaInfo() {
        Reset();
    }
    /**
     * Only nested infos already assigned get reset. A fresh MediaInfo keeps both null.
     */
    public void Reset() {
        if(Video_Info != null) {
            Video_Info.Reset();
        }
        if(Audio_Info != null) {
            Audio_Info.Reset();
        }
    }


}
