package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$EffectInfo {
    public int 	TimelineStartPos;			//效果起始位置，可选，毫秒为单位
    public int 	TimelineEndPos;				//效果结束位置，可选，毫秒为单位 -1为轨道的末尾
    public String Name;                            //效果名字，可选
    public String Properties;                   //效果配置参数，可选

    public EditEngine_Struct$EffectInfo() {
        Reset();
    }
    /**
     * Both positions start at -1, where an end of -1 means the track end. Name and Properties are
     * empty rather than null.
     */
    public void Reset() {
        TimelineStartPos = -1;
        TimelineEndPos = -1;
        Name = "";
        Properties = "";
    }
}
