package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$TimeSpan {
    public int Start;     //开始时间
    public int End;       //结束时间

    public EditEngine_Struct$TimeSpan() {
        Reset();
    }
    /**
     * A fresh span is empty, with both ends at 0.
     */
    public void Reset() {
        Start =	0;
        End =	0;
    }
}
