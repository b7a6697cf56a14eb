package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$AudioInfo {
    public int  Supported;		//是否为纯音频文件（无视频）
    public int  Channels;		//声道数
    public int  Samplerate;		//采样率
    public int  CodecID;		//编码ID
    public int  Duration;		//音频长度
    public int  Bitrate;		//比特率

    public EditEngine_Struct$AudioInfo() {
        Reset();
    }
    /**
     * Reset gives stereo at 44100 Hz with zero duration and bitrate. CodecID keeps its current
     * value.
     */
    public void Reset() {
        Supported = 0;
        Channels =	2;
        Samplerate =44100;
        Duration = 0;
        Bitrate =	0;
    };
}
