package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$VideoInfo {
    public int Supported;               //是否为纯视频文件（无音频）
    public float    FrameRate;				//帧率
    public int Width;					//视频宽度
    public int Height;				    //视频高度
    public int CodecID;				    //视频编码ID
    public int Duration;				//视频长度
    public int Bitrate;				    //视频比特率
    public int BitDepth;				    //视频位深度
    public EditEngine_Enum$PictureScaleMode ScaleMode;		        //缩放模式
    public int OnlyIntraFrame;			//是否为帧内编码
    public int	HighQualityEncoder;		//高质量模式

    public EditEngine_Struct$VideoInfo()    {
        Reset();
    }
    /**
     * Defaults are 30 fps, 1080x720, KeepRatio scaling, and zero duration, bitrate and bit depth.
     * CodecID keeps its current value.
     */
    public void Reset() {
        Supported = 0;
        FrameRate =	30.0f;
        Width =		1080;
        Height =	720;
        Duration =	0;
        Bitrate =	0;
        OnlyIntraFrame = 0;
        ScaleMode = EditEngine_Enum$PictureScaleMode.KeepRatio;
        HighQualityEncoder = 0;
        BitDepth = 0;
    }
}
