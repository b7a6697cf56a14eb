package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$CodecInfo {
    public int MinHWEncodeWidth;
    public int MaxHWEncodeWidth;
    public int MinHWEncodeHeight;
    public int MaxHWEncodeHeight;

    /**
     * Every hardware encode bound starts at -1 as its no-value marker, and the constructor applies
     * this.
     */
    public void ResetEncodeInfo() {
        this.MinHWEncodeWidth = -1;
        this.MaxHWEncodeWidth = -1;
        this.MinHWEncodeHeight = -1;
        this.MaxHWEncodeHeight = -1;
    }

    public EditEngine_Struct$CodecInfo() {
        ResetEncodeInfo();
    }
}
