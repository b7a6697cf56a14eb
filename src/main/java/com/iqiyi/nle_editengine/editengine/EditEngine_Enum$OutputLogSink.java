package com.iqiyi.nle_editengine.editengine;

//日志输出类型
public enum EditEngine_Enum$OutputLogSink {
    /**
     * These are bit flags meant to combine with OR, e.g. Console | File = 3.
     */
    LogSink_None    (0),
    LogSink_Console (1 << 0),
    LogSink_File    (1 << 1),
    LogSink_Memory  (1 << 2);


    private int nCode;
    EditEngine_Enum$OutputLogSink(int _nCode) {
        nCode = _nCode;
    }

    public int GetValue() { return nCode;}
    public void SetValue(int n) { nCode = n;}
};
