package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$OutputLogSetting {
    public EditEngine_Enum$OutputLogLevel OutputLogLevel;
    public int Async;        //异步显示日志，0：同步，1：异步，默认关闭
    /**
     * This holds an OutputLogSink bit mask, e.g. Console | File = 3.
     */
    public int OutputLogSink;      //OutputLog输出类型
    public String FilePath;       //日志路径

    public EditEngine_Struct$OutputLogSetting() {
        Reset();
    }
    /**
     * Defaults are WARNING level, synchronous output, console sink only and an empty path.
     */
    public void Reset() {
        OutputLogLevel = com.iqiyi.nle_editengine.editengine.EditEngine_Enum$OutputLogLevel.LogLevel_WARNING;
        Async =	0;
        OutputLogSink =	com.iqiyi.nle_editengine.editengine.EditEngine_Enum$OutputLogSink.LogSink_Console.GetValue();
        FilePath = "";
    }
}
