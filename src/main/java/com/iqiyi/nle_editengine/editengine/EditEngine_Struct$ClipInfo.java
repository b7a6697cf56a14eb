package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$ClipInfo {
    public int  ClipStartPos;          //剪辑的开始位置，可选，毫秒为单位
    public int  ClipEndPos;            //剪辑的结束位置，可选，毫秒为单位，-1为到文件末尾
    public int  ID;	                //剪辑的ID，可选
    public int  TimelineStartPos;      //剪辑在时间轴上的的开始位置，可选，毫秒为单位
    public int  TimelineEndPos;        //剪辑在时间轴上的的结束位置，可选，毫秒为单位，-1为到时间轴的末尾
    public String Path;                     //剪辑的路径

    public EditEngine_Struct$ClipInfo() {
        Reset();
    }
    /**
     * The default clip spans the whole file, from 0 to -1 (end of file). Both timeline positions
     * start at -1, and Path is empty rather than null.
     */
    public void Reset() {
        ClipStartPos = 0;
        ClipEndPos = -1;
        ID = 0;
        TimelineStartPos = -1;
        TimelineEndPos = -1;
        Path = "";
    }
}
