package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$ReverseVideoParams {
    public boolean  OnlyIntraFrame;
    public long StartTime;                 //起始位置
    public long EndTime;                   //结束位置，默认-1
    public boolean  FileCheck;                  //是否进行媒体文件健壮性检查

    public EditEngine_Struct$ReverseVideoParams(){
        Reset();
    }

    /**
     * Defaults cover the whole file from 0 to -1, with no intra-only mode and no file check.
     */
    public void Reset() {
        OnlyIntraFrame = false;
        StartTime = 0;
        EndTime = -1;
        FileCheck = false;
    }
}
