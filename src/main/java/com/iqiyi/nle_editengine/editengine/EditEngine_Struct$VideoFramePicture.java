package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$VideoFramePicture {
    //视频数据
    public byte[][] Data;
    /**
     * LineSize pairs with Data by index. Both stay null until a frame is filled.
     */
    public int[] LineSize;

    //视频信息
    public  int Width;
    public  int Height;
    public  int Pts;
    public  EditEngine_Enum$VideoPictureType Video_Type;
    public  int Track_Zorder;//轨道Z序

    /**
     * A fresh frame has Pts -1, Zorder -1 and type NONE.
     */
    public EditEngine_Struct$VideoFramePicture() {
        Data = null;
        LineSize = null;
        Width = 0;
        Height = 0;
        Pts = -1;
        Video_Type = EditEngine_Enum$VideoPictureType.VideoPictureType_NONE;
        Track_Zorder = -1;
    }

};
